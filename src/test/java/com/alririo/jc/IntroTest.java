/*
 * Opens the receipt import intro and the create-wallet help under Robolectric and walks their
 * slides with one shared helper. pageThrough checks each slide's description and position counter,
 * presses Next up to the last slide, and then checks that Done closes the screen.
 */
package com.alririo.jc;

import static com.alririo.jc.Screens.shown;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alririo.jc.ui.intro.HelpActivity;
import com.alririo.jc.ui.intro.QrIntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The receipt import intro and the help slides: paged with Next, closed with Done.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    /** Pages through every slide, checking each description, then presses Done. */
    private static void pageThrough(Activity activity, String... descriptions) {
        for (int i = 0; i < descriptions.length; i++) {
            assertNotNull(descriptions[i], shown(activity, descriptions[i]));
            // The counter reads position over total, e.g. "3 / 6" on the third of six slides.
            assertNotNull(shown(activity, (i + 1) + " / " + descriptions.length));
            if (i < descriptions.length - 1) {
                // Done is expected only on the last slide.
                assertNull(shown(activity, "Done"));
                shown(activity, "Next").performClick();
            }
        }
        // On the last slide Next and Skip are gone, and the screen stays open until Done is
        // pressed.
        assertNull(shown(activity, "Next"));
        assertNull(shown(activity, "Skip"));
        assertFalse(activity.isFinishing());
        shown(activity, "Done").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qrIntroShowsSixSlidesAndDoneCloses() {
        Activity activity = Robolectric.buildActivity(QrIntroActivity.class).setup().get();
        pageThrough(activity,
                activity.getString(R.string.qr_intro_step1),
                activity.getString(R.string.qr_intro_step2),
                activity.getString(R.string.qr_intro_step3),
                activity.getString(R.string.qr_intro_step4),
                activity.getString(R.string.qr_intro_step5),
                activity.getString(R.string.qr_intro_step6));
    }

    @Test
    public void createWalletHelpShowsThreeSlides() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class);
        intent.putExtra(HelpActivity.EXTRA_KEY, HelpActivity.CREATE_WALLET);
        Activity activity = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        String step = activity.getString(R.string.qr_intro_step1);
        // All three help slides carry the same text, so the description check finds the same match
        // each time; the counter is what tells the slides apart.
        pageThrough(activity, step, step, step);
    }
}
