/*
 * Drives the backup screen under Robolectric with a saved Google sign-in: restoring a picked file
 * replaces the database and restarts the main screen, a name with another extension is refused, a
 * database that can't be written gives an error toast, and creating a backup asks for a name and
 * then fails at authorisation. A picked file reaches the app through the Documents provider for
 * its name and a resolver stream supplier for its content; both read the static Documents.file,
 * which each restore test sets first.
 */
package com.alririo.jc;

import static com.alririo.jc.Screens.awaitDefaultCategories;
import static com.alririo.jc.Screens.db;
import static com.alririo.jc.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.widget.EditText;

import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.ui.activity.BackupActivity;
import com.alririo.jc.ui.activity.MainActivity;
import com.alririo.jc.ui.dialog.TextInputDialog;
import com.alririo.jc.util.FileUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Backup to Drive and restore from a picked file, with a Google account signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * Authority of the Documents provider; restore builds every picked uri under it.
     */
    private static final String DOCUMENTS = "com.example.documents";

    /**
     * Stands in for the system's documents provider that the file picker hands a file from; the
     * content is registered with the resolver, since closing a ParcelFileDescriptor fails on JDK 17.
     */
    public static class Documents extends ContentProvider {
        /**
         * Static so the provider built by Robolectric and the stream supplier in restore see the
         * same file; query reads its length, so it must be set before a restore.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The display name is the uri's last segment, not the temp file's name, so
            // restore("family.wallet") is seen as family.wallet even though the content sits in a
            // temp file named backup*.db.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{uri.getLastPathSegment(), file.length()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "application/octet-stream";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Picking only reads, so the write operations change nothing and report so.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Screens.forgetEarlierTests();
        // Stored as a finished sign-in leaves it; play services read it once per process, so it
        // stays signed in for every test.
        GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account("owner@example.com", "com.google"));
        Storage.getInstance(app).saveDefaultGoogleSignInAccount(account, GoogleSignInOptions.DEFAULT_SIGN_IN);
        // Registers the provider under DOCUMENTS, so resolver queries for those uris reach
        // Documents.query.
        Robolectric.buildContentProvider(Documents.class).create(DOCUMENTS);
    }

    @After
    public void tearDown() {
        Screens.closeDatabase();
    }

    /**
     * Every wallet here is in USD with a zero balance, since the tests compare names only.
     */
    private static void wallet(String name) {
        Screens.wallet(name, "USD", 0);
        awaitDefaultCategories();
    }

    private List<String> walletNames() {
        List<String> names = new ArrayList<>();
        for (Wallet wallet : db().daoWallets().getAll()) {
            names.add(wallet.name);
        }
        return names;
    }

    /** Restore: picks the file named so from the documents provider. */
    private BackupActivity restore(String name) {
        // Clicking restore must start the system document picker; its result is then delivered
        // with the uri of the named file.
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        activity.findViewById(R.id.backupRestore).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        Uri uri = Uri.parse("content://" + DOCUMENTS + "/" + name);
        // The supplier opens Documents.file anew on each read, so each reader starts at the
        // beginning; FileNotFoundException is wrapped because the supplier cannot throw a checked
        // exception.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(Documents.file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        Intent picked = new Intent().setData(uri);
        // RESULT_OK with the uri in the data, answering the picker request itself.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked);
        return activity;
    }

    @Test
    public void restoringAWalletFileReplacesTheDatabaseAndRestarts() throws Exception {
        // Savings is stored and copied out as the backup, then replaced by Current, so a real
        // restore must bring Savings back and drop Current.
        wallet("Savings");
        AppDatabase.dispose();
        Documents.file = File.createTempFile("backup", ".db");
        FileUtil.copyFile(app.getDatabasePath(AppDatabase.DB_NAME), Documents.file);
        db().daoWallets().delete(db().daoWallets().getAll().get(0));
        wallet("Current");

        BackupActivity activity = restore("family.wallet");
        // The screen finishes only after the restore, so the test waits for that.
        waitFor(null, activity::isFinishing);

        assertEquals(app.getString(R.string.сompleted), ShadowToast.getTextOfLatestToast());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TASK makes the restarted main screen the only one left in the task.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        List<String> names = walletNames();
        // One name only: Current, added after the copy, is gone, so the file replaced the database
        // rather than merging into it.
        assertEquals(1, names.size());
        assertEquals("Savings", names.get(0));
    }

    @Test
    public void aFileOfAnotherKindIsRefused() throws Exception {
        wallet("Current");
        // The file is empty; the refusal shown is the one for the name's extension.
        Documents.file = File.createTempFile("notes", ".txt");

        BackupActivity activity = restore("notes.txt");
        waitFor(null, () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(app.getString(R.string.backup_file_extension), ShadowToast.getTextOfLatestToast());
        // A refused file leaves the screen open and the stored wallets as they were.
        assertFalse(activity.isFinishing());
        assertEquals("Current", walletNames().get(0));
    }

    @Test
    public void aRestoreThatCannotWriteTheDatabaseSaysSo() throws Exception {
        wallet("Current");
        AppDatabase.dispose();
        // The backup file is empty here too; the failure must come from the folder put in place of
        // the database.
        Documents.file = File.createTempFile("backup", ".db");
        // A folder in the database file's place cannot be written over.
        File database = app.getDatabasePath(AppDatabase.DB_NAME);
        // Both must succeed, or the setup did not happen and the test would prove nothing.
        assertTrue(database.delete() && database.mkdir());
        try {
            restore("family.wallet");
            waitFor(null, () -> ShadowToast.getTextOfLatestToast() != null);
            // The toast text is also the failure message, so a wrong toast shows what it said.
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error: "));
        } finally {
            // Removes the folder so later tests can create the database file again.
            database.delete();
        }
    }

    @Test
    public void aNameDialogWithoutPresetTextCannotBeConfirmedEmpty() {
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        // Shown without arguments, so with no preset text; idling the main looper runs the
        // fragment transaction that shows it.
        new TextInputDialog().show(activity.getFragmentManager(), "TextInput");
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirm stays disabled while the field is empty and turns on as soon as it holds text.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((EditText) dialog.findViewById(R.id.textInputText)).setText("monthly");
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void creatingABackupAsksForANameAndGoesToDrive() throws Exception {
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        activity.findViewById(R.id.backupCreate).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.enter_backup_name), shadowOf(dialog).getTitle().toString());
        EditText name = dialog.findViewById(R.id.textInputText);
        // Unlike the bare dialog, the one for a backup opens with a name already filled in.
        assertFalse(name.getText().toString().isEmpty());
        name.setText("monthly");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // No Google server answers here: the request stops at its authorisation.
        waitFor(null, () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error: "));
    }
}
