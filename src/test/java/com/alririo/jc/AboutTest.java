/*
 * Starts the about screen under Robolectric, checks its version text, the hidden share item and
 * the rows of its list, then clicks rows and the rate item and compares the link each one opens.
 * Every click is followed by viewed, so each started intent is matched to the click just before
 * it.
 */
package com.alririo.jc;

import static com.alririo.jc.Screens.app;
import static com.alririo.jc.Screens.clickRow;
import static com.alririo.jc.Screens.nextStarted;
import static com.alririo.jc.Screens.row;
import static com.alririo.jc.Screens.start;
import static com.alririo.jc.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.ui.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The about screen: its sections and items, and the links they open.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Fails unless the intent started last is a view action, and gives its data string, the link
     * that was opened.
     */
    private static String viewed() {
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void listsItemsAndOpensTheirLinks() {
        AboutActivity about = start(AboutActivity.class, null);
        View root = about.getWindow().getDecorView();
        assertEquals("1.21.0", text(root, R.id.about_version));
        assertEquals(View.GONE, about.findViewById(R.id.about_ShareApp).getVisibility());

        RecyclerView list = about.findViewById(R.id.aboutRecycler);
        // Headers count as rows: positions 0 and 2 hold header text and position 3 holds the first
        // titled item.
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals("Developer", text(row(list, 0), R.id.aboutHeaderText));
        assertEquals("Licenses", text(row(list, 2), R.id.aboutHeaderText));
        assertEquals("Android In-App Billing v3 Library", text(row(list, 3), R.id.aboutTitle));
        assertEquals(View.GONE, row(list, 13).findViewById(R.id.aboutAuthor).getVisibility());

        // Arguments are the list id, the row position and the view inside that row that receives
        // the click.
        clickRow(about, R.id.aboutRecycler, 3, R.id.aboutMain);
        assertEquals("https://github.com/anjlab/android-inapp-billing-v3", viewed());
        clickRow(about, R.id.aboutRecycler, 13, R.id.aboutMain);
        assertEquals("https://developer.example/wallet/android/privacy-en.htm", viewed());
        clickRow(about, R.id.aboutRecycler, 1, R.id.aboutMain);
        assertEquals("market://search?q=pub:Example%20Developer", viewed());

        about.findViewById(R.id.about_RateApp).performClick();
        // The expected link is built from the running package name rather than a fixed id.
        assertEquals("market://details?id=" + app().getPackageName(), viewed());
    }
}
