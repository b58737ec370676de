package com.alririo.jc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.db.model.Category;
import com.alririo.jc.db.model.Transaction;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.viewModels.TransactionViewModel;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Date;

/**
 * Test set-up shared by the statistics, transfers, debts and report tests: background work run in
 * place, data stored the way the entry screens store it, and screens started and laid out.
 */
final class StatisticsScreens {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private StatisticsScreens() {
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

    static void tearDown() {
        ArchTaskExecutor.getInstance().setDelegate(null);
        AppDatabase.dispose();
    }

    static AppDatabase db() {
        return AppDatabase.getInstance(app());
    }

    static Wallet wallet(String name, String currency, double balance) {
        Wallet wallet = new Wallet();
        wallet.name = name;
        wallet.currency = currency;
        wallet.balance = balance;
        db().daoWallets().insert(wallet);
        for (Wallet w : db().daoWallets().getAll())
            if (w.name.equals(name)) return w;
        throw new AssertionError("wallet not stored");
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
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 4000);
        }
    }

    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static View row(RecyclerView recycler, int position) {
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no row at " + position);
        return holder.itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
