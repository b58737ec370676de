/*
 * Unchecked exception that only passes its message on to RuntimeException.
 */
package com.alririo.jc.exceptions;

public class JCCrashRuntimeException extends RuntimeException {

    public JCCrashRuntimeException(String message) {
        super(message);
    }

}
