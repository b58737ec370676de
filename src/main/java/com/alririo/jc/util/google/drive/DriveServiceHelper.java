package com.alririo.jc.util.google.drive;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Pair;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import org.apache.commons.io.IOUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs Drive REST requests and Storage Access Framework reads off the main thread; each call
 * returns a Task whose listeners run on the main thread.
 */
public class DriveServiceHelper {

    private static final String FOLDER_MIME_TYPE = "application/vnd.google-apps.folder";

    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final Drive mDriveService;

    public DriveServiceHelper(Drive driveService) {
        mDriveService = driveService;
    }

    /**
     * Builds a Drive client that authorises as the signed-in account with the Drive file scope.
     */
    public static Drive getGoogleDriveService(Context context, GoogleSignInAccount account, String appName) {
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                context, Collections.singleton(DriveScopes.DRIVE_FILE));
        credential.setSelectedAccount(account.getAccount());
        return new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), credential)
                .setApplicationName(appName)
                .build();
    }

    /**
     * Finds a folder of this name (inside parentId, or anywhere when it is null) that is not in
     * the trash, else creates it (in parentId, or in the root).
     */
    public Task<File> createFolderIfNotExist(String name, String parentId) {
        return Tasks.call(mExecutor, () -> {
            String query = "mimeType = '" + FOLDER_MIME_TYPE + "' and name = '" + quote(name)
                    + "' and trashed = false";
            if (parentId != null) {
                query += " and '" + quote(parentId) + "' in parents";
            }
            FileList found = mDriveService.files().list()
                    .setQ(query)
                    .setSpaces("drive")
                    .setFields("files(id, name)")
                    .execute();
            if (found.getFiles() != null && !found.getFiles().isEmpty()) {
                return found.getFiles().get(0);
            }

            File metadata = new File()
                    .setParents(Collections.singletonList(parentId == null ? "root" : parentId))
                    .setMimeType(FOLDER_MIME_TYPE)
                    .setName(name);
            return mDriveService.files().create(metadata)
                    .setFields("id, name")
                    .execute();
        });
    }

    /**
     * Uploads the file's content under the given name into the folder.
     */
    public Task<File> uploadFile(java.io.File file, String name, String mimeType, String folderId) {
        return Tasks.call(mExecutor, () -> {
            File metadata = new File()
                    .setParents(Collections.singletonList(folderId))
                    .setMimeType(mimeType)
                    .setName(name);
            FileContent content = new FileContent(mimeType, file);
            return mDriveService.files().create(metadata, content)
                    .setFields("id, name")
                    .execute();
        });
    }

    /**
     * An intent for the system file picker that opens any openable document.
     */
    public Intent createFilePickerIntent() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        return intent;
    }

    /**
     * Reads the picked document's display name and copies its content to a temporary file; the
     * task gives both as a pair.
     */
    public Task<Pair<String, java.io.File>> openFileUsingStorageAccessFramework(
            ContentResolver contentResolver, Uri uri) {
        return Tasks.call(mExecutor, () -> {
            String name;
            try (Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
                if (cursor == null || !cursor.moveToFirst()) {
                    throw new IOException("No document at " + uri);
                }
                name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }

            java.io.File copy = java.io.File.createTempFile("document", null);
            try (InputStream is = contentResolver.openInputStream(uri);
                 OutputStream os = new FileOutputStream(copy)) {
                IOUtils.copy(is, os);
            }
            return Pair.create(name, copy);
        });
    }

    /**
     * Escapes a value for a single-quoted string in a Drive query.
     */
    private static String quote(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
}
