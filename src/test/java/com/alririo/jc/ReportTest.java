/*
 * Stores entries and a transfer, sets the report options on ReportActivity, and reads back with
 * jxl the XLS workbook it writes, then checks the share chooser it starts. The sheet is expected
 * to hold the chosen entries under a header row, then an empty row, then the transfers under their
 * own header. The chooser is expected to wrap an ACTION_SEND of the file through a content Uri.
 */
package com.alririo.jc;

import static com.alririo.jc.Screens.app;
import static com.alririo.jc.Screens.category;
import static com.alririo.jc.Screens.click;
import static com.alririo.jc.Screens.db;
import static com.alririo.jc.Screens.entry;
import static com.alririo.jc.Screens.nextStarted;
import static com.alririo.jc.Screens.start;
import static com.alririo.jc.Screens.wallet;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;

import com.alririo.jc.db.model.Transfer;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.ui.activity.ReportActivity;
import com.alririo.jc.util.UrlsUtil;
import com.alririo.jc.util.preferences.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

/**
 * The XLS report of the chosen entry types and the transfers of a period, shared through a chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Before
    public void setUp() {
        Screens.forgetEarlierTests();
        // Run in place so the entries' inserts finish before the report reads them.
        Screens.runInPlace();
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    @Test
    public void monthReportOfExpensesAndTransfers_writesTheRows_andOffersTheFile() throws Exception {
        Wallet cash = wallet("Cash", "USD", 1000);
        Wallet card = wallet("Card", "EUR", 0);
        Date now = new Date();
        // Type 0 is written as EXPENSE in the sheet; type 1 is an income, left out below by its
        // unchecked box.
        entry(0, cash, category(0, "Food", 0xFF00FF00), 30, now);
        entry(1, cash, category(1, "Salary", 0xFF0000FF), 400, now);
        // This expense lies in a year long before the current month, so the month period drops it.
        entry(0, cash, category(0, "Old", 0xFF0000FF), 5, new Date(100, 0, 1));
        Transfer transfer = new Transfer();
        transfer.date = now;
        transfer.walletFromId = cash.id;
        transfer.walletToId = card.id;
        transfer.valueFrom = 100;
        transfer.valueTo = 90;
        transfer.description = "to card";
        // The transfer goes straight into the database rather than through a screen.
        db().daoTransfer().insert(transfer);

        // Month, the third period.
        PreferenceStore.getInstance().setLastReportPeriod(app(), 2);
        ReportActivity report = start(ReportActivity.class, new Intent(app(), ReportActivity.class));
        ((CheckBox) report.findViewById(R.id.csvCheckExpenses)).setChecked(true);
        ((CheckBox) report.findViewById(R.id.csvCheckIncomes)).setChecked(false);
        ((CheckBox) report.findViewById(R.id.csvCheckMust)).setChecked(false);
        ((CheckBox) report.findViewById(R.id.csvCheckShould)).setChecked(false);
        ((CheckBox) report.findViewById(R.id.csvCheckTransfer)).setChecked(true);
        // Creating the report writes the file read below and starts the chooser checked at the
        // end.
        click(report, R.id.csvCreateReport);

        Sheet sheet = Workbook.getWorkbook(UrlsUtil.getXlsFile(app())).getSheet(0);
        // The checks start at column 1, with the header in row 0.
        assertEquals("Type", sheet.getCell(1, 0).getContents());
        assertEquals("EXPENSE", sheet.getCell(1, 1).getContents());
        assertEquals("Cash", sheet.getCell(2, 1).getContents());
        assertEquals("Food", sheet.getCell(4, 1).getContents());
        // Expenses are written as negative numbers: the 30 spent shows as -30.
        assertEquals(-30, ((NumberCell) sheet.getCell(5, 1)).getValue(), 0.001);
        // Row 2 stays empty, the transfers follow under their own header.
        assertEquals("WalletFrom", sheet.getCell(1, 3).getContents());
        assertEquals("Cash", sheet.getCell(1, 4).getContents());
        // The sending side is negative and the receiving side positive, each in its own wallet's
        // amount: -100 from Cash, 90 into Card.
        assertEquals(-100, ((NumberCell) sheet.getCell(2, 4)).getValue(), 0.001);
        assertEquals("Card", sheet.getCell(4, 4).getContents());
        assertEquals(90, ((NumberCell) sheet.getCell(5, 4)).getValue(), 0.001);
        assertEquals("to card", sheet.getCell(7, 4).getContents());
        // Five rows: the header, the one expense, the empty row, the transfer header and the
        // transfer; the income and the older expense are absent.
        assertEquals(5, sheet.getRows());

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is offered through a content Uri under the app's authority, not a file path.
        assertEquals("content", uri.getScheme());
        assertEquals("com.alririo.jc", uri.getAuthority());
        assertEquals("Report.xls", uri.getLastPathSegment());
    }
}
