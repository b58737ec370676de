/*
 * Stand-in for com.google.android.gms.drive.Drive of play-services-drive, which no registry
 * serves: only the Drive file scope that the sign-in options request.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Scope;

public final class Drive {

    /**
     * Access to the files the app creates or the user opens with it.
     */
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");

    private Drive() {
    }
}
