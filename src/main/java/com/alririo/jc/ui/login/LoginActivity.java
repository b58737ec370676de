/*
 * PIN and fingerprint lock screen that reports its outcome through setResult. In login mode, the
 * default, a complete PIN is checked against the stored password. A correct PIN or a successful
 * fingerprint finishes with EXTRA_RESULT true, while a wrong PIN only shows a toast. Data mode is
 * chosen by the EXTRA_IN_IS_DATA extra. In that mode the screen just collects a PIN and returns it
 * unchecked under EXTRA_VALUE, and the fingerprint and forgot-password controls are hidden.
 */
package com.alririo.jc.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.alririo.jc.R;
import com.alririo.jc.ui.activity.BaseActivity;
import com.alririo.jc.ui.pinlockview.IndicatorDots;
import com.alririo.jc.ui.pinlockview.PinLockListener;
import com.alririo.jc.ui.pinlockview.PinLockView;
import com.alririo.jc.util.fingerprint.Fingerprint;
import com.alririo.jc.util.fingerprint.FingerprintSensorState;
import com.alririo.jc.util.preferences.LoginPreference;

public class LoginActivity extends BaseActivity {

    private PinLockView mPinLockView;
    private ImageView mFinger;
    private Button mForgotPass;
    private IndicatorDots mIndicatorDots;
    private TextView mProfileName;
    /**
     * False unless the launching intent sets EXTRA_IN_IS_DATA. It is read once in onCreate and is
     * then used by the PIN listener and by the fingerprint setup.
     */
    private boolean isData;

    /**
     * EXTRA_RESULT is true only after successful authentication. EXTRA_VALUE carries the entered
     * PIN in data mode.
     */
    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_VALUE = "value";


    public static final String EXTRA_IN_IS_DATA = "isData";
    public static final String EXTRA_IN_MESSAGE = "message";

    /**
     * onComplete does all the work; the empty and change callbacks are left empty.
     */
    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            if (!isData) {
                if (LoginPreference.passwordIsCorrect(LoginActivity.this, pin)) {
                    finishByAuthTrue();
                } else {
                    Toast.makeText(LoginActivity.this, "invalid password", Toast.LENGTH_SHORT).show();
                }
            } else {
                // In data mode the PIN is returned as entered, with RESULT_OK and EXTRA_RESULT
                // false. Callers therefore read EXTRA_VALUE instead of treating the result as a
                // login.
                Intent i = new Intent();
                i.putExtra(EXTRA_RESULT, false);
                i.putExtra(EXTRA_VALUE, pin);
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        }

        @Override
        public void onEmpty() {
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
        }
    };


    /**
     * Shared by the PIN and fingerprint paths, so both report success the same way: RESULT_OK with
     * EXTRA_RESULT true.
     */
    private void finishByAuthTrue() {
        Intent i = new Intent();
        i.putExtra(EXTRA_RESULT, true);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, which is why this comes
        // before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        mProfileName = findViewById(R.id.profile_name);
        mFinger = findViewById(R.id.sign_finger);
        mForgotPass = findViewById(R.id.forgot_pass);
        mPinLockView = findViewById(R.id.pin_lock_view);
        mIndicatorDots = findViewById(R.id.indicator_dots);
        mPinLockView.attachIndicatorDots(mIndicatorDots);
        mPinLockView.setPinLockListener(mPinLockListener);
        mPinLockView.setPinLength(4);
        mIndicatorDots.setIndicatorType(2);
        // Without extras, isData stays false and the profile text from the layout is kept. With
        // extras but no message, Welcome is shown.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isData = extras.getBoolean(EXTRA_IN_IS_DATA, false);
            String profileName = extras.getString(EXTRA_IN_MESSAGE, "Welcome");
            mProfileName.setText(profileName);
        }
        if (!isData) {
            // Created with a callback whose success path finishes the same way as a correct PIN. A
            // failed read only shows a toast and leaves the PIN pad usable.
            new Fingerprint(this, new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    Toast.makeText(LoginActivity.this, "Fingerprint Authentication failed!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    finishByAuthTrue();
                }
            });
            FingerprintSensorState state = Fingerprint.checkSensorState(this);
            // The fingerprint icon is shown only when the sensor state is READY.
            mFinger.setVisibility(state == FingerprintSensorState.READY ? View.VISIBLE : View.GONE);
            mForgotPass.setVisibility(View.VISIBLE);
        } else {
            mFinger.setVisibility(View.GONE);
            mForgotPass.setVisibility(View.GONE);
        }
        mForgotPass.setOnClickListener(view -> {
            startActivity(new Intent(this, ForgotPasswordActivity.class));
        });
    }

}
