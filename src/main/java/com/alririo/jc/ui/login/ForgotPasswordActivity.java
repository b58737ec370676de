/*
 * Password recovery screen with two buttons. One opens an email asking the developer for a
 * recovery key. The other checks the entered key and, if it matches, stores is_set_password as
 * false and restarts the app so that it starts again with that flag off.
 */
package com.alririo.jc.ui.login;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.alririo.jc.R;
import com.alririo.jc.ui.activity.BaseActivity;
import com.alririo.jc.util.AppUtil;
import com.alririo.jc.util.PlayMarket;
import com.alririo.jc.util.preferences.LoginPreference;
import com.alririo.jc.util.preferences.Prefs;

public class ForgotPasswordActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        Toolbar toolbar = findViewById(R.id.forgotToolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because a toolbar was just set as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        EditText editKey = findViewById(R.id.secretKeyEdit);

        findViewById(R.id.getKeyButton).setOnClickListener(view -> {
            PlayMarket.sendEmail(this, "developer@mail.example", "Wallet",
                    getString(R.string.forgot_password_mail_text));
        });

        findViewById(R.id.recoverPassButton).setOnClickListener(view -> {
            // On a wrong key nothing is stored and only a toast is shown, so the user can try
            // again.
            if (LoginPreference.restorePasswordIsCorrect(editKey.getText().toString())) {
                Prefs.putBoolean(this, "login",
                        "is_set_password", false);
                AppUtil.restart(this);
            } else {
                Toast.makeText(this, R.string.wrong_password, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
