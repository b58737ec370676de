package unnamed;

import android.os.Environment;

import com.alririo.jc.BuildConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the stack trace of every uncaught exception to a new .txt file, named by the time of the
 * crash, in a folder of the app's files, then hands the exception on to the handler installed
 * before it.
 */
public class CustomizedExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler mDefaultHandler;
    private final File mFolder;

    /**
     * @param folder name of the folder inside the app's files directory
     */
    public CustomizedExceptionHandler(String folder) {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // There is no Context here, so the files directory is built from the data directory.
        mFolder = new File(Environment.getDataDirectory(),
                "data/" + BuildConfig.APPLICATION_ID + "/files/" + folder);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            mFolder.mkdirs();
            String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.US)
                    .format(new Date()) + ".txt";
            try (PrintWriter writer = new PrintWriter(new FileWriter(new File(mFolder, name)))) {
                throwable.printStackTrace(writer);
            }
        } catch (Exception e) {
            // A failed write must not hide the original crash from the previous handler.
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
