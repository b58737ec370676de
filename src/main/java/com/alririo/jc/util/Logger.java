/*
 * Writes log lines through Android's Log class, each prefixed with the calling thread's id. Every
 * method returns early when PROD is true; with PROD false, all of them log.
 */
package com.alririo.jc.util;

import android.util.Log;

public class Logger {

    private static final boolean PROD = false;
    private static final String LOG_TAG = "LOGGER";

    public static final Logger INSTANCE = new Logger();

    /**
     * Pads the thread id to at least two characters, so thread 1 logs as "[ 1] message".
     */
    private String format(String msg) {

        Thread thread = Thread.currentThread();

        return String.format("[%2s] %s", thread.getId(), msg);
    }

    public void debug(String msg) {
        if (PROD) return;
        Log.d(LOG_TAG, format(msg));
    }

    /**
     * Tagged variants append the tag to the base tag, so tag "db" logs under "LOGGER-db".
     */
    public void debug(String tag, String msg) {
        if (PROD) return;
        Log.d(LOG_TAG + '-' + tag, format(msg));
    }

    public void error(String msg) {
        if (PROD) return;
        Log.e(LOG_TAG, format(msg));
    }

    public void error(String msg, Throwable e) {
        if (PROD) return;
        Log.e(LOG_TAG, format(msg), e);
    }

    public void verbose(String msg) {
        if (PROD) return;
        Log.v(LOG_TAG, format(msg));
    }

    public void verbose(String tag, String msg) {
        if (PROD) return;
        Log.v(LOG_TAG + '-' + tag, format(msg));
    }

    public void warning(String msg) {
        if (PROD) return;
        Log.w(LOG_TAG, format(msg));
    }

    public void warning(String msg, Throwable e) {
        if (PROD) return;
        Log.w(LOG_TAG, format(msg), e);
    }
}
