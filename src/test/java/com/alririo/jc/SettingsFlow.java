package com.alririo.jc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Test steps shared by the settings, currency rates, PIN and about tests: screens started and laid
 * out, rows and dialog choices clicked, PINs typed on the lock screen.
 */
final class SettingsFlow {

    private SettingsFlow() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The view model factory keeps the first Application it was given, an earlier test's; each
     * test has a new one, whose preferences and database the main screen must read.
     */
    static void forgetViewModelFactory() {
        try {
            Field instance = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle(activity);
        return activity;
    }

    /** Runs what is queued on the main thread and lays the screen out. */
    static void settle(Activity activity) {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 6000);
        }
    }

    /** Runs the main looper until the condition holds, for work finishing on other threads. */
    static void waitFor(Activity activity, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            if (activity != null) settle(activity);
            else shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static View row(RecyclerView recycler, int position) {
        recycler.scrollToPosition(position);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 6000);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no row at " + position);
        return holder.itemView;
    }

    /** Clicks the view with this id inside the row at position. */
    static void clickRow(Activity activity, int listId, int position, int viewId) {
        row(activity.findViewById(listId), position).findViewById(viewId).performClick();
        settle(activity);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks an entry of the single-choice dialog shown last. */
    static void choose(Activity activity, int which) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, which, which);
        settle(activity);
    }

    /** Types the PIN on the lock screen's keypad. */
    static void enterPin(Activity lock, String pin) {
        for (char digit : pin.toCharArray()) {
            findKey(lock.findViewById(R.id.pin_lock_view), String.valueOf(digit)).performClick();
        }
    }

    private static View findKey(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View key = findKey(((ViewGroup) view).getChildAt(i), text);
                if (key != null) {
                    return key;
                }
            }
        }
        return null;
    }
}
