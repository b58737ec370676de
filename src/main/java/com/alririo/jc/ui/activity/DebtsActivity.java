/*
 * Hosts three debt lists stacked in one container: SHOULD debts, MUST debts and completed ones.
 */
package com.alririo.jc.ui.activity;

import android.os.Bundle;

import com.alririo.jc.R;
import com.alririo.jc.db.model.Transaction.TransactionType;
import com.alririo.jc.ui.fragment.DebtFragment;
import com.alririo.jc.ui.login.BaseLoginActivity;

public class DebtsActivity extends BaseLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debts);
        setSupportActionBar(findViewById(R.id.debtsToolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment manager restores its fragments on recreation, so adding them again would
        // duplicate every list.
        if (savedInstanceState == null) {
            // Each fragment is committed in its own transaction, and this order of adding sets the
            // order of the lists in the container.
            DebtFragment debtFragment = DebtFragment.newInstance(TransactionType.SHOULD);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.debtsContainer, debtFragment)
                    .commit();
            debtFragment = DebtFragment.newInstance(TransactionType.MUST);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.debtsContainer, debtFragment)
                    .commit();
            debtFragment = DebtFragment.newInstanceCompleted();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.debtsContainer, debtFragment)
                    .commit();
        }

    }
}
