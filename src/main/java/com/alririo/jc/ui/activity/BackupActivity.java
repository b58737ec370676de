/*
 * Backs up and restores the app's database through Google Drive. onStart signs the user in when no
 * account is cached and otherwise builds the DriveServiceHelper, which every backup action needs
 * before doing anything. Creating a backup asks for a name, disposes the database and uploads its
 * file into the backup folder; restoring opens the Storage Access Framework picker, copies the
 * chosen file over the database and restarts the app. Sign-in and picker results both come back
 * through onActivityResult, told apart by their request codes.
 */
package com.alririo.jc.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.material.chip.Chip;
import com.alririo.jc.R;
import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.ui.dialog.TextInputDialog;
import com.alririo.jc.util.AppUtil;
import com.alririo.jc.util.DateUtil;
import com.alririo.jc.util.FileUtil;
import com.alririo.jc.util.WidgetUtil;
import com.alririo.jc.util.google.drive.DriveServiceHelper;
import com.alririo.jc.util.preferences.PreferenceStore;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;

public class BackupActivity extends BaseActivity {

    private static final String TAG = "BackupActivity";
    /**
     * Restore accepts either extension; new backups are always written with the first.
     */
    private static String BACKUP_EXTENSION = ".wallet";
    private static String BACKUP_EXTENSION_JOURNAL_COSTS = ".jcbackup";
    /**
     * Drive folder name that createFolderIfNotExist looks up or creates before each upload.
     */
    private static String BACKUP_FOLDER = "Wallet-Backups";

    /**
     * Request code for google sign in
     */
    protected static final int REQUEST_CODE_SIGN_IN = 0;

    /**
     * Request code for google open item
     */
    protected static final int REQUEST_CODE_OPEN_ITEM = 1;

    /**
     * Null until a signed-in account is known; each Drive action below quietly does nothing while
     * it is null.
     */
    private DriveServiceHelper mDriveServiceHelper;

    /**
     * Shows the account's display name; tapping it signs out and starts sign-in again.
     */
    private Chip chip;

    /**
     * Build a Google SignIn client.
     */
    private GoogleSignInClient buildGoogleSignInClient() {
        // Drive.SCOPE_FILE is requested on top of default sign-in and email, so the Drive service
        // built from the resulting account carries the file scope.
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(Drive.SCOPE_FILE)
                        .requestEmail()
                        .build();
        return GoogleSignIn.getClient(getApplicationContext(), signInOptions);
    }

    private GoogleSignInClient mGoogleSignInClient;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_backup);

        setSupportActionBar(findViewById(R.id.backupToolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.backupCreate).setOnClickListener(view -> createFileInFolderEnterName());
        findViewById(R.id.backupRestore).setOnClickListener(view -> openFilePicker());

        chip = findViewById(R.id.backupAccount);
        chip.setOnClickListener(view -> signOut());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Checked on every start; a cached account skips the sign-in screen and builds the helper
        // straight away.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
        if(account == null) {
            signIn();
        } else {
            chip.setText(account.getDisplayName());
            mDriveServiceHelper = new DriveServiceHelper(DriveServiceHelper
                    .getGoogleDriveService(getApplicationContext(), account, getString(R.string.app_name)));
        }
    }

    public void signOut() {
        // Signs out a client built with default options and starts sign-in again once the task
        // completes, whether or not sign-out succeeded.
        GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_SIGN_IN)
                .signOut()
                .addOnCompleteListener(this, task -> signIn());
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent resultData) {
        // Request codes tell the sign-in result apart from the file-picker result; other codes
        // only reach super.
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                // A cancelled or failed sign-in leaves the helper as it was, so backup and restore
                // stay inert if it was null.
                if (resultCode == Activity.RESULT_OK && resultData != null) {
                    handleSignInResult(resultData);
                }
                break;

            case REQUEST_CODE_OPEN_ITEM:
                if (resultCode == Activity.RESULT_OK && resultData != null) {
                    Uri uri = resultData.getData();
                    if (uri != null) {
                        openFileFromFilePicker(uri);
                    }
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, resultData);
    }

    /**
     * Handles the {@code requestCode} for starting Google SignIn
     */
    private void handleSignInResult(Intent result) {
        // On success this builds the helper exactly as onStart does for a cached account; failure
        // is only logged.
        GoogleSignIn.getSignedInAccountFromIntent(result)
                .addOnSuccessListener(googleAccount -> {
                    Log.d(TAG, "Signed in as " + googleAccount.getEmail());

                    chip.setText(googleAccount.getDisplayName());

                    // Initialize the drive service
                    mDriveServiceHelper = new DriveServiceHelper(DriveServiceHelper
                            .getGoogleDriveService(getApplicationContext(), googleAccount,
                                    getString(R.string.app_name)));
                    Log.d(TAG, "handleSignInResult: " + mDriveServiceHelper);
                })
                .addOnFailureListener(exception -> Log.e(TAG, "Unable to sign in.", exception));
    }

    /**
     * Asks for a backup name and uploads the database under it.
     */
    private void createFileInFolderEnterName() {
        TextInputDialog nameDialog = new TextInputDialog();
        nameDialog.setTitle(getString(R.string.enter_backup_name));
        // Pre-fills the name with the current date and time in the FILE format, which the user may
        // edit.
        nameDialog.setText(DateUtil.format(DateUtil.getCurrentDateTime(), DateUtil.Formats.FILE));
        nameDialog.setClickListener((dialog, which) -> {
            // Only the positive button uploads; any other button just closes the dialog.
            if(which == DialogInterface.BUTTON_POSITIVE) {
                uploadFile(nameDialog.getText());
            }
        });
        nameDialog.show(getFragmentManager(), "TextInput");
    }



    /**
     * Opens a file from its {@code uri} returned from the Storage Access Framework file picker
     * initiated by {@link #openFilePicker()}.
     */
    private void openFileFromFilePicker(Uri uri) {
        if (mDriveServiceHelper != null) {
            Log.d(TAG, "Opening " + uri.getPath());
            mDriveServiceHelper.openFileUsingStorageAccessFramework(getContentResolver(), uri)
                    .addOnSuccessListener(pair -> {
                        String name = pair.first;
                        File backupFile = pair.second;

                        // Turns "x.wallet" into ".wallet"; a name without a dot yields ".", which
                        // matches neither extension and lands in the else branch.
                        String extension = "." + FilenameUtils.getExtension(name);
                        if(BACKUP_EXTENSION.equals(extension) || BACKUP_EXTENSION_JOURNAL_COSTS.equals(extension)) {
                            try {
                                // The database is disposed before its file is overwritten, and the
                                // target path comes from AppDatabase.DB_NAME so the copy replaces
                                // the very file the app opens.
                                AppDatabase.dispose();
                                FileUtil.copyFile(backupFile, getDatabasePath(AppDatabase.DB_NAME));
                                showMessage(getString(R.string.сompleted));
                                WidgetUtil.updateAll(getApplicationContext());
                                // Widgets are refreshed and the stored preferences cleared only
                                // after the copy returns, ahead of the restart.
                                PreferenceStore.getInstance().clear(this);
                            } catch (IOException e) {
                                e.printStackTrace();
                                showMessage("Error: " + e.getMessage());
                            }

                            // Restart follows every copy attempt, including the IOException path
                            // after its error message.
                            AppUtil.restart(this);
                        } else {
                            // Wrong extension: only a message is shown and the database is left
                            // untouched.
                            showMessage(getString(R.string.backup_file_extension));
                        }

                    })
                    .addOnFailureListener(exception -> {
                        showMessage("Read failed");
                        // A failed read closes the activity.
                        finish();
                    });
        }
    }

    /**
     * Opens the Storage Access Framework file picker using {@link #REQUEST_CODE_OPEN_ITEM}.
     */
    private void openFilePicker() {
        // The picker intent comes from the helper, so nothing opens before sign-in.
        if (mDriveServiceHelper != null) {
            Log.d(TAG, "Opening file picker.");

            Intent pickerIntent = mDriveServiceHelper.createFilePickerIntent();

            // The result of the SAF Intent is handled in onActivityResult.
            startActivityForResult(pickerIntent, REQUEST_CODE_OPEN_ITEM);
        }
    }

    /**
     * Starts a sign-in activity using {@link #REQUEST_CODE_SIGN_IN}.
     */
    private void signIn() {
        // A fresh client is built on each call and kept in mGoogleSignInClient.
        mGoogleSignInClient = buildGoogleSignInClient();
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    private void uploadFile(final String name) {
        if(mDriveServiceHelper == null)  return;

        // The extension is appended, so entering "nightly" uploads "nightly.wallet".
        String fileName = name + BACKUP_EXTENSION;
        // The database is disposed before the upload reads its file from the database path.
        AppDatabase.dispose();
        File db = getDatabasePath(AppDatabase.DB_NAME);

        // The folder is found or created first with a null parent, and its id becomes the upload's
        // parent; either step failing shows the exception message.
        mDriveServiceHelper.createFolderIfNotExist(BACKUP_FOLDER, null)
                .addOnSuccessListener(folder -> mDriveServiceHelper
                        .uploadFile(db, fileName, "application/x-sqlite3", folder.getId())
                        .addOnSuccessListener(driveFile -> {
                            showMessage(getString(R.string.сompleted));
                        })
                        .addOnFailureListener(exception -> {
                            showMessage("Error: " + exception.getMessage());
                        }))
                .addOnFailureListener(exception -> {
                    showMessage("Error: " + exception.getMessage());
                });
    }
}
