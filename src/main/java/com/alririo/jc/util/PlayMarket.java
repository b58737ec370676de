package com.alririo.jc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page, the share sheet, a mail app or a web page.
 */
public class PlayMarket {

    private static final String WEB_DETAILS = "https://play.google.com/store/apps/details?id=";

    /**
     * The app's page in the store app.
     */
    public static void rateApp(Context context) {
        showSite(context, "market://details?id=" + context.getPackageName());
    }

    /**
     * Shares the text followed by the app's store link.
     */
    public static void shareApp(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + WEB_DETAILS + context.getPackageName());
        start(context, Intent.createChooser(intent, null));
    }

    public static void sendEmail(Context context, String email, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(context, intent);
    }

    public static void showSite(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The store's list of apps by this developer name.
     */
    public static void authorPage(Context context, String developer) {
        showSite(context, "market://search?q=pub:" + Uri.encode(developer));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
