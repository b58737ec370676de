/*
 * Turns a shared receipt JSON into expense transactions. load reads the stream from an ACTION_SEND
 * intent, parses it with parseQr, and fills in the date, time, description and product list. The
 * user selects products and picks a category through CategoriesActivity, and the view model's
 * category observer assigns that category to the selected products. save writes the categorized
 * products either as one transaction per category or as one per product, removes them from the
 * list, and closes the screen once nothing remains. Wallets come from the view model into a list
 * shared with the spinner, so spinner positions index mWallets directly.
 */
package com.alririo.jc.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.alririo.jc.R;
import com.alririo.jc.db.model.Transaction.TransactionType;
import com.alririo.jc.db.model.Transaction;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.infrastructure.qrcode.Data;
import com.alririo.jc.infrastructure.qrcode.Product;
import com.alririo.jc.ui.adapter.QrProductsAdapter;
import com.alririo.jc.ui.dialog.DatePickerBuilder;
import com.alririo.jc.ui.dialog.TimePickerBuilder;
import com.alririo.jc.ui.login.BaseLoginActivity;
import com.alririo.jc.util.DateUtil;
import com.alririo.jc.util.Formats;
import com.alririo.jc.util.preferences.Prefs;
import com.alririo.jc.viewModels.QrCodeViewModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class QrCodeActivity extends BaseLoginActivity {

    /**
     * Request code for the category picker; onActivityResult matches on it.
     */
    private final int ACTIVITY_FOR_RESULT_CATEGORY = 1;
    /**
     * Formats product sums inside grouped transaction descriptions.
     */
    private final NumberFormat mNumberFormat = Formats.numberFormat();
    /**
     * Backs walletAdapter directly, so it is refilled in place rather than replaced, and a spinner
     * position is an index into it.
     */
    private List<Wallet> mWallets = new ArrayList<>();

    private QrCodeViewModel viewModel;
    private ArrayAdapter<Wallet> walletAdapter;
    private RecyclerView mRecycler;
    private QrProductsAdapter mAdapter;
    private Spinner spinWallet;
    private TextView tvDate, tvTime;
    private CheckBox cbCategoryGroup;
    private Button btSelectCategory;
    private EditText etDescription;
    /**
     * Starts as the moment the activity is created. The receipt date or the pickers overwrite it,
     * and save stamps every transaction with it.
     */
    private Date date = DateUtil.getCurrentDateTime();

    /**
     * Only handles ACTION_SEND with extras: the EXTRA_STREAM uri is read into a string, parsed and
     * shown. Read failures and parse failures both end in showQrError.
     */
    private void load() {
        Intent intent = getIntent();
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        // Any other launch action leaves date at the time the screen opened.
        if (Intent.ACTION_SEND.equals(action) && extras != null) {
            Uri uri = (Uri) extras.get(Intent.EXTRA_STREAM);
            InputStream is;
            StringBuilder sb = new StringBuilder();
            try {
                is = getContentResolver().openInputStream(uri);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line;
                // readLine drops line breaks, so the lines are joined with nothing between them
                // before parsing.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                is.close();

                Data data;
                try {
                    data = parseQr(sb.toString());
                } catch (RuntimeException e) {
                    // The error dialog is shown and the screen stays open with no products.
                    showQrError(e.getMessage());
                    return;
                }

                // Both text views are refreshed to match the receipt's date, which save will use.
                date = data.date;
                tvDate.setText(DateUtil.format(date, DateUtil.Formats.DATE));
                tvTime.setText(DateUtil.format(date, DateUtil.Formats.TIME));
                Data.Ticket.Document doc = data.ticket.document;
                mAdapter.setList(doc.receipt.products);
                // The optional user field, trimmed, becomes the default description.
                if (doc.user != null) {
                    etDescription.setText(doc.user.trim());
                }
            } catch (IOException e) {
                e.printStackTrace();
                showQrError(e.getMessage());
            }
        }
    }

    /**
     * Accepts a single object or an array of them; for an array only the first element is used. An
     * empty array throws ArrayIndexOutOfBoundsException, a RuntimeException that load catches
     * along with Gson's parse errors.
     */
    public static Data parseQr(String json) {
        if (json.startsWith("[")) {
            Data[] dataArray = new Gson().fromJson(json, Data[].class);
            return dataArray[0];
        } else {
            return new Gson().fromJson(json, Data.class);
        }
    }

    private void save() {
        // A value of -1 means nothing is selected, as when no wallets have loaded, and then save
        // does nothing at all.
        int wallet_index = spinWallet.getSelectedItemPosition();
        if (wallet_index == -1)
            return;

        // Only products with a category are saved; the rest stay on screen for another round.
        List<Product> list = mAdapter.getCategorized();

        Wallet wallet = mWallets.get(wallet_index);
        String description = etDescription.getText().toString();

        if (cbCategoryGroup.isChecked()) {
            // Products are grouped by getCategoryId. Example with description "Lunch": bread 2.50
            // and milk 1.20, both in category 7, give one transaction of 3.70 whose description is
            // "Lunch" followed by one line per product with its formatted sum; the final trim
            // drops the trailing newline.
            Map<Long, List<Product>> productsByCategory = list.stream()
                    .collect(Collectors.groupingBy(Product::getCategoryId));
            for (Map.Entry<Long, List<Product>> entry : productsByCategory.entrySet()) {
                System.out.println(entry.getKey() + ":" + entry.getValue());

                long categoryId = entry.getKey();
                Transaction transaction = new Transaction();
                transaction.date = date;
                transaction.categoryId = categoryId;
                transaction.transactionType = TransactionType.EXPENSE;
                transaction.walletId = wallet.id;
                // A non-empty description becomes the first line, and the product lines follow it.
                transaction.description = TextUtils.isEmpty(description) ? "" : (description + "\n");

                for (Product product : entry.getValue()) {
                    transaction.value += product.getSum();
                    transaction.description += product.name + " (" + mNumberFormat.format(product.getSum()) + ")\n";
                }
                transaction.description = transaction.description.trim();

                viewModel.insert(transaction);
                // The message is shown once for each inserted transaction, not once per save.
                showMessage(getString(R.string.сompleted));
            }
        } else {
            // one transaction per product
            for (Product product : list) {
                // Each transaction carries the product's own sum and category, with the product
                // name after the shared description.
                Transaction transaction = new Transaction();
                transaction.date = date;
                transaction.categoryId = product.category.id;
                transaction.transactionType = TransactionType.EXPENSE;
                transaction.walletId = wallet.id;
                transaction.value = product.getSum();
                transaction.description = TextUtils.isEmpty(description) ? "" : (description + "\n");
                transaction.description += product.name;
                viewModel.insert(transaction);
                showMessage(getString(R.string.сompleted));
            }
        }
        // Saved products leave the list, and the grouping choice is stored for next time. The
        // screen closes only when no products remain.
        mAdapter.deleteCategorized();
        mAdapter.notifyDataSetChanged();
        Prefs.putBoolean(this, "qr", "grouping", cbCategoryGroup.isChecked());
        if (mAdapter.isEmpty()) {
            finish();
        }
    }

    private void showQrError(String message) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> {
                })
                .show();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful pick it asks the view model for category 0 without reading the returned
        // intent. The result reaches the category observer set up in onCreate.
        if (requestCode == ACTIVITY_FOR_RESULT_CATEGORY && resultCode == Activity.RESULT_OK) {
            viewModel.requestCategory(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qr_code);
        setSupportActionBar(findViewById(R.id.qrToolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewModel = new ViewModelProvider(this).get(QrCodeViewModel.class);

        tvDate = findViewById(R.id.qrDate);
        tvTime = findViewById(R.id.qrTime);
        etDescription = findViewById(R.id.qrDescription);
        spinWallet = findViewById(R.id.qrEditWalletSpinner);
        cbCategoryGroup = findViewById(R.id.qrCategoryGroup);
        btSelectCategory = findViewById(R.id.qrSelectCategory);

        walletAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, mWallets);
        spinWallet.setAdapter(walletAdapter);

        mAdapter = new QrProductsAdapter(this);
        mRecycler = findViewById(R.id.qrRecycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter);
        // The category button is enabled only while at least one product is selected.
        mAdapter.setClickListener((view, position) -> btSelectCategory.setEnabled(mAdapter.getSelected().size() > 0));
        // Grouping is on by default until save stores the user's choice.
        cbCategoryGroup.setChecked(Prefs.getBoolean(this, "qr", "grouping", true));

        findViewById(R.id.qrDateClick).setOnClickListener(v -> new DatePickerBuilder()
                .setListener((view, year, monthOfYear, dayOfMonth) -> {
                    // Date's deprecated constructor counts years from 1900 and takes monthOfYear
                    // unchanged as its zero-based month. Hours and minutes are kept, and seconds
                    // become zero.
                    date = new Date(
                            year - 1900,
                            monthOfYear,
                            dayOfMonth,
                            date.getHours(),
                            date.getMinutes());
                    tvDate.setText(DateUtil.format(date, DateUtil.Formats.DATE));
                })
                .setDate(date)
                .build(this)
                .show()
        );
        findViewById(R.id.qrTimeClick).setOnClickListener(v -> new TimePickerBuilder()
                .setListener((view, hour, minute) -> {
                    // Keeps the day and replaces hour and minute; seconds are reset to zero here
                    // as well.
                    date = new Date(
                            date.getYear(),
                            date.getMonth(),
                            date.getDate(),
                            hour,
                            minute);
                    tvTime.setText(DateUtil.format(date, DateUtil.Formats.TIME));
                })
                .setDate(date)
                .build(this)
                .show()
        );

        btSelectCategory.setOnClickListener(v -> {
            Intent intent = new Intent(this, CategoriesActivity.class);
            // Only expense categories are offered, matching the EXPENSE type that save writes.
            intent.putExtra(CategoriesActivity.EXTRA_TRANSACTION_TYPE, TransactionType.EXPENSE);
            startActivityForResult(intent, ACTIVITY_FOR_RESULT_CATEGORY);
        });
        // Tapping the whole row opens the spinner's dropdown.
        findViewById(R.id.qrEditWallet).setOnClickListener(v -> spinWallet.performClick());
        viewModel.getCategory().observe(this, category -> {
            // The chosen category goes to every selected product, which is then deselected, so the
            // button stays disabled until a new selection is made.
            for (Product product : mAdapter.getSelected()) {
                product.isSelected = false;
                product.category = category;
            }
            mAdapter.notifyDataSetChanged();
            btSelectCategory.setEnabled(false);
        });

        viewModel.getWallets().observe(this, wallets -> {
            // The shared list is refilled in place so walletAdapter, which holds this same list,
            // sees the new wallets.
            this.mWallets.clear();
            this.mWallets.addAll(wallets);
            this.walletAdapter.notifyDataSetChanged();
        });

        viewModel.requestWallets();
        // load reads the launching intent right away on the main thread.
        load();

        FrameLayout adFrameLayout = findViewById(R.id.adView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_qr_code, menu);
        return true;
    }

    @Override
    public boolean onOneOptionsItemSelected(MenuItem item) {

        // The accept item saves and counts as handled; any other item goes to the base class.
        int id = item.getItemId();
        if (id == R.id.menuQrAccept) {
            save();
            return true;
        }

        return super.onOneOptionsItemSelected(item);
    }
}
