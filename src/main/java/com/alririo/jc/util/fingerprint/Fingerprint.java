package com.alririo.jc.util.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

/**
 * Starts fingerprint authentication on creation when the sensor is ready; the result goes to the
 * given callback.
 */
public class Fingerprint {

    public Fingerprint(Context context, FingerprintManagerCompat.AuthenticationCallback callback) {
        // Nothing is started when a fingerprint can't be used, so the callback is never called.
        if (checkSensorState(context) == FingerprintSensorState.READY) {
            FingerprintManagerCompat.from(context)
                    .authenticate(null, 0, new CancellationSignal(), callback, null);
        }
    }

    /**
     * READY only with fingerprint hardware, a secure lock screen and an enrolled fingerprint; the
     * first missing one decides the other states.
     */
    public static FingerprintSensorState checkSensorState(Context context) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        if (!manager.isHardwareDetected()) {
            return FingerprintSensorState.NOT_SUPPORTED;
        }
        KeyguardManager keyguardManager =
                (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (!keyguardManager.isKeyguardSecure()) {
            return FingerprintSensorState.NOT_BLOCKED;
        }
        if (!manager.hasEnrolledFingerprints()) {
            return FingerprintSensorState.NO_FINGERPRINTS;
        }
        return FingerprintSensorState.READY;
    }
}
