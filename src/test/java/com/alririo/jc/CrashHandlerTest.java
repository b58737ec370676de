/*
 * Checks the default uncaught-exception handler App installs. An exception thrown on a plain
 * thread must leave exactly one .txt file in StackTraces under the app's files folder, starting
 * with the exception's line and naming this test's frames. It must also reach the handler that was
 * the default before App's. installHandler puts that earlier handler in place first, and it only
 * records what it receives in handedOn.
 */
package com.alririo.jc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The crash handler App installs writes each uncaught exception's stack trace into the app's
 * StackTraces folder and hands the exception on to the handler installed before it.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    private static final List<Throwable> handedOn = new ArrayList<>();
    /**
     * Kept only so restoreHandler can put the process default back after the class.
     */
    private static Thread.UncaughtExceptionHandler earlier;

    /** Runs before App starts, so App's handler finds this one installed before it. */
    @BeforeClass
    public static void installHandler() {
        earlier = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
    }

    @AfterClass
    public static void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(earlier);
    }

    @Test
    public void uncaughtExceptionIsWrittenToStackTracesAndHandedOn() throws Exception {
        // The folder is built from the ANDROID_DATA environment variable and the app's files path.
        // Deleting it first makes any file found below this test's own.
        File folder = new File(System.getenv("ANDROID_DATA"), "data/com.alririo.jc/files/StackTraces");
        FileUtils.deleteDirectory(folder);
        IllegalStateException crash = new IllegalStateException("crash on a worker thread");

        Thread worker = new Thread(() -> {
            // Nothing catches this throw, so it goes to the thread's uncaught-exception handling.
            throw crash;
        });
        worker.start();
        // join returns only after the thread has died, which is after its uncaught-exception
        // handling has run, so the file and the hand-on are already done.
        worker.join();

        File[] written = folder.listFiles();
        assertEquals(1, written.length);
        assertTrue(written[0].getName().endsWith(".txt"));
        String trace = FileUtils.readFileToString(written[0], StandardCharsets.UTF_8);
        assertTrue(trace.startsWith("java.lang.IllegalStateException: crash on a worker thread"));
        assertTrue(trace.contains("at com.alririo.jc.CrashHandlerTest"));
        assertEquals(1, handedOn.size());
        assertSame(crash, handedOn.get(0));
    }
}
