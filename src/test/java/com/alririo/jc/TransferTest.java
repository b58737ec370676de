package com.alririo.jc;

import static com.alririo.jc.StatisticsScreens.app;
import static com.alririo.jc.StatisticsScreens.balance;
import static com.alririo.jc.StatisticsScreens.db;
import static com.alririo.jc.StatisticsScreens.nextStarted;
import static com.alririo.jc.StatisticsScreens.row;
import static com.alririo.jc.StatisticsScreens.settle;
import static com.alririo.jc.StatisticsScreens.start;
import static com.alririo.jc.StatisticsScreens.text;
import static com.alririo.jc.StatisticsScreens.wallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.db.model.Transfer;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.ui.activity.TransferActivity;
import com.alririo.jc.ui.activity.TransferEditActivity;
import com.alririo.jc.ui.activity.TransfersActivity;
import com.alririo.jc.util.Formats;
import com.alririo.jc.util.preferences.InfrastructurePrefManager;
import com.alririo.jc.util.preferences.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;

/**
 * Transfers between wallets: adding one with the amount converted by the stored rate, editing and
 * deleting it from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    private Wallet dollars;
    private Wallet euros;

    @Before
    public void setUp() {
        StatisticsScreens.runInPlace();
        InfrastructurePrefManager.getInstance().setMainCurrency("USD");
        // One dollar buys 0.9 euros.
        Prefs.putDouble(app(), Prefs.CurrencyRates.NAME, "USDEUR", 0.9);
        dollars = wallet("Dollars", "USD", 500);
        euros = wallet("Euros", "EUR", 100);
    }

    @After
    public void tearDown() {
        StatisticsScreens.tearDown();
    }

    private List<Transfer> transfers() {
        return db().daoTransfer().get(new Date(Long.MIN_VALUE), new Date(Long.MAX_VALUE));
    }

    /** Chooses both wallets, then types the first amount. */
    private void fill(Activity activity, int from, int to, String value) {
        ((Spinner) activity.findViewById(R.id.transferWallet1Spinner)).setSelection(from);
        ((Spinner) activity.findViewById(R.id.transferWallet2Spinner)).setSelection(to);
        settle(activity);
        ((TextView) activity.findViewById(R.id.transferWallet1Value)).setText(value);
    }

    @Test
    public void newTransfer_convertsTheAmountAndMovesBothBalances_sameWalletSavesNothing() {
        TransfersActivity list = start(TransfersActivity.class, new Intent(app(), TransfersActivity.class));
        shadowOf(list).clickMenuItem(R.id.menuTransfersAdd);
        Intent add = nextStarted();
        assertEquals(TransferActivity.class.getName(), add.getComponent().getClassName());

        TransferActivity same = start(TransferActivity.class, add);
        fill(same, 0, 0, "100");
        shadowOf(same).clickMenuItem(R.id.menuTransferAccept);
        settle(same);
        assertFalse(same.isFinishing());
        assertTrue(transfers().isEmpty());
        assertEquals(500, balance(dollars), 0.001);

        TransferActivity transfer = start(TransferActivity.class, add);
        fill(transfer, 0, 1, "100");
        assertEquals(Formats.getEditFormatByCurrency(app(), "EUR").format(90),
                text(transfer.getWindow().getDecorView(), R.id.transferWallet2Value));
        shadowOf(transfer).clickMenuItem(R.id.menuTransferAccept);
        settle(transfer);

        assertTrue(transfer.isFinishing());
        assertEquals(400, balance(dollars), 0.001);
        assertEquals(190, balance(euros), 0.001);
        assertEquals(1, transfers().size());
        assertEquals(90, transfers().get(0).valueTo, 0.001);
    }

    @Test
    public void editingAndDeletingFromTheList_putTheBalancesRight() {
        TransferActivity transfer = start(TransferActivity.class, new Intent(app(), TransferActivity.class));
        fill(transfer, 0, 1, "100");
        shadowOf(transfer).clickMenuItem(R.id.menuTransferAccept);
        settle(transfer);

        TransfersActivity list = start(TransfersActivity.class, new Intent(app(), TransfersActivity.class));
        RecyclerView recycler = list.findViewById(R.id.transfers_list);
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertEquals("Dollars", text(row(recycler, 0), R.id.item_transferWallet1));
        assertEquals("Euros", text(row(recycler, 0), R.id.item_transferWallet2));

        row(recycler, 0).findViewById(R.id.item_transferEdit).performClick();
        Intent edit = nextStarted();
        assertEquals(TransferEditActivity.class.getName(), edit.getComponent().getClassName());
        TransferEditActivity editor = start(TransferEditActivity.class, edit);
        ((TextView) editor.findViewById(R.id.transferWallet1Value)).setText("50");
        shadowOf(editor).clickMenuItem(R.id.menuTransferAccept);
        settle(editor);
        assertEquals(450, balance(dollars), 0.001);
        assertEquals(145, balance(euros), 0.001);

        // Back on the list, the edited transfer is deleted after confirming.
        list = start(TransfersActivity.class, new Intent(app(), TransfersActivity.class));
        recycler = list.findViewById(R.id.transfers_list);
        row(recycler, 0).findViewById(R.id.item_transferDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(list);

        assertEquals(500, balance(dollars), 0.001);
        assertEquals(100, balance(euros), 0.001);
        assertTrue(transfers().isEmpty());
    }
}
