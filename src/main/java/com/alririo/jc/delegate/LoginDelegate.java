/*
 * Puts a host activity behind a password screen. The constructor registers the delegate as a
 * lifecycle observer. On each resume, if a password is set and the user is not yet signed in or
 * the login has timed out, it starts LoginActivity. The host must forward onActivityResult, where
 * a cancel or missing data closes the activity and a true result signs the user in. onPause
 * records the time, so the timeout counts from when the user left.
 */
package com.alririo.jc.delegate;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alririo.jc.ui.login.LoginActivity;
import com.alririo.jc.util.preferences.LoginPreference;
import com.alririo.jc.util.preferences.Prefs;

public class LoginDelegate implements LifecycleObserver {

    private final int REQUEST_LOGIN_ACTIVITY = 10001;
    /**
     * Static, so one login covers every activity that uses this delegate in the same process until
     * the timeout.
     */
    private static boolean isAuth = false;

    private Activity mActivity;

    public LoginDelegate(Activity activity, Lifecycle lifecycle) {
        mActivity = activity;
        lifecycle.addObserver(this);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void OnResume() {
        boolean isSetPassword = Prefs.getBoolean(mActivity, "login", "is_set_password", false);
        if (!isSetPassword) {
            isAuth = true;
        } else {
            // isAuth is cleared before the login screen opens, so a timed-out session stays signed
            // out until a new result comes in.
            if (!isAuth || LoginPreference.isLoginTimeOut(mActivity)) {
                isAuth = false;

                Intent i = new Intent(mActivity, LoginActivity.class);
                mActivity.startActivityForResult(i, REQUEST_LOGIN_ACTIVITY);
            }
        }
    }

    /**
     * The host activity must call this from its own onActivityResult, because the delegate only
     * receives lifecycle events.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOGIN_ACTIVITY) {
            if ((data == null || resultCode == Activity.RESULT_CANCELED)) {
                mActivity.finish();
            } else {
                // A false result leaves isAuth false, so the next resume opens the login screen
                // again.
                if (data.getBooleanExtra("result", false)) {
                    LoginPreference.setLastTime(mActivity);
                    isAuth = true;
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public  void onPause(){
        LoginPreference.setLastTime(mActivity);
    }
}
