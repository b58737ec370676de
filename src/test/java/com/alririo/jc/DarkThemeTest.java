/*
 * Stores and applies the dark theme, adds two wallets and two entries, opens five screens in turn
 * and walks every visible view of each window. For each TextView with non-blank text, behind finds
 * the colour drawn beneath it and over blends the text colour onto that. luminance then gives the
 * WCAG contrast ratio, and any text under 4.5:1 is recorded with its screen, text and both
 * colours. The one test expects that record to be empty.
 */
package com.alririo.jc;

import static com.alririo.jc.Screens.app;
import static com.alririo.jc.Screens.category;
import static com.alririo.jc.Screens.entry;
import static com.alririo.jc.Screens.start;
import static com.alririo.jc.Screens.waitFor;
import static com.alririo.jc.Screens.wallet;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.ui.activity.MainActivity;
import com.alririo.jc.ui.activity.SettingsActivity;
import com.alririo.jc.ui.activity.StatisticActivity;
import com.alririo.jc.ui.activity.TransactionActivity;
import com.alririo.jc.ui.activity.WalletsSettingsActivity;
import com.alririo.jc.util.preferences.PreferenceStore;
import com.alririo.jc.util.preferences.Prefs;
import com.google.android.material.button.MaterialButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * In the dark theme every text the main screen, Wallets, an entry screen, Statistics and Settings
 * show stands out from what is behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class DarkThemeTest {

    @Before
    public void setUp() {
        Screens.setUp();
    }

    /** The next test's App sets the night mode back, which must not restyle these screens. */
    @After
    public void tearDown() {
        Screens.tearDown();
        Screens.forgetScreensForNightMode();
    }

    /**
     * The colour drawn behind a view: the first mostly opaque background up its parents, a
     * Material button's being its tint; the window's background is the decor view's.
     */
    private static int behind(View view) {
        // Walks up the parents and stops at the first parent that is not a View, such as the
        // root's owner.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            int color = Color.TRANSPARENT;
            Drawable background = v.getBackground();
            if (v instanceof MaterialButton) {
                // A Material button's colour is read from its tint for the current drawable state,
                // so a pressed or disabled button is judged by that state's colour.
                color = ((MaterialButton) v).getBackgroundTintList()
                        .getColorForState(v.getDrawableState(), Color.TRANSPARENT);
            } else if (background instanceof ColorDrawable) {
                color = ((ColorDrawable) background).getColor();
            }
            // Only a colour with alpha above 0x80 (128) counts. Other drawables are taken as
            // transparent, and the search goes on up the tree.
            if (Color.alpha(color) > 0x80) return color;
        }
        // When nothing opaque enough is found all the way up, black is assumed.
        return Color.BLACK;
    }

    /** WCAG's relative luminance of an opaque colour. */
    private static double luminance(int color) {
        double l = 0;
        double[] weights = {0.2126, 0.7152, 0.0722};
        int[] channels = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            double c = channels[i] / 255.0;
            // Linearises each sRGB channel. Channel 128 gives c of about 0.502, then ((0.502 +
            // 0.055) / 1.055)^2.4, about 0.216; white sums the weights to 1.
            l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    /** The text colour as drawn over the background: its alpha blends the two. */
    private static int over(int text, int background) {
        // The background's own alpha is ignored. White text at alpha 0x80 over black gives a of
        // about 0.502 and blends to rgb(128, 128, 128).
        float a = Color.alpha(text) / 255f;
        return Color.rgb(Math.round(Color.red(text) * a + Color.red(background) * (1 - a)),
                Math.round(Color.green(text) * a + Color.green(background) * (1 - a)),
                Math.round(Color.blue(text) * a + Color.blue(background) * (1 - a)));
    }

    private static void collectUnreadable(View view, String screen, List<String> unreadable) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            TextView text = (TextView) view;
            int background = behind(view);
            // Adding 0.05 to both luminances keeps the ratio finite: white on black gives 1.05 /
            // 0.05 = 21, and equal colours give 1.
            double a = luminance(over(text.getCurrentTextColor(), background)) + 0.05;
            double b = luminance(background) + 0.05;
            double ratio = Math.max(a, b) / Math.min(a, b);
            if (ratio < 4.5) {
                // %08X prints the full ARGB of both colours, so the failure shows the text's alpha
                // as well.
                unreadable.add(String.format("%s: '%s' %08X on %08X", screen, text.getText(),
                        text.getCurrentTextColor(), background));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectUnreadable(group.getChildAt(i), screen, unreadable);
            }
        }
    }

    private static void collectUnreadable(Activity activity, List<String> unreadable) {
        collectUnreadable(activity.getWindow().getDecorView(), activity.getClass().getSimpleName(), unreadable);
    }

    /** Texts under WCAG's 4.5:1 contrast on the five screens, each with its colours. */
    private static List<String> unreadableTexts(Wallet cash) {
        List<String> unreadable = new ArrayList<>();
        MainActivity main = start(MainActivity.class, null);
        // Waits for both wallet rows, so their texts are included in the check.
        waitFor(main, () -> ((RecyclerView) main.findViewById(R.id.mainAccounts)).getChildCount() == 2);
        collectUnreadable(main, unreadable);
        collectUnreadable(start(WalletsSettingsActivity.class, null), unreadable);
        collectUnreadable(start(TransactionActivity.class, new Intent(app(), TransactionActivity.class)
                .putExtra(TransactionActivity.EXTRA_WALLET_ID, cash.id)
                .putExtra(TransactionActivity.EXTRA_TRANSACTION_TYPE, 0)), unreadable);
        // Statistics opens on the stored period, so this is set before the screen starts.
        PreferenceStore.getInstance().setLastStatisticPeriod(app(), 2);
        collectUnreadable(start(StatisticActivity.class, new Intent(app(), StatisticActivity.class)
                .putExtra("transactionType", 0)), unreadable);
        collectUnreadable(start(SettingsActivity.class, null), unreadable);
        return unreadable;
    }

    @Test
    public void everyTextStandsOutFromItsBackground() {
        // Settings > Theme > Dark is stored, and the app applies it when it starts.
        Prefs.putInt(app(), Prefs.NightMode.NAME, Prefs.NightMode.SELECTED, 1);
        // Applies the value just stored before any screen below is started.
        App.initNightMode(app());
        // A negative balance and two currencies, so the main screen shows a negative amount and a
        // converted value.
        Wallet cash = wallet("Cash", "USD", -150, 0);
        wallet("Card", "EUR", 100, 1);
        entry(0, cash, category(0, "Food", 0xFF00FF00), 30, new Date());
        entry(1, cash, category(1, "Salary", 0xFF0000FF), 50, new Date());

        // Comparing with an empty list makes a failure print every unreadable entry at once.
        assertEquals(new ArrayList<>(), unreadableTexts(cash));
    }
}
