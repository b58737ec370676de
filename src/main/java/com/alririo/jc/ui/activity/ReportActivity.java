/*
 * Builds an XLS spreadsheet from stored transactions and transfers and hands it to a share
 * chooser. onCreate links the period spinner to the Range view and remembers the chosen position,
 * and the create button calls exportToXls. exportToXls reads the dates and checkbox states on the
 * UI thread, then an AsyncTask writes one sheet in the background. The sheet holds a transaction
 * table when at least one type is checked, followed by a transfer table when transfers are
 * checked. On success onPostExecute shares the written file through a FileProvider URI; on a write
 * or I/O failure it shows an error message instead.
 */
package com.alririo.jc.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.alririo.jc.R;
import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.db.dao.IDaoCategory;
import com.alririo.jc.db.dao.IDaoTransaction;
import com.alririo.jc.db.dao.IDaoTransfer;
import com.alririo.jc.db.dao.IDaoWallet;
import com.alririo.jc.db.model.Category;
import com.alririo.jc.db.model.Transaction.TransactionType;
import com.alririo.jc.db.model.Transaction;
import com.alririo.jc.db.model.Transfer;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.ui.login.BaseLoginActivity;
import com.alririo.jc.ui.view.Range;
import com.alririo.jc.util.UrlsUtil;
import com.alririo.jc.util.preferences.PreferenceStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.DateFormats;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Generating XLS report with selected transaction types and range of date
 */

public class ReportActivity extends BaseLoginActivity {
    /**
     * Each of the four type boxes adds one type constant to the transaction query in exportToXls;
     * the transfer box decides whether the transfer table is written.
     */
    private CheckBox mCheckExpense;
    private CheckBox mCheckIncome;
    private CheckBox mCheckMust;
    private CheckBox mCheckShould;
    private CheckBox mCheckTransfer;
    /**
     * Supplies the first and last dates of the report period; its variant is set from the spinner
     * in onCreate.
     */
    private Range mRange;

    /**
     * Collects the filter on the UI thread into final locals, so the background task uses the
     * state at the moment of the click even if the boxes change later. If no box is checked, the
     * workbook is still written with an empty sheet and shared.
     */
    private void exportToXls() {
        final Date firstDate;
        final Date lastDate;
        final List<Integer> types;
        final boolean isTransfers;

        firstDate = mRange.getFirstDate();
        lastDate = mRange.getLastDate();
        types = new ArrayList<>();
        if (mCheckExpense.isChecked()) {
            types.add(TransactionType.EXPENSE);
        }
        if (mCheckIncome.isChecked()) {
            types.add(TransactionType.INCOME);
        }
        if (mCheckMust.isChecked()) {
            types.add(TransactionType.MUST);
        }
        if (mCheckShould.isChecked()) {
            types.add(TransactionType.SHOULD);
        }
        isTransfers = mCheckTransfer.isChecked();
        // Runs the file and database work off the UI thread and returns true only when the
        // workbook was written and closed without a WriteException or IOException.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {

                WorkbookSettings xlsSettings;
                WritableWorkbook xlsWorkbook;
                WritableSheet xlsSheet;
                WritableCellFormat dateFormat;
                AppDatabase database;
                IDaoCategory daoCategory;
                IDaoTransfer daoTransfer;
                IDaoTransaction daoTransaction;
                IDaoWallet daoWallet;
                int i;
                Map<Long, Wallet> wallets;
                Map<Long, Category> categories;
                jxl.write.Number valueCell;
                Label labelCell;
                DateTime dateCell;
                List<Transaction> transactions;
                List<Transfer> transfers;

                try {
                    // Creates the export directory when it is absent, so the workbook file created
                    // below has a parent directory.
                    if (!UrlsUtil.getXlsDirectory(getApplicationContext()).exists())
                        UrlsUtil.getXlsDirectory(getApplicationContext()).mkdirs();
                    // One format object is reused for every date cell in both tables.
                    dateFormat = new WritableCellFormat(DateFormats.FORMAT9);
                    xlsSettings = new WorkbookSettings();
                    xlsSettings.setLocale(new Locale("en", "US"));
                    // The workbook is created at the same path that onPostExecute later shares, so
                    // both places must resolve the file through UrlsUtil.getXlsFile.
                    xlsWorkbook = Workbook.createWorkbook(UrlsUtil.getXlsFile(getApplicationContext()));
                    xlsSheet = xlsWorkbook.createSheet("Report", 0);
                    database = AppDatabase.getInstance(getApplicationContext());
                    daoCategory = database.daoCategories();
                    daoTransaction = database.daoTransaction();
                    daoTransfer = database.daoTransfer();
                    daoWallet = database.daoWallets();
                    wallets = new HashMap<>();
                    // Wallets and categories are loaded once into maps keyed by id, so each row
                    // resolves names and currencies with a map lookup instead of a query per row.
                    for (Wallet wallet : daoWallet.getAll()) {
                        wallets.put(wallet.id, wallet);
                    }
                    categories = new HashMap<>();
                    for (Category category : daoCategory.getAll()) {
                        categories.put(category.id, category);
                    }
                    // The transaction table, with its header in row 0 and data from row 1, is
                    // written only when at least one type is checked; afterwards i holds the next
                    // free row.
                    if (types.size() > 0) {

                        // Header
                        xlsSheet.setColumnView(0, 20);
                        // jxl column widths are given in characters and are set before any cell is
                        // added.
                        xlsSheet.setColumnView(1, 10);
                        xlsSheet.setColumnView(2, 12);
                        xlsSheet.setColumnView(4, 20);
                        xlsSheet.setColumnView(5, 10);
                        xlsSheet.setColumnView(6, 30);
                        labelCell = new Label(0, 0, "DateTime");
                        xlsSheet.addCell(labelCell);
                        labelCell = new Label(1, 0, "Type");
                        xlsSheet.addCell(labelCell);
                        labelCell = new Label(2, 0, "Wallet");
                        xlsSheet.addCell(labelCell);
                        labelCell = new Label(3, 0, "Currency");
                        xlsSheet.addCell(labelCell);
                        labelCell = new Label(4, 0, "Category");
                        xlsSheet.addCell(labelCell);
                        labelCell = new Label(5, 0, "Value");
                        xlsSheet.addCell(labelCell);
                        labelCell = new Label(6, 0, "Description");
                        xlsSheet.addCell(labelCell);
                        i = 1;

                        // Transactions
                        transactions = daoTransaction.get(firstDate, lastDate, types);
                        for (Transaction transaction : transactions) {
                            // Expenses and "should" spendings are written as negative values
                            if (transaction.transactionType == TransactionType.EXPENSE || transaction.transactionType == TransactionType.SHOULD)
                                transaction.value *= -1;
                            // All seven cells of a row share the index i, so a row is complete
                            // before i advances.
                            dateCell = new DateTime(0, i, transaction.date, dateFormat);
                            xlsSheet.addCell(dateCell);
                            labelCell = new Label(1, i, transactionTypeName(transaction.transactionType));
                            xlsSheet.addCell(labelCell);
                            labelCell = new Label(2, i, wallets.get(transaction.walletId).name);
                            xlsSheet.addCell(labelCell);
                            labelCell = new Label(3, i, wallets.get(transaction.walletId).currency);
                            xlsSheet.addCell(labelCell);
                            labelCell = new Label(4, i, categories.get(transaction.categoryId).name);
                            xlsSheet.addCell(labelCell);
                            // Value is written as a numeric cell: an expense loaded as 250 appears
                            // as -250, while an income of 250 stays 250.
                            valueCell = new jxl.write.Number(5, i, transaction.value);
                            xlsSheet.addCell(valueCell);
                            labelCell = new Label(6, i, transaction.description);
                            xlsSheet.addCell(labelCell);
                            i++;
                        }
                    } else {
                        // With no types checked, i starts at 0, so the transfer header below lands
                        // in row 1.
                        i = 0;
                    }
                    // Transfers form a second table of eight columns below the first, with their
                    // own header.
                    if (isTransfers) {

                        // Header
                        i++;
                        labelCell = new Label(0, i, "DateTime");
                        xlsSheet.addCell(labelCell);
                        labelCell = new Label(1, i, "WalletFrom");
                        xlsSheet.addCell(labelCell);
                        labelCell = new Label(2, i, "ValueFrom");
                        xlsSheet.addCell(labelCell);
                        labelCell = new Label(3, i, "CurrencyFrom");
                        xlsSheet.addCell(labelCell);
                        labelCell = new Label(4, i, "WalletTo");
                        xlsSheet.addCell(labelCell);
                        labelCell = new Label(5, i, "ValueTo");
                        xlsSheet.addCell(labelCell);
                        labelCell = new Label(6, i, "CurrencyTo");
                        xlsSheet.addCell(labelCell);
                        labelCell = new Label(7, i, "Description");
                        xlsSheet.addCell(labelCell);
                        i++;

                        // Transfers
                        transfers = daoTransfer.get(firstDate, lastDate);
                        for (Transfer transfer : transfers) {
                            dateCell = new DateTime(0, i, transfer.date, dateFormat);
                            xlsSheet.addCell(dateCell);
                            labelCell = new Label(1, i, wallets.get(transfer.walletFromId).name);
                            xlsSheet.addCell(labelCell);
                            // The outgoing amount is written as negative and the incoming one as
                            // positive, each next to its own wallet's currency. A transfer sending
                            // 100 and receiving 95 shows -100 and 95.
                            valueCell = new jxl.write.Number(2, i, -1 * transfer.valueFrom);
                            xlsSheet.addCell(valueCell);
                            labelCell = new Label(3, i, wallets.get(transfer.walletFromId).currency);
                            xlsSheet.addCell(labelCell);
                            labelCell = new Label(4, i, wallets.get(transfer.walletToId).name);
                            xlsSheet.addCell(labelCell);
                            valueCell = new jxl.write.Number(5, i, transfer.valueTo);
                            xlsSheet.addCell(valueCell);
                            labelCell = new Label(6, i, wallets.get(transfer.walletToId).currency);
                            xlsSheet.addCell(labelCell);
                            labelCell = new Label(7, i, transfer.description);
                            xlsSheet.addCell(labelCell);
                            i++;
                        }
                    }
                    // write must come before close; the file is complete only after both, which is
                    // why sharing waits for onPostExecute.
                    xlsWorkbook.write();
                    xlsWorkbook.close();
                } catch (WriteException e) {
                    e.printStackTrace();
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                // The result is false after a caught exception, and onPostExecute then shares
                // nothing.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                Uri fileUri;
                Intent intent;

                // onPostExecute runs on the UI thread, so showing a message and starting the
                // chooser are allowed here.
                if (!result) {
                    showMessage(getString(R.string.error));
                    return;
                }

                // The authority string has to match a FileProvider declared for the app, or
                // getUriForFile throws. A content URI lets the receiving app read the file without
                // direct file access.
                fileUri = FileProvider.getUriForFile(ReportActivity.this,
                        "com.alririo.jc", UrlsUtil.getXlsFile(getApplicationContext()));
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/rfc822");
                // Grants the chosen app read access to the content URI of the shared file.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_EMAIL, "");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.csv_report_subject));
                intent.putExtra(Intent.EXTRA_TEXT, "");
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);

                // The chooser lets the user pick any app that accepts ACTION_SEND with this type.
                startActivity(Intent.createChooser(intent, getString(R.string.csv_send_to)));
            }
        }.execute();
    }

    /**
     * Maps a type constant to the text written in the Type column; any value other than the four
     * known types becomes "NAN".
     */
    private String transactionTypeName(int type) {
        String result;

        switch (type) {
            case TransactionType.EXPENSE:
                result = "EXPENSE";
                break;
            case TransactionType.INCOME:
                result = "INCOME";
                break;
            case TransactionType.SHOULD:
                result = "SHOULD";
                break;
            case TransactionType.MUST:
                result = "MUST";
                break;
            default:
                result = "NAN";
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Toolbar toolbar;
        ArrayAdapter<CharSequence> adapter;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        // Toolbar
        toolbar = findViewById(R.id.csvToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Range
        adapter = ArrayAdapter.createFromResource(this,
                R.array.statistics_variants_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mCheckExpense = findViewById(R.id.csvCheckExpenses);
        mCheckIncome = findViewById(R.id.csvCheckIncomes);
        mCheckMust = findViewById(R.id.csvCheckMust);
        mCheckShould = findViewById(R.id.csvCheckShould);
        mCheckTransfer = findViewById(R.id.csvCheckTransfer);
        mRange = findViewById(R.id.csv_range);
        Spinner spinner = findViewById(R.id.csv_variants);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mRange.setRangeVariants(Range.RangeVariants.values()[position]);
                // Each selection is saved as the last report period, so reopening the screen
                // starts on the same variant.
                PreferenceStore.getInstance().setLastReportPeriod(ReportActivity.this, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The stored position is selected after the listener is attached, so the selection handler
        // can push it into mRange.
        spinner.setSelection(PreferenceStore.getInstance().getLastReportPeriod());

        // Create button
        findViewById(R.id.csvCreateReport).setOnClickListener(v -> exportToXls());
    }
}
