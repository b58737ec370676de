/*
 * Lists all wallets in their stored order and opens WalletEditActivity to add a wallet or edit the
 * tapped one. Every onResume runs reloadWallets, which loads the wallets on a background task and
 * sorts them by position. It then fills WalletsSettingsAdapter through a RecyclerELEAdapter and,
 * when there are at least two wallets, shows their total in the main currency. Dragging a row up
 * or down swaps it in the adapter's list and rewrites every wallet's position, which is the order
 * the next reload sorts by.
 */
package com.alririo.jc.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.R;
import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.db.dao.IDaoWallet;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.infrastructure.collection.Currencies;
import com.alririo.jc.ui.adapter.WalletsSettingsAdapter;
import com.alririo.jc.ui.login.BaseLoginActivity;
import com.alririo.jc.util.Formats;
import com.alririo.jc.util.preferences.InfrastructurePrefManager;
import com.alririo.jc.util.preferences.InfrastructurePreference;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

import xyz.cybersapien.recyclerele.RecyclerELEAdapter;

/**
 * Wallets list for edit page
 */

public class WalletsSettingsActivity extends BaseLoginActivity {

    private RecyclerELEAdapter recyclerStateAdapter; //recycler view state adapter
    private WalletsSettingsAdapter adapter; //recycler view dataset adapter
    /**
     * Shown only when two or more wallets exist.
     */
    private LinearLayout walletsHeader; //header of wallets list
    private RecyclerView recycler; //recycler view
    private TextView walletsSum; //sum balance (convert to main currency)
    private TextView symbol; //sum balance currency symbol
    /**
     * Formats the combined total shown in walletsSum.
     */
    private final NumberFormat mNumberFormat = Formats.numberFormat(); //format for values

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallets_settings);
        Toolbar toolbar = findViewById(R.id.walletsToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        walletsHeader = findViewById(R.id.walletsHeader);
        walletsSum = findViewById(R.id.walletsSum);
        symbol = findViewById(R.id.walletsSymbol);

        adapter = new WalletsSettingsAdapter(this);

        // Every stored field of the tapped wallet is passed as an extra, and the edit screen fills
        // its form from these extras.
        adapter.setClickListener((view, position) -> {
            //click listener for wallet record
            Wallet wallet = adapter.get(position);
            final Intent intent = new Intent(WalletsSettingsActivity.this, WalletEditActivity.class);
            intent.putExtra(WalletEditActivity.EXTRA_IS_EDIT, true);
            intent.putExtra(WalletEditActivity.EXTRA_EDIT_ID,wallet.id);
            intent.putExtra(WalletEditActivity.EXTRA_EDIT_CURRENCY,wallet.currency);
            intent.putExtra(WalletEditActivity.EXTRA_EDIT_VALUE,wallet.balance);
            intent.putExtra(WalletEditActivity.EXTRA_EDIT_NAME,wallet.name);
            intent.putExtra(WalletEditActivity.EXTRA_EDIT_HIDDEN,wallet.hidden);
            // Position is passed so an update keeps the wallet in its place.
            intent.putExtra(WalletEditActivity.EXTRA_EDIT_POSITION,wallet.position);
            startActivity(intent);
        });

        recycler = findViewById(R.id.walletsList);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        View viewLoading = getLayoutInflater().inflate(R.layout.view_loading, recycler, false);
        View viewEmpty = getLayoutInflater().inflate(R.layout.view_empty_accounts, recycler, false);
        recyclerStateAdapter = new RecyclerELEAdapter(adapter, viewEmpty, viewLoading, null);
        recycler.setAdapter(recyclerStateAdapter);

        // mTouchCallback is an instance field initializer, so it is already built when onCreate
        // runs even though it is declared further down.
        new ItemTouchHelper(mTouchCallback).attachToRecyclerView(recycler); //sort with drag and drop
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wallets_settings, menu);
        return true;
    }

    @Override
    public boolean onOneOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuWalletsSettingsAdd) { //click to "add wallet"
            Intent addWalletIntent = new Intent(WalletsSettingsActivity.this, WalletEditActivity.class);
            // An explicit false puts the edit screen into new-wallet mode.
            addWalletIntent.putExtra(WalletEditActivity.EXTRA_IS_EDIT, false);
            startActivity(addWalletIntent);

            return true;
        }

        return super.onOneOptionsItemSelected(item);
    }

    /**
     * Reload wallets from db
     */
    private void reloadWallets(){
        recyclerStateAdapter.setCurrentView(102); //loading view
        final IDaoWallet dao = AppDatabase.getInstance(getApplicationContext()).daoWallets();
        new AsyncTask<Void, Void, List<Wallet>>() {
            @Override
            protected List<Wallet> doInBackground(Void... voids) {
                return dao.getAll();
            }
            @Override
            protected void onPostExecute(List<Wallet> list) {
                // The order returned by getAll is not relied on; sorting by position restores the
                // order saved by dragging.
                Collections.sort(list, (o1, o2) -> Long.compare(o1.position, o2.position));
                adapter.setList(list);
                recyclerStateAdapter.setCurrentView(100); //data view
                if (list.size()==0) recyclerStateAdapter.setCurrentView(101); //empty view
                // With fewer than two wallets the header is hidden and no total is computed.
                if (list.size()>=2) { //calculate sum
                    walletsHeader.setVisibility(View.VISIBLE);
                    double result = 0;
                    for (Wallet wallet: list){
                        // Each balance is divided by the stored rate of its own currency and added
                        // up, e.g. 100 in a currency with rate 2 adds 50. The total is labelled
                        // with the main currency's symbol.
                        double divider = InfrastructurePreference.getCurrencyRate(getApplicationContext(),
                                wallet.currency);
                        result+=wallet.balance/divider;
                    }
                    walletsSum.setText(mNumberFormat.format(result));
                    symbol.setText(Currencies.getSymbol(getApplicationContext(),
                            InfrastructurePrefManager.getInstance().getMainCurrency()));
                } else {
                    walletsHeader.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadWallets();
    }

    /**
     * Callback for drag and drop sorter
     */
    private ItemTouchHelper.SimpleCallback mTouchCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
        // Drag is limited to up and down, and the swipe flags are 0, so swiping is off and
        // onSwiped stays empty.
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Called as the dragged row passes over another; the two rows trade places in the
            // adapter's list and on screen.
            final int fromPosition = viewHolder.getAdapterPosition();
            final int toPosition = target.getAdapterPosition();
            Collections.swap(adapter.getList(), fromPosition, toPosition);
            adapter.notifyItemMoved(fromPosition, toPosition);
            IDaoWallet dao = AppDatabase.getInstance(getApplicationContext()).daoWallets();
            // After each move, every wallet is renumbered 0 to n-1 in list order and written back
            // on the main thread. For example, dragging the first of A, B, C down one step saves
            // B=0, A=1, C=2.
            long counter = 0;
            for (Wallet wallet : adapter.getList()) {
                wallet.position = counter;
                dao.update(wallet);
                counter++;
            }
            // Returning true tells ItemTouchHelper the move was applied.
            return true;
        }
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    };
}
