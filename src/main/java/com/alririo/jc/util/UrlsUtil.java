/*
 * Resolves Report.xls inside Xls inside Wallet under the app's external files directory; the
 * methods only build paths and create no directories.
 */
package com.alririo.jc.util;

import android.content.Context;

import java.io.File;

/**
 * Constructs the app's directory and file paths.
 */
public class UrlsUtil {
    public static File getAppDirectory(Context context) {
        return new File(context.getExternalFilesDir(null), "Wallet");
    }

    public static File getXlsDirectory(Context context) {
        return new File(getAppDirectory(context), "Xls");
    }

    public static File getXlsFile(Context context) {
        return new File(getXlsDirectory(context), "Report.xls");
    }
}
