/*
 * Main screen: a wallet list fed by a view model, plus a navigation drawer that opens the settings
 * screens. onCreate wires the adapter, the drawer and the observer once, and onResume asks the
 * view model for wallets each time; the observer pushes every result into the adapter. Tapping a
 * wallet action starts a transaction screen for that wallet and transaction type. Each launch also
 * records the build's version code in preferences.
 */
package com.alririo.jc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.alririo.jc.BuildConfig;
import com.alririo.jc.R;
import com.alririo.jc.ui.adapter.WalletsAdapter;
import com.alririo.jc.ui.login.BaseLoginActivity;
import com.alririo.jc.util.preferences.Prefs;
import com.alririo.jc.viewModels.MainViewModel;

public class MainActivity extends BaseLoginActivity implements NavigationView.OnNavigationItemSelectedListener {

    private WalletsAdapter mAdapter;
    private MainViewModel viewModel;

    private static void initAds(Activity activity) {
    }

    /**
     * Back first closes an open drawer and leaves the screen only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views get
        // the no-action-bar style and the toolbar can serve as the action bar.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initAds(this);

        viewModel = new ViewModelProvider(this).get(MainViewModel.class);

        mAdapter = new WalletsAdapter(this);
        // The listener reports an adapter position and a transaction type. The type and the wallet
        // id at that position go to TransactionActivity as extras.
        mAdapter.setClickListener((position, transactionType) -> {
            Intent intent = new Intent(this, TransactionActivity.class);
            intent.putExtra("transactionType", transactionType);
            intent.putExtra("walletId", mAdapter.get(position).id);
            startActivity(intent);
        });

        RecyclerView recyclerView = findViewById(R.id.mainAccounts);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState aligns the toolbar icon with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        FrameLayout adFrameLayout = findViewById(R.id.adView);

        // With this activity as owner, updates arrive only while it is started, and the observer
        // is dropped when it is destroyed. Lists come from the requestWallets calls.
        viewModel.getWallets().observe(this, list -> mAdapter.setList(list));

        RunIfAppUpdated();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Unknown item ids start nothing, but the drawer still closes and true marks the item as
        // handled.
        int id = item.getItemId();

        Intent intent = null;
        if (id == R.id.nav_wallets) {
            intent = new Intent(this, WalletsSettingsActivity.class);
        } else if (id == R.id.nav_transfers) {
            intent = new Intent(this, TransfersActivity.class);
        } else if (id == R.id.nav_settings) {
            intent = new Intent(this, SettingsActivity.class);
        }

        if (intent != null) {
            startActivity(intent);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads wallets on every return to the screen so changes made in other screens appear;
        // the observer from onCreate applies them.
        this.viewModel.requestWallets();
    }

    /**
     * Stores the build's version code under "lastVersionIsAction" when the stored value differs,
     * with 0 as the default before the first write.
     */
    private void RunIfAppUpdated() {
        int version = Prefs.getInt(this, "infrastructure", "lastVersionIsAction", 0);
        if (BuildConfig.VERSION_CODE != version) {
            Prefs.putInt(this, "infrastructure", "lastVersionIsAction", BuildConfig.VERSION_CODE);
        }
    }
}
