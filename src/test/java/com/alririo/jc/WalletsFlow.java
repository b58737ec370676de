package com.alririo.jc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.util.preferences.InfrastructurePrefManager;
import com.alririo.jc.util.preferences.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Set-up shared by the wallet, entry, category and calculator tests: background work run in
 * place, a database with its default categories, and screens started, laid out and clicked.
 */
final class WalletsFlow {

    /** The application of the running test; each test gets a new one. */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Categories the new database gets: 3 income, 5 expense, 2 person. */
    static final int DEFAULT_CATEGORIES = 10;

    private WalletsFlow() {
    }

    /**
     * Runs AsyncTasks and Room's LiveData work in place, sets USD as the main currency and waits
     * until the new database has stored its default categories on its own thread.
     */
    static void setUp() {
        // PreferenceStore and the view model factory keep the first Application they were given,
        // which is an earlier test's; each test has a new one.
        forget(PreferenceStore.class);
        forget(ViewModelProvider.AndroidViewModelFactory.class);
        PreferenceStore.initializeInstance(app());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                runnable.run();
            }

            @Override
            public boolean isMainThread() {
                return true;
            }
        });
        InfrastructurePrefManager.getInstance().setMainCurrency("USD");
        long end = System.currentTimeMillis() + 10000;
        while (db().daoCategories().getAll().size() < DEFAULT_CATEGORIES) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no default categories");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void forget(Class<?> singleton) {
        try {
            Field instance = singleton.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void tearDown() {
        ArchTaskExecutor.getInstance().setDelegate(null);
        AppDatabase.dispose();
    }

    static AppDatabase db() {
        return AppDatabase.getInstance(app());
    }

    static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        settle(controller.get());
        return controller;
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return open(cls, intent).get();
    }

    /** Brings a screen back to the front, as when the screen above it closes. */
    static <T extends Activity> T back(ActivityController<T> controller) {
        controller.pause().stop().restart().start().resume();
        settle(controller.get());
        return controller.get();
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

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle(activity);
    }

    static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        settle(activity);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The started intent for a result, handed back to the caller with the child's result. */
    static void returnResult(Activity caller, Intent request, Activity child) {
        shadowOf(caller).receiveResult(request, shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        settle(caller);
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

    /** The texts of one view of every shown row, in list order. */
    static List<String> column(RecyclerView recycler, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            texts.add(text(row(recycler, i), id));
        }
        return texts;
    }

    /** Clicks a button of the dialog shown last, e.g. DialogInterface.BUTTON_POSITIVE. */
    static void dialogButton(Activity activity, int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(which).performClick();
        settle(activity);
    }

    /** Whether a shown view under root has exactly this text, e.g. a snackbar's message. */
    static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
