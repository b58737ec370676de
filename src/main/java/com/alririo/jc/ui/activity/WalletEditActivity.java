/*
 * Creates a new wallet or edits an existing one, depending on the EXTRA_IS_EDIT boolean in the
 * starting intent. In edit mode the form is filled from intent extras and a background count of
 * the wallet's transactions starts. A nonzero count blocks switching currency; otherwise
 * CurrenciesActivity opens and its result replaces mCurrencyCode. save validates the form and
 * inserts or updates a Wallet on a background task, and delete removes the stored wallet; both
 * then call WidgetUtil.updateAll and close the screen.
 */
package com.alririo.jc.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.alririo.jc.R;
import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.db.dao.IDaoWallet;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.infrastructure.collection.Currencies;
import com.alririo.jc.ui.login.BaseLoginActivity;
import com.alririo.jc.util.Formats;
import com.alririo.jc.util.WidgetUtil;
import com.alririo.jc.util.preferences.InfrastructurePrefManager;

import java.text.NumberFormat;

public class WalletEditActivity extends BaseLoginActivity {
    /**
     * Extra keys shared with callers such as WalletsSettingsActivity. In edit mode all seven are
     * read; in new mode only EXTRA_IS_EDIT is read.
     */
    public static final String EXTRA_EDIT_ID = "editId";
    public static final String EXTRA_EDIT_NAME = "editName"; //edit wallet short description
    public static final String EXTRA_EDIT_VALUE = "editValue"; //edit wallet value
    public static final String EXTRA_EDIT_CURRENCY = "editCurrency"; //edit wallet currency code
    public static final String EXTRA_IS_EDIT = "isEdit"; //is edit transaction
    public static final String EXTRA_EDIT_HIDDEN = "editVisible"; //edit wallet hidden flag
    public static final String EXTRA_EDIT_POSITION = "editPosition"; //edit wallet position

    /**
     * Request code checked in onActivityResult to recognise the currency picker's answer.
     */
    private final int ACTIVITY_FOR_RESULT_CURRENCY=1;
    private TextView mName;
    private TextView mValue;
    private CheckBox mHidden;

    private LinearLayout walletLayout; //main layout view

    private TextView tvCurrencyName;
    /**
     * Currency code the wallet is saved with. It starts from the intent or from the main currency
     * and is replaced by the picker's result.
     */
    private String mCurrencyCode;

    private boolean isEdit; //enter isEdit flag
    private long editId; //enter edit wallet id
    /**
     * Kept from the intent so an update writes the wallet back at the same place in the ordered
     * list.
     */
    private long mWalletPosition; //edited wallet position
    /**
     * Filled in later by transactionsCount; until then, and always for a new wallet, it is 0.
     */
    private long mTransactionsCount; //edited wallet transactions count

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_wallet);
        Toolbar toolbar = findViewById(R.id.walletToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvCurrencyName = findViewById(R.id.walletCurrencyName);
        mName = findViewById(R.id.walletName);
        mValue = findViewById(R.id.walletValue);
        mHidden = findViewById(R.id.walletVisible);
        walletLayout = findViewById(R.id.walletLayout);

        // getExtras is used without a null check, so this screen must be started with extras.
        final Bundle params = getIntent().getExtras();
        isEdit = params.getBoolean(EXTRA_IS_EDIT);
        if (isEdit) { //entering edit wallet mode
            editId = params.getLong(EXTRA_EDIT_ID);

            mName.setText(params.getString(EXTRA_EDIT_NAME));
            mHidden.setChecked(params.getBoolean(EXTRA_EDIT_HIDDEN));
            mCurrencyCode = params.getString(EXTRA_EDIT_CURRENCY);
            tvCurrencyName.setText(mCurrencyCode+" "+ Currencies.getName(this,mCurrencyCode)); //set currency info

            mWalletPosition = params.getLong(EXTRA_EDIT_POSITION);
            // The balance is shown through the edit format for this currency rather than the
            // shared number format.
            NumberFormat editFormat = Formats.getEditFormatByCurrency(this, mCurrencyCode);
            mValue.setText(editFormat.format(params.getDouble(EXTRA_EDIT_VALUE)));

        } else { //entering new wallet mode
            // A new wallet starts in the main currency from InfrastructurePrefManager.
            mCurrencyCode = InfrastructurePrefManager.getInstance().getMainCurrency();
            tvCurrencyName.setText(mCurrencyCode+" "+ Currencies.getName(this,mCurrencyCode)); //set currency info
        }

        findViewById(R.id.walletCurrency).setOnClickListener(view -> { //click to change currency listener
            // A wallet with at least one transaction keeps its currency, and the user only gets a
            // message.
            if (mTransactionsCount>0){ //if account has transactions
                Snackbar.make(walletLayout, R.string.change_currency_error, 5000).setAction("OK", button -> {
                }).show();
            } else {
                final Intent currencyIntent = new Intent(WalletEditActivity.this, CurrenciesActivity.class);
                startActivityForResult(currencyIntent, ACTIVITY_FOR_RESULT_CURRENCY);
            }
        });

        // Only edit mode has a stored wallet to count transactions for.
        if (isEdit) transactionsCount();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) { //creates action bar
        getMenuInflater().inflate(R.menu.menu_wallet, menu);
        // A new wallet has nothing stored yet, so the delete item is hidden.
        if (!isEdit) {
            menu.findItem(R.id.menuWalletDelete).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOneOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menuWalletAccept: //accept, save record
                // save returns early on invalid input and then leaves the screen open.
                save();
                return true;
            case R.id.menuWalletDelete: //set delete
                //delete dialog
                new AlertDialog.Builder(WalletEditActivity.this)
                    .setTitle(R.string.deleting)
                        .setMessage(R.string.dialog_delete_wallet_message)
                        .setPositiveButton(R.string.dialog_answer_continue, (dialogInterface, i) -> delete())
                        .setNegativeButton(R.string.dialog_answer_cancel, (dialogInterface, i) -> {
                        })
                        .create()
                        .show();
                return true;
        }

        return super.onOneOptionsItemSelected(item);
    }

    private void delete (){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                IDaoWallet daoWallet = AppDatabase.getInstance(getApplicationContext()).daoWallets();
                // Reloads the wallet by editId and passes it to deleteTrn.
                daoWallet.deleteTrn(daoWallet.get(editId));
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                // Widgets are updated before the screen closes so they pick up the removal.
                WidgetUtil.updateAll(getApplicationContext());
                finish();
            }
        }.execute();
    }


    //save edited account
    private void save (){
        // Rejects an empty name or value, and a value made only of a sign and/or a dot, which
        // Double.parseDouble cannot read. For example, "-." is stopped here, while "-.5" passes
        // and becomes -0.5.
        if (TextUtils.isEmpty(mName.getText().toString()) ||
                TextUtils.isEmpty(mValue.getText().toString()) ||
                mValue.getText().toString().equals("-") ||
                mValue.getText().toString().equals("+") ||
                mValue.getText().toString().equals(".") ||
                mValue.getText().toString().equals("-.") ||
                mValue.getText().toString().equals("+.")) {
            Snackbar.make(walletLayout, R.string.message_fill_fields, 5000)
                    .setAction("OK", view -> {
                    })
                    .show();
            return;
        }
        // The value is parsed as a plain Java double literal, with a dot as the decimal separator.
        final double value = Double.parseDouble(mValue.getText().toString());
        final String name = mName.getText().toString();
        final boolean hidden = mHidden.isChecked();
        // Without a currency code nothing is saved and no message is shown.
        if (TextUtils.isEmpty(mCurrencyCode)) return;

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                IDaoWallet daoWallet = AppDatabase.getInstance(getApplicationContext()).daoWallets();
                // A fresh Wallet is built in both modes; in edit mode it replaces the stored row
                // by id, so every field comes from this form and the intent.
                Wallet walletNew = new Wallet();
                walletNew.balance = value;
                walletNew.currency = mCurrencyCode;
                walletNew.name = name;
                walletNew.hidden = hidden;

                if (!isEdit) {
                    // Appends the new wallet after the existing ones: with 3 wallets at positions
                    // 0 to 2, it gets position 3.
                    walletNew.position = daoWallet.count();
                    daoWallet.insert(walletNew);
                } else {
                    // The id and position from the intent make the update hit the same row and
                    // keep its place in the order.
                    walletNew.id = editId;
                    walletNew.position = mWalletPosition;
                    daoWallet.update(walletNew);
                }
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                WidgetUtil.updateAll(getApplicationContext());
                finish();
            }
        }.execute();
    }

    //check account transactions count
    private void transactionsCount(){
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(getApplicationContext());
                IDaoWallet daoWallets = db.daoWallets();
                Wallet wallet = daoWallets.get(editId);
                // Counts transactions using the id of the wallet loaded for editId.
                return db.daoTransaction().countByWallet(wallet.id);
            }
            @Override
            protected void onPostExecute(Long count) {
                // Stored on the main thread, where the currency click listener reads it.
                mTransactionsCount = count;
            }
        }.execute();
    }

    //handles activity results
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case ACTIVITY_FOR_RESULT_CURRENCY:
                // On cancel the previous currency stays. The picker returns its choice in the
                // extras code and name.
                if (resultCode == RESULT_OK) {
                    final String code = data.getStringExtra("code"); //selected currency code
                    final String name = data.getStringExtra("name"); //selected currency name
                    mCurrencyCode = code;
                    tvCurrencyName.setText(code+" "+name); //set currency info
                } //if the result is successful and the code, then change the currency
                break;
        }
    }
}
