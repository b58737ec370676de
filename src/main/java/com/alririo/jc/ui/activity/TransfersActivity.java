/*
 * Shows the transfers between wallets that fall inside a chosen date range, and lets the user
 * delete or edit them. The period spinner picks a Range variant and stores its index in
 * PreferenceStore. Each range change and every onResume calls reload. reload reads transfers and
 * wallets on a background task and hands both to TransferAdapter, which is wrapped by a
 * RecyclerELEAdapter that switches between loading, data and empty views. Deleting a transfer also
 * reverses its effect on the two wallet balances before the list is reloaded.
 */
package com.alririo.jc.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.R;
import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.db.dao.IDaoTransfer;
import com.alririo.jc.db.dao.IDaoWallet;
import com.alririo.jc.db.model.Transfer;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.ui.adapter.TransferAdapter;
import com.alririo.jc.ui.login.BaseLoginActivity;
import com.alririo.jc.ui.view.Range;
import com.alririo.jc.util.preferences.PreferenceStore;

import java.util.Date;
import java.util.List;

import xyz.cybersapien.recyclerele.RecyclerELEAdapter;

/**
 * Transfers list page
 */

public class TransfersActivity extends BaseLoginActivity {

    /**
     * Carries both query results from reload's background task to onPostExecute, since the adapter
     * is filled with the wallets alongside the transfers.
     */
    class Info {
        List<Transfer> transfers;
        List<Wallet> wallets;
    }

    /**
     * reload switches this wrapper between its state views around each query.
     */
    private RecyclerELEAdapter recyclerStateAdapter; //recycler view state adapter
    private TransferAdapter mAdapter; //recycler view dataset adapter
    private Range mRange; //range select view

    /**
     * Delete transfer
     * @param transfer transfer object
     */
    private void delete (Transfer transfer){
        // The database work runs off the main thread; onPostExecute then calls reload on the main
        // thread so the list no longer shows the removed transfer.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(getApplicationContext());
                IDaoTransfer daoTransfer = db.daoTransfer();
                IDaoWallet daoWallet = db.daoWallets();
                // Undoes the transfer: the source wallet gets valueFrom back and the target wallet
                // loses valueTo. These two can differ, e.g. 100 out of A and 90 into B gives A
                // +100 and B -90.
                daoTransfer.delete(transfer);
                Wallet walletFrom = daoWallet.get(transfer.walletFromId);
                Wallet walletTo = daoWallet.get(transfer.walletToId);
                walletFrom.balance+= transfer.valueFrom;
                walletTo.balance -= transfer.valueTo;
                // Both wallets are written back, so the stored balances match the transfer row
                // being gone.
                daoWallet.update(walletFrom);
                daoWallet.update(walletTo);
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                reload();
            }
        }.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfers);
        Toolbar toolbar = findViewById(R.id.transfersToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Entries of statistics_variants_array are matched by index to Range.RangeVariants, so the
        // array and the enum must list the periods in the same order.
        ArrayAdapter<CharSequence> periodAdapter = ArrayAdapter.createFromResource(this,
                R.array.statistics_variants_array, android.R.layout.simple_spinner_item);
        periodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mAdapter = new TransferAdapter(this);

        mRange = findViewById(R.id.transfers_range);
        Spinner periodSpinner = findViewById(R.id.transfers_variants);

        RecyclerView recycler = findViewById(R.id.transfers_list);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.divider));
        recycler.addItemDecoration(decoration);


        // Both state views are inflated with the recycler as parent but not attached;
        // RecyclerELEAdapter shows them in place of rows, and no error view is given.
        View viewLoading = getLayoutInflater().inflate(R.layout.view_loading, recycler, false);
        View viewEmpty = getLayoutInflater().inflate(R.layout.view_empty_statistics, recycler, false);
        recyclerStateAdapter = new RecyclerELEAdapter(mAdapter, viewEmpty, viewLoading, null);
        recycler.setAdapter(recyclerStateAdapter);

        periodSpinner.setAdapter(periodAdapter);
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is used directly as the enum ordinal, so an array longer
                // than the enum would throw here.
                mRange.setRangeVariants(Range.RangeVariants.values()[position]); //select variant of period
                // Storing the index on every selection lets the next visit reopen the same period.
                PreferenceStore.getInstance().setLastTransfersPeriod(TransfersActivity.this,position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Restores the last stored period index instead of always starting at the first entry.
        periodSpinner.setSelection(PreferenceStore.getInstance().getLastTransfersPeriod() /*last default variant*/);

        //set period selector listener
        mRange.setChangeListener((first, last) -> reload());

        //adapter listener
        mAdapter.setActionListener((code, position) -> {
            // The action listener gets a code string and a row position. The transfer is looked up
            // once so both branches act on the same object; codes other than these two do nothing.
            final Transfer transfer = mAdapter.get(position);
            switch (code) {
                // Deletion only happens after the user confirms; the cancel button does nothing.
                case "delete": //delete
                    //confirmation dialog
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.dialog_item_delete_title)
                            .setMessage(R.string.dialog_item_delete_text)
                            .setPositiveButton(R.string.dialog_answer_continue, (dialogInterface, i) -> delete(transfer))
                            .setNegativeButton(R.string.dialog_answer_cancel, (dialogInterface, i) -> {
                            }).create().show();
                    break;
                case "edit": //edit
                    // Only the transfer id is passed, under the key transferId; onResume reloads
                    // the list when the user comes back.
                    final Intent editIntent = new Intent(TransfersActivity.this, TransferEditActivity.class);
                    editIntent.putExtra("transferId", transfer.id);
                    startActivity(editIntent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_transfers, menu);
        return true;
    }

    //reload transfers list
    private void reload(){
        // The loading state stays until onPostExecute below replaces it.
        recyclerStateAdapter.setCurrentView(102); //loading view
        // The range bounds are read on the main thread before the task starts, so the query uses
        // the range as it was when reload was called.
        final Date first = mRange.getFirstDate();
        final Date last = mRange.getLastDate();
        new AsyncTask<Void, Void,  Info>() {
            @Override
            protected Info doInBackground(Void... voids) {
                IDaoTransfer daoTransfer = AppDatabase.getInstance(getApplicationContext()).daoTransfer();
                IDaoWallet daoWallet = AppDatabase.getInstance(getApplicationContext()).daoWallets();
                Info info = new Info();
                // Transfers are limited to first..last, while all wallets are loaded and passed
                // with them to the adapter.
                info.transfers = daoTransfer.get(first, last);
                info.wallets = daoWallet.getAll();
                return info;
            }
            @Override
            protected void onPostExecute(Info info) {
                mAdapter.setList(info.transfers, info.wallets);
                // The data state is set first and replaced by the empty state when the range holds
                // no transfers.
                recyclerStateAdapter.setCurrentView(100); //data view
                if (info.transfers.size() == 0) recyclerStateAdapter.setCurrentView(101); //empty view
            }
        }.execute();
    }

    @Override
    public boolean onOneOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // New transfers are made in TransferActivity; this list picks them up through onResume.
        if (id == R.id.menuTransfersAdd) {
            Intent i = new Intent(this, TransferActivity.class);
            startActivity(i);
            return true;
        }

        // Any other item, such as the home button, goes to the parent class.
        return super.onOneOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume gives the first load and refreshes the list after returning
        // from the add or edit screens.
        reload();
    }
}
