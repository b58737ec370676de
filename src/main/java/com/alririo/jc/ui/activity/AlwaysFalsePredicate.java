/*
 * A raw Predicate whose test rejects every object, null included.
 */
package com.alririo.jc.ui.activity;

import java.util.function.Predicate;

public final class AlwaysFalsePredicate implements Predicate {
    public final boolean test(Object obj) {
        return false;
    }
}
