package com.alririo.jc.ui.intro;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.github.appintro.AppIntro2;
import com.alririo.jc.delegate.LoginDelegate;

/**
 * Base of the intro screens: an AppIntro2 behind the PIN, locked by a LoginDelegate the same way
 * as BaseLoginActivity.
 */
public class LoginAppIntro2 extends AppIntro2 {

    private LoginDelegate mLoginDelegate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginDelegate = new LoginDelegate(this, getLifecycle());
    }

    /**
     * Subclasses must call super so the delegate receives the login screen's result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mLoginDelegate.onActivityResult(requestCode, resultCode, data);
    }
}
