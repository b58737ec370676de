package com.alririo.jc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.db.model.Category;
import com.alririo.jc.db.model.Transaction;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.util.Formats;
import com.alririo.jc.util.preferences.InfrastructurePrefManager;
import com.alririo.jc.viewModels.TransactionViewModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Steps shared by the screen tests: the test environment set up and torn down, data stored the way
 * the screens store it, screens started, laid out and clicked, texts and keys found, conditions
 * waited for and PINs typed on the lock screen.
 */
public final class Screens {

    private Screens() {
    }

    /** The application of the running test; each test gets a new one. */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static AppDatabase db() {
        return AppDatabase.getInstance(app());
    }

    /**
     * Closes the database, which a late background write of an earlier test may have reopened for
     * that test's app, and forgets the view model factory, which keeps the first Application it
     * was given; each test has a new one, whose preferences and database the screens must read.
     * Earlier tests' screens are also forgotten for night mode changes.
     */
    static void forgetEarlierTests() {
        closeDatabase();
        try {
            Field instance = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        forgetScreensForNightMode();
    }

    /**
     * Forgets the screens AppCompat restyles when the night mode changes: under Robolectric a
     * test's screens are never destroyed, and restyling them breaks whichever test runs then.
     */
    static void forgetScreensForNightMode() {
        try {
            Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            delegates.setAccessible(true);
            ((Collection<?>) delegates.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** AsyncTasks, Room's LiveData queries and postValue all run in place on the test thread. */
    static void runInPlace() {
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
    }

    /**
     * Forgets the earlier tests, runs background work in place, sets USD as the main currency and
     * waits until the new database has stored its default categories on its own thread.
     */
    static void setUp() {
        forgetEarlierTests();
        runInPlace();
        InfrastructurePrefManager.getInstance().setMainCurrency("USD");
        awaitDefaultCategories();
    }

    static void tearDown() {
        ArchTaskExecutor.getInstance().setDelegate(null);
        closeDatabase();
    }

    /**
     * Lets the screens' AsyncTasks and any other thread in the app's code (a new database's
     * default-category filler) finish, then closes the database: closing it while a task opens it
     * deadlocks, and a late write of an earlier test would reopen it for that test's app.
     */
    public static void closeDatabase() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || appCodeRunsElsewhere())
                && System.currentTimeMillis() < end) {
            sleep(10);
        }
        AppDatabase.dispose();
    }

    private static boolean appCodeRunsElsewhere() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) continue;
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.alririo.jc.")) return true;
            }
        }
        return false;
    }

    /** A new database gets its default categories in the background: waits until that is done. */
    static void awaitDefaultCategories() {
        int defaults = app().getResources().getStringArray(R.array.incomes_categories).length
                + app().getResources().getStringArray(R.array.expenses_categories).length
                + app().getResources().getStringArray(R.array.persons_categories).length;
        long end = System.currentTimeMillis() + 10000;
        while (db().daoCategories().getAll().size() < defaults) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no default categories");
            sleep(20);
        }
    }

    /**
     * Runs the main looper (laying the screen out, if there is one) until the condition holds, for
     * work finishing on other threads.
     */
    public static void waitFor(Activity activity, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (activity != null) settle(activity);
            else shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Stores a wallet; returns it with its id. */
    static Wallet wallet(String name, String currency, double balance, long position) {
        Wallet wallet = new Wallet();
        wallet.name = name;
        wallet.currency = currency;
        wallet.balance = balance;
        wallet.position = position;
        db().daoWallets().insert(wallet);
        for (Wallet w : db().daoWallets().getAll())
            if (w.name.equals(name)) return w;
        throw new AssertionError("wallet not stored");
    }

    static Wallet wallet(String name, String currency, double balance) {
        return wallet(name, currency, balance, 0);
    }

    static double balance(Wallet wallet) {
        return db().daoWallets().get(wallet.id).balance;
    }

    static Category category(int type, String name, int color) {
        Category category = new Category();
        category.categoryType = type;
        category.name = name;
        category.color = color;
        category.id = db().daoCategories().insert(category);
        return category;
    }

    /** Stores an entry as the entry screen does, moving its wallet's balance; returns it with its id. */
    static Transaction entry(int type, Wallet wallet, Category category, double value, Date date) {
        Transaction t = new Transaction();
        t.transactionType = type;
        t.walletId = wallet.id;
        t.categoryId = category.id;
        t.value = value;
        t.date = date;
        t.description = "";
        new TransactionViewModel(app()).insert(t);
        for (Transaction stored : db().daoTransaction().get(new Date(Long.MIN_VALUE), new Date(Long.MAX_VALUE)))
            t.id = Math.max(t.id, stored.id);
        return t;
    }

    /** The amount as the screens show it in this currency. */
    static String money(String currency, double value) {
        return Formats.getDisplayFormatByCurrency(app(), currency).format(value);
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

    /** Clicks the view with this id inside the row at position. */
    static void clickRow(Activity activity, int listId, int position, int viewId) {
        row(activity.findViewById(listId), position).findViewById(viewId).performClick();
        settle(activity);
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
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        settle(activity);
    }

    /** Picks an entry of the single-choice dialog shown last. */
    static void choose(Activity activity, int which) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, which, which);
        settle(activity);
    }

    /** The first shown view under root of this kind that matches, or null. */
    static <T extends View> T find(View root, Class<T> kind, Predicate<T> matches) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (kind.isInstance(root) && matches.test(kind.cast(root))) return kind.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), kind, matches);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown view under root whose text is exactly this, e.g. a snackbar's message, or null. */
    static TextView shown(View root, String text) {
        return find(root, TextView.class, view -> text.equals(view.getText().toString()));
    }

    /** The view the screen shows with exactly this text, after running what is queued, or null. */
    static TextView shown(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        return shown(activity.getWindow().getDecorView(), text);
    }

    /** Whether a shown view under root has exactly this text. */
    static boolean shows(View root, String text) {
        return shown(root, text) != null;
    }

    /** The shown button under root with this text, e.g. a key of a keypad, or null. */
    static Button button(View root, String text) {
        return find(root, Button.class, view -> text.equals(view.getText().toString()));
    }

    /** Types the PIN on the lock screen's keypad. */
    static void enterPin(Activity lock, String pin) {
        for (char digit : pin.toCharArray()) {
            button(lock.findViewById(R.id.pin_lock_view), String.valueOf(digit)).performClick();
        }
    }
}
