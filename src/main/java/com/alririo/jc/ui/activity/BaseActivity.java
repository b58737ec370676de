package com.alririo.jc.ui.activity;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of every screen: an AppCompatActivity that can show a short message.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Shows the text to the user as a short toast.
     */
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The toolbar's up arrow leaves the screen like the back key, so screens without a parent
     * activity in the manifest can still be closed with it.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
