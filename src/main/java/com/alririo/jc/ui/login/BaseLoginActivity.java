package com.alririo.jc.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.alririo.jc.delegate.LoginDelegate;
import com.alririo.jc.ui.activity.BaseActivity;

/**
 * Base of every screen behind the PIN: a LoginDelegate on this screen's lifecycle opens the login
 * screen on resume while a password is set.
 */
public class BaseLoginActivity extends BaseActivity {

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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return onOneOptionsItemSelected(item);
    }

    /**
     * Handles a menu item; screens override it and call super for the items they don't handle.
     * The up arrow leaves the screen like the back key.
     */
    public boolean onOneOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
