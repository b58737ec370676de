/*
 * Lets the user create a login password or remove the password requirement, collecting each entry
 * through LoginActivity started for a result. Creating asks for the password twice:
 * CreateLoginHelper keeps the two entries across the two round trips, and onActivityResult either
 * requests the second entry or, after it, saves the password when both match. Removing checks the
 * entered password and clears the is_set_password flag. After either change the activity recreates
 * itself, so the two rows reflect the new flag.
 */
package com.alririo.jc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.R;
import com.alririo.jc.ui.adapter.SettingsAdapter;
import com.alririo.jc.ui.adapter.model.Setting;
import com.alririo.jc.ui.login.BaseLoginActivity;
import com.alririo.jc.ui.login.LoginActivity;
import com.alririo.jc.util.preferences.LoginPreference;
import com.alririo.jc.util.preferences.Prefs;

import java.util.ArrayList;
import java.util.List;

public class SettingsSecureActivity extends BaseLoginActivity {
    /**
     * The request codes tell onActivityResult which flow a LoginActivity result belongs to, so
     * they must differ.
     */
    private final int REQUEST_CREATE_LOGIN_ACTIVITY = 1;
    private final int REQUEST_DELETE_LOGIN_ACTIVITY = 2;

    private SettingsAdapter adapter;
    /**
     * Holds the entries of one create attempt between the first and second LoginActivity results;
     * init resets it on each tap of the create row.
     */
    private CreateLoginHelper mCreateHelper;

    public SettingsSecureActivity() {
        mCreateHelper = new CreateLoginHelper();
    }

    /**
     * Opens LoginActivity for a result with isData set and the prompt to show; onActivityResult
     * reads the entered text from the "value" extra.
     */
    private void requestPassword(int requestCode, String message) {
        Intent intent;
        Bundle bundle;

        bundle = new Bundle();
        bundle.putBoolean("isData", true);
        bundle.putString("message", message);
        intent = new Intent(this, LoginActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String input;

        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or a missing result closes this whole screen, so a half-finished create attempt
        // is dropped.
        if (data == null || resultCode == RESULT_CANCELED) {
            finish();
            return;
        }
        switch (requestCode) {
            case REQUEST_CREATE_LOGIN_ACTIVITY:
                input = data.getStringExtra("value");
                // The first entry stores pass1 and returns false, which asks again with the
                // reenter prompt; the second stores pass2 and returns true, which leads to the
                // comparison.
                if (mCreateHelper.next(input)) {
                    if (mCreateHelper.comparePass()) {
                        // On a match the password, the last login time and the flag are saved
                        // before recreate, so the rebuilt rows already see the flag as true.
                        LoginPreference.setPassword(this, input);
                        LoginPreference.setLastTime(this);
                        Prefs.putBoolean(this, "login", "is_set_password", true);
                        Toast.makeText(this, R.string.password_set, Toast.LENGTH_SHORT).show();
                        recreate();
                    } else {
                        // On a mismatch nothing is saved; a new attempt starts from the create
                        // row, whose tap calls init.
                        Toast.makeText(this, R.string.password_no_match, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    requestPassword(REQUEST_CREATE_LOGIN_ACTIVITY, getString(R.string.reenter_password));
                }
                break;
            case REQUEST_DELETE_LOGIN_ACTIVITY:
                input = data.getStringExtra("value");
                if (LoginPreference.passwordIsCorrect(this, input)) {
                    // Only the flag is cleared; the stored password is not touched here.
                    Prefs.putBoolean(this, "login", "is_set_password", false);
                    recreate();
                } else {
                    Toast.makeText(this, R.string.wrong_password, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Toolbar toolbar;
        RecyclerView itemList;
        DividerItemDecoration dividerDecoration;
        boolean isSetPassword;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_secure);

        // Toolbar
        toolbar = findViewById(R.id.settingsSecureToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Adapter and list
        final List<Setting> settingList = new ArrayList<>();
        // The flag decides which row gets a true third argument: the create row when no password
        // is set, the reset row when one is.
        isSetPassword = Prefs.getBoolean(this, "login", "is_set_password", false);
        settingList.add(new Setting(getString(R.string.create_password), getString(R.string.create_password_description), !isSetPassword));
        settingList.add(new Setting(getString(R.string.reset_password), getString(R.string.reset_password_description), isSetPassword));
        adapter = new SettingsAdapter(settingList, this);
        adapter.setClickListener((view, position) -> {
            switch (position) {
                case 0:
                    mCreateHelper.init();
                    requestPassword(REQUEST_CREATE_LOGIN_ACTIVITY, getString(R.string.enter_password));
                    break;
                case 1:
                    requestPassword(REQUEST_DELETE_LOGIN_ACTIVITY, getString(R.string.enter_password));
                    break;
            }
        });
        itemList = findViewById(R.id.settingsList);
        itemList.setLayoutManager(new LinearLayoutManager(this));
        itemList.setAdapter(adapter);
        dividerDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        itemList.addItemDecoration(dividerDecoration);
    }

    /**
     * Counts the entries of one create attempt and keeps the first two.
     */
    private class CreateLoginHelper {
        private int step;
        private String pass1;
        private String pass2;

        /**
         * A null pass1 gives false, and equals also gives false while pass2 is still null, so a
         * match needs both entries.
         */
        public boolean comparePass() {
            if (pass1 == null) {
                return false;
            }
            return pass1.equals(pass2);
        }

        public void init() {
            step = 0;
            pass1 = null;
            pass2 = null;
        }

        /**
         * Step 0 stores pass1 and step 1 stores pass2, then the counter advances, so true is
         * returned exactly on the second call after init. Later calls store nothing and return
         * false until init resets the step.
         */
        public boolean next(String pass) {
            switch (step) {
                case 0:
                    pass1 = pass;
                    break;
                case 1:
                    pass2 = pass;
                    break;
            }
            ++step;
            return step == 2;
        }
    }
}
