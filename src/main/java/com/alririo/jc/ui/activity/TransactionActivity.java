/*
 * Collects a new transaction's value, description, category, date and time and inserts it through
 * TransactionViewModel. onCreate reads the type and wallet id from the intent extras, along with
 * an optional prefilled time, value and description. It then asks the view model for a category of
 * that type, and the observer stores whatever arrives in mCategory. Category choice and the
 * calculator run as separate activities whose results return through onActivityResult, while the
 * date and time pickers rebuild the shared date field. The person menu item restarts this activity
 * with a debt type and carries the entered fields over.
 */
package com.alririo.jc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.alririo.jc.R;
import com.alririo.jc.db.model.Category;
import com.alririo.jc.db.model.Transaction.TransactionType;
import com.alririo.jc.db.model.Transaction;
import com.alririo.jc.ui.dialog.DatePickerBuilder;
import com.alririo.jc.ui.dialog.TimePickerBuilder;
import com.alririo.jc.ui.login.BaseLoginActivity;
import com.alririo.jc.util.DateUtil;
import com.alririo.jc.util.MathUtil;
import com.alririo.jc.util.WidgetUtil;
import com.alririo.jc.viewModels.TransactionViewModel;

import java.util.Date;

public class TransactionActivity extends BaseLoginActivity {

    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_VALUE = "value";
    public static final String EXTRA_TIME = "time";

    public static final String EXTRA_TRANSACTION_TYPE = "transactionType";
    public static final String EXTRA_WALLET_ID = "walletId";

    /**
     * Request codes that let onActivityResult tell a returning category picker from a returning
     * calculator.
     */
    private final int ACTIVITY_FOR_RESULT_CATEGORY = 1;
    private final int ACTIVITY_FOR_RESULT_CALCULATOR = 2;

    private TextView tvValue;
    private TextView tvDescription;
    private TextView tvTime;

    private TextView tvCategory;
    private TextView tvDate;
    private LinearLayout transactionLayout;
    private int transactionType; // 1 - income, 0 - expense, 2 - should, 3 - must
    /**
     * Null until the view model's observer delivers a category; save refuses to store anything
     * while it is null.
     */
    private Category mCategory;
    /**
     * Holds both the date and the time of the transaction; the pickers replace it with a new Date
     * rather than changing it in place.
     */
    private Date date;
    private TransactionViewModel viewModel;
    private long walletId;

    private void save() {
        if (mCategory != null && !TextUtils.isEmpty(tvValue.getText().toString())
                && !tvValue.getText().toString().equals(".")) {
            // Value must be non-empty and not a lone "." and a category chosen; otherwise the
            // snackbar asks to fill the fields and nothing is stored.
            String description = tvDescription.getText().toString();
            double value = Double.valueOf(tvValue.getText().toString());
            Transaction transaction = new Transaction();
            transaction.transactionType = transactionType;
            transaction.walletId = walletId;
            transaction.date = date;
            transaction.categoryId = mCategory.id;
            transaction.description = description;
            transaction.value = value;
            viewModel.insert(transaction);
            // Widgets are refreshed through WidgetUtil right after the insert is handed to the
            // view model, then the screen closes.
            WidgetUtil.updateAll(getApplicationContext());
            onBackPressed();
        } else {
            Snackbar.make(transactionLayout, R.string.message_fill_fields, 5000)
                    .setAction("OK", view -> {}).show();

        }
    }

    /**
     * Chooses the toolbar title by type; a type outside the four checked leaves the title
     * unchanged.
     */
    private void setTitle() {
        if (transactionType == TransactionType.EXPENSE) {
            setTitle(getString(R.string.expense));
        }
        if (transactionType == TransactionType.INCOME) {
            setTitle(getString(R.string.income));
        }
        if (transactionType == TransactionType.MUST) {
            setTitle(getString(R.string.must));
        }
        if (transactionType == TransactionType.SHOULD) {
            setTitle(getString(R.string.should));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The result code and data are ignored here; the category is fetched again from the
            // view model for the current type and reaches mCategory through the observer set up in
            // onCreate.
            case ACTIVITY_FOR_RESULT_CATEGORY: {
                viewModel.requestCategory(transactionType);
                break;
            }
            case ACTIVITY_FOR_RESULT_CALCULATOR: {
                // A cancelled calculator can return null data, which leaves the value untouched; a
                // result is rounded by MathUtil.round to two places and shown through
                // Double.toString, so a whole result such as 5 shows as "5.0".
                if (data != null && data.getExtras().containsKey("calculator_result")) {
                    double value = data.getDoubleExtra("calculator_result", 0);
                    tvValue.setText(Double.toString(MathUtil.round(value, 2)));
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        setSupportActionBar(findViewById(R.id.transactionToolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewModel = new ViewModelProvider(this).get(TransactionViewModel.class);
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt and getLong return 0 for a missing key, so an absent type is read as 0 and
        // an absent wallet as 0.
        transactionType = extras.getInt(EXTRA_TRANSACTION_TYPE);
        walletId = extras.getLong(EXTRA_WALLET_ID);
        setTitle();
        findViewById(R.id.transactionCategory).setOnClickListener(v -> {
            Intent intent = new Intent(TransactionActivity.this, CategoriesActivity.class);
            intent.putExtra(CategoriesActivity.EXTRA_TRANSACTION_TYPE, transactionType);
            startActivityForResult(intent, ACTIVITY_FOR_RESULT_CATEGORY);
        });
        findViewById(R.id.transactionDateClick).setOnClickListener(v -> {
            new DatePickerBuilder().setListener((datePicker, year, month, dayOfMonth) -> {
                // The deprecated Date constructor counts years from 1900, hence the subtraction,
                // and takes a zero-based month as the picker supplies it; hour and minute are kept
                // from the current date and seconds become zero.
                date = new Date(year - 1900, month, dayOfMonth, date.getHours(), date.getMinutes());
                tvDate.setText(DateUtil.format(date, DateUtil.Formats.DATE));
            }).setDate(date).build(this).show();
        });
        findViewById(R.id.transactionTimeClick).setOnClickListener(v -> {
            new TimePickerBuilder().setListener((timePicker, hourOfDay, minute) -> {
                // Keeps the year, month and day and replaces only the hour and minute, again with
                // seconds reset to zero.
                date = new Date(date.getYear(), date.getMonth(), date.getDate(), hourOfDay, minute);
                tvTime.setText(DateUtil.format(date, DateUtil.Formats.TIME));
            }).setDate(date).build(this).show();
        });
        findViewById(R.id.transactionCalculator).setOnClickListener(v -> {
            Intent intent = new Intent(this, CalculatorActivity.class);
            String textValue = tvValue.getText().toString();
            // The calculator is prefilled only when the field holds more than nothing or a lone
            // ".", the same texts that save rejects.
            if (!textValue.isEmpty() && !textValue.equals(".")) {
                intent.putExtra(CalculatorActivity.EXTRA_VALUE, Double.parseDouble(tvValue.getText().toString()));
            }
            startActivityForResult(intent, ACTIVITY_FOR_RESULT_CALCULATOR);
        });

        tvCategory = findViewById(R.id.transactionCategoryText);
        tvDescription = findViewById(R.id.transactionDescription);
        tvValue = findViewById(R.id.transactionValue);
        tvDate = findViewById(R.id.transactionDate);
        tvTime = findViewById(R.id.transactionTime);
        transactionLayout = findViewById(R.id.transactionLayout);

        // Defaults to now, but a time passed in milliseconds, as the person switch does, overrides
        // it.
        date = DateUtil.getCurrentDateTime();
        if (extras.containsKey(EXTRA_TIME)) {
            date = new Date(extras.getLong(EXTRA_TIME));
        }
        tvDate.setText(DateUtil.format(date, DateUtil.Formats.DATE));
        tvTime.setText(DateUtil.format(date, DateUtil.Formats.TIME));

        // With no extra the text is set to null, which a TextView shows as empty.
        tvValue.setText(extras.getString(EXTRA_VALUE, null));
        tvDescription.setText(extras.getString(EXTRA_DESCRIPTION, null));

        // The observer is bound to this activity's lifecycle; a null category shows the
        // placeholder text and keeps save blocked.
        viewModel.getCategory().observe(this, category -> {
            mCategory = category;
            tvCategory.setText(category != null ? category.name : getString(R.string.nothing_category));
        });
        viewModel.requestCategory(transactionType);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_transaction, menu);
        // debt types (should / must) cannot switch to a person transaction
        if (transactionType == TransactionType.SHOULD || transactionType == TransactionType.MUST) {
            menu.findItem(R.id.menuTransactionPerson).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOneOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuTransactionAccept: {
                save();
                return true;
            }
            case R.id.menuTransactionPerson: {
                // The current screen is finished first, so the back stack holds only the new
                // instance with the switched type.
                finish();
                // income becomes "must", anything else becomes "should"
                int switchedType = transactionType == TransactionType.INCOME ? TransactionType.MUST : TransactionType.SHOULD;
                Intent intent = new Intent(this, TransactionActivity.class);
                intent.putExtra(TransactionActivity.EXTRA_TRANSACTION_TYPE, switchedType);
                intent.putExtra(TransactionActivity.EXTRA_WALLET_ID, walletId);
                intent.putExtra(TransactionActivity.EXTRA_TIME, date.getTime());
                // The value is passed as raw text rather than parsed, so an empty field or a
                // partly typed number carries over exactly as shown.
                intent.putExtra(TransactionActivity.EXTRA_VALUE, tvValue.getText().toString());
                intent.putExtra(TransactionActivity.EXTRA_DESCRIPTION, tvDescription.getText().toString());
                startActivity(intent);
                return true;
            }
            default: {
                return super.onOneOptionsItemSelected(item);
            }
        }
    }
}
