package com.alririo.jc.ui.activity;

import java.util.function.Predicate;

/**
 * Always returns false, whatever object it is given.
 */
public final /* synthetic */ class MainActivity$1$$ExternalSyntheticLambda0 implements Predicate {
    public final boolean test(Object obj) {
        return false;
    }
}
