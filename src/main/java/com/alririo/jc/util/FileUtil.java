package com.alririo.jc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtil {

    public static void copyFile(File sourceFile, File destFile)
            throws IOException {
        // The output opens inside the try, so if it cannot be opened, the input is still closed.
        FileInputStream fInputStream = new FileInputStream(sourceFile);
        FileChannel fCIn = null;
        FileChannel fCOut = null;

        try {
            fCIn = fInputStream.getChannel();
            fCOut = new FileOutputStream(destFile).getChannel();

            // A single transferTo call may copy fewer bytes than size(); its return value is not
            // checked.
            fCIn.transferTo(0, fCIn.size(), fCOut);

        } finally {
            // Closing the channels also closes the streams they came from.
            if (fCIn != null) fCIn.close();
            if (fCOut != null) fCOut.close();
        }
    }
}
