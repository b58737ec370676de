/*
 * Robolectric tests of the transfer screens, using a USD to EUR rate of 0.9 and two wallets,
 * Dollars with 500 and Euros with 100. Instead of Screens.setUp, setUp calls forgetEarlierTests
 * and runInPlace and sets USD as the main currency before writing the rate and the wallets. The
 * fill helper chooses the sending and receiving wallets and types the sending amount, from which
 * the screen works out the received amount at the stored rate. The tests check both the screen
 * (whether it finishes, what the fields show) and the stored state, reading transfers straight
 * from the database and balances through balance.
 */
package com.alririo.jc;

import static com.alririo.jc.Screens.app;
import static com.alririo.jc.Screens.balance;
import static com.alririo.jc.Screens.db;
import static com.alririo.jc.Screens.dialogButton;
import static com.alririo.jc.Screens.menu;
import static com.alririo.jc.Screens.nextStarted;
import static com.alririo.jc.Screens.row;
import static com.alririo.jc.Screens.settle;
import static com.alririo.jc.Screens.start;
import static com.alririo.jc.Screens.text;
import static com.alririo.jc.Screens.type;
import static com.alririo.jc.Screens.wallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;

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

import java.util.Date;
import java.util.List;

/**
 * Transfers between wallets: adding one with the amount converted by the stored rate, editing and
 * deleting it from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    /**
     * Dollars is spinner position 0 and Euros position 1 in every fill call.
     */
    private Wallet dollars;
    private Wallet euros;

    @Before
    public void setUp() {
        Screens.forgetEarlierTests();
        Screens.runInPlace();
        InfrastructurePrefManager.getInstance().setMainCurrency("USD");
        // One dollar buys 0.9 euros.
        Prefs.putDouble(app(), Prefs.CurrencyRates.NAME, "USDEUR", 0.9);
        // No position argument is given here, unlike the wallets in the other test classes.
        dollars = wallet("Dollars", "USD", 500);
        euros = wallet("Euros", "EUR", 100);
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    private List<Transfer> transfers() {
        // The widest possible date range, so every stored transfer is returned whatever its date.
        return db().daoTransfer().get(new Date(Long.MIN_VALUE), new Date(Long.MAX_VALUE));
    }

    /** Chooses both wallets, then types the first amount. */
    private void fill(Activity activity, int from, int to, String value) {
        ((Spinner) activity.findViewById(R.id.transferWallet1Spinner)).setSelection(from);
        ((Spinner) activity.findViewById(R.id.transferWallet2Spinner)).setSelection(to);
        // Lets work queued by the two selections run before the amount is typed, so the received
        // amount is worked out for the chosen pair.
        settle(activity);
        type(activity, R.id.transferWallet1Value, value);
    }

    @Test
    public void newTransfer_convertsTheAmountAndMovesBothBalances_sameWalletSavesNothing() {
        TransfersActivity list = start(TransfersActivity.class, new Intent(app(), TransfersActivity.class));
        // The add item of the transfers list starts the new-transfer screen.
        shadowOf(list).clickMenuItem(R.id.menuTransfersAdd);
        Intent add = nextStarted();
        assertEquals(TransferActivity.class.getName(), add.getComponent().getClassName());

        TransferActivity same = start(TransferActivity.class, add);
        // The same wallet on both sides is refused: the screen stays open, nothing is stored, and
        // Dollars keeps 500.
        fill(same, 0, 0, "100");
        menu(same, R.id.menuTransferAccept);
        assertFalse(same.isFinishing());
        assertTrue(transfers().isEmpty());
        assertEquals(500, balance(dollars), 0.001);

        // The same add intent is reused to build a fresh screen.
        TransferActivity transfer = start(TransferActivity.class, add);
        fill(transfer, 0, 1, "100");
        // 100 USD times 0.9 gives 90 EUR, shown in the EUR edit format.
        assertEquals(Formats.getEditFormatByCurrency(app(), "EUR").format(90),
                text(transfer.getWindow().getDecorView(), R.id.transferWallet2Value));
        menu(transfer, R.id.menuTransferAccept);

        assertTrue(transfer.isFinishing());
        // Dollars drops by 100 to 400, and Euros rises by the converted 90 to 190.
        assertEquals(400, balance(dollars), 0.001);
        assertEquals(190, balance(euros), 0.001);
        assertEquals(1, transfers().size());
        assertEquals(90, transfers().get(0).valueTo, 0.001);
    }

    @Test
    public void editingKeepsTheStoredReceivedAmount_andALonePointIsRefused() {
        TransferActivity transfer = start(TransferActivity.class, new Intent(app(), TransferActivity.class));
        fill(transfer, 0, 1, "100");
        // The received amount is overwritten with 95 instead of the 90 the rate gives.
        type(transfer, R.id.transferWallet2Value, "95");
        menu(transfer, R.id.menuTransferAccept);

        Intent edit = new Intent(app(), TransferEditActivity.class)
                .putExtra(TransferEditActivity.EXTRA_TRANSFER_ID, transfers().get(0).id);
        TransferEditActivity editor = start(TransferEditActivity.class, edit);
        // The editor loads the stored 95, not a fresh conversion of 100.
        assertEquals("95.0", text(editor.getWindow().getDecorView(), R.id.transferWallet2Value));
        // A lone point as the received amount is refused, and the stored value stays 95.
        type(editor, R.id.transferWallet2Value, ".");
        menu(editor, R.id.menuTransferAccept);
        assertFalse(editor.isFinishing());
        assertEquals(95, transfers().get(0).valueTo, 0.001);

        // A new editor is opened, since the previous one stayed open holding the point.
        editor = start(TransferEditActivity.class, edit);
        type(editor, R.id.transferDescription, "Rent");
        menu(editor, R.id.menuTransferAccept);
        assertTrue(editor.isFinishing());
        // Changing only the description keeps 95 and does not recompute 90, so Euros stays at 100
        // plus 95.
        assertEquals(95, transfers().get(0).valueTo, 0.001);
        assertEquals(195, balance(euros), 0.001);
    }

    @Test
    public void editingAndDeletingFromTheList_putTheBalancesRight() {
        TransferActivity transfer = start(TransferActivity.class, new Intent(app(), TransferActivity.class));
        // 100 USD sent become 90 EUR received.
        fill(transfer, 0, 1, "100");
        menu(transfer, R.id.menuTransferAccept);

        TransfersActivity list = start(TransfersActivity.class, new Intent(app(), TransfersActivity.class));
        RecyclerView recycler = list.findViewById(R.id.transfers_list);
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertEquals("Dollars", text(row(recycler, 0), R.id.item_transferWallet1));
        assertEquals("Euros", text(row(recycler, 0), R.id.item_transferWallet2));

        // The row's edit button starts the edit screen for that transfer.
        row(recycler, 0).findViewById(R.id.item_transferEdit).performClick();
        Intent edit = nextStarted();
        assertEquals(TransferEditActivity.class.getName(), edit.getComponent().getClassName());
        TransferEditActivity editor = start(TransferEditActivity.class, edit);
        // Changing the sent amount to 50 recomputes the received amount at 0.9, giving 45.
        type(editor, R.id.transferWallet1Value, "50");
        menu(editor, R.id.menuTransferAccept);
        // Each balance is corrected by the difference: 500 minus 50 and 100 plus 45.
        assertEquals(450, balance(dollars), 0.001);
        assertEquals(145, balance(euros), 0.001);

        // Back on the list, the edited transfer is deleted after confirming.
        list = start(TransfersActivity.class, new Intent(app(), TransfersActivity.class));
        recycler = list.findViewById(R.id.transfers_list);
        // Deleting needs the confirm dialog's positive button before anything is removed.
        row(recycler, 0).findViewById(R.id.item_transferDelete).performClick();
        dialogButton(list, DialogInterface.BUTTON_POSITIVE);

        // Deleting undoes the transfer fully, so both wallets return to their starting balances.
        assertEquals(500, balance(dollars), 0.001);
        assertEquals(100, balance(euros), 0.001);
        assertTrue(transfers().isEmpty());
    }
}
