package com.alririo.jc.util.fingerprint;

/**
 * Whether fingerprint login can be used, and what is missing when it can't.
 */
public enum FingerprintSensorState {
    /**
     * The device has no fingerprint hardware.
     */
    NOT_SUPPORTED,
    /**
     * The lock screen is not secured by a PIN, pattern or password.
     */
    NOT_BLOCKED,
    /**
     * No fingerprint is enrolled.
     */
    NO_FINGERPRINTS,
    /**
     * Hardware, a secure lock screen and an enrolled fingerprint are all present.
     */
    READY
}
