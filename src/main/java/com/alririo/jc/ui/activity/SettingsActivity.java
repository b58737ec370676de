/*
 * Shows the settings list and sends each tapped row to a screen or a choice dialog. onCreate
 * builds the rows as a list whose indexes are the positions the click listener switches on, so
 * adding, removing or reordering a row means changing the matching case as well. Theme, wallet
 * sorting and sum display are stored through Prefs as integer indexes into string arrays, and each
 * dialog reads the stored index again when it opens.
 */
package com.alririo.jc.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.App;
import com.alririo.jc.R;
import com.alririo.jc.ui.adapter.SettingsAdapter;
import com.alririo.jc.ui.adapter.model.Setting;
import com.alririo.jc.ui.intro.QrIntroActivity;
import com.alririo.jc.ui.login.BaseLoginActivity;
import com.alririo.jc.util.AppUtil;
import com.alririo.jc.util.preferences.InfrastructurePreference;
import com.alririo.jc.util.preferences.Prefs;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseLoginActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Toolbar toolbar;
        SettingsAdapter adapter;
        RecyclerView itemList;
        DividerItemDecoration dividerItemDecoration;
        String[] sortWalletsArray;
        String[] themes;
        int selectedTheme;
        int selectedSort;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Toolbar
        toolbar = findViewById(R.id.settingsToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        themes = getResources().getStringArray(R.array.themes_array);

        // Adapter and list
        selectedTheme = Prefs.getInt(this, "night-mode", "mode", 0);
        sortWalletsArray = getResources().getStringArray(R.array.sort_wallets_array);
        selectedSort = Prefs.getInt(this, "infrastructure", "sortWalletsOnMainActivity", 0);
        final List<Setting> settingList = new ArrayList<>();
        settingList.add(new Setting(getString(R.string.drawer_currencies), getString(R.string.settings_currencies_info)));
        settingList.add(new Setting(getString(R.string.drawer_backup), getString(R.string.create_backup)));
        settingList.add(new Setting(getString(R.string.theme), themes[selectedTheme]));
        settingList.add(new Setting(getString(R.string.password_protection), getString(R.string.password_protection_description)));
        settingList.add(new Setting(getString(R.string.sort_wallets), sortWalletsArray[selectedSort]));
        settingList.add(new Setting(getString(R.string.settings_display_sum), getString(R.string.settings_display_sum_description)));
        // The third argument is true only when the stored locale country equals "RU".
        settingList.add(new Setting(getString(R.string.settings_qr), getString(R.string.settings_qr_description), "RU".equals(InfrastructurePreference.getLocaleCountry(this))));
        settingList.add(new Setting(getString(R.string.drawer_csv), getString(R.string.create_csv)));
        // Positions 8 and 9 are rows with empty text and have no case in the click switch, so
        // tapping them does nothing; About stays at position 10.
        settingList.add(new Setting("", ""));
        settingList.add(new Setting("", ""));
        settingList.add(new Setting(getString(R.string.drawer_about), getString(R.string.info)));
        adapter = new SettingsAdapter(settingList, this);
        // position is the index in settingList. Rows without their own screen open a single-choice
        // dialog preselected with the stored value.
        adapter.setClickListener((view, position) -> {
            switch (position) {
                case 0:
                    startActivity(new Intent(this, CurrencyRatesActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(this, BackupActivity.class));
                    break;
                case 2:
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // The theme is read again here rather than taken from selectedTheme, so the
                    // checked item follows the stored preference.
                    int storedTheme = Prefs.getInt(this, "night-mode", "mode", 0);
                    builder.setTitle(getString(R.string.theme))
                            .setSingleChoiceItems(themes, storedTheme, (dialog, which) -> {
                                // Choosing a theme stores it, applies night mode, then restarts
                                // the app so screens are drawn with the new theme. The key pair
                                // "night-mode"/"mode" must match the one read in onCreate.
                                Prefs.putInt(this, "night-mode", "mode", which);
                                App.initNightMode(this);
                                AppUtil.restart(this);
                                dialog.dismiss();
                            });
                    builder.create().show();
                    break;
                case 3:
                    startActivity(new Intent(this, SettingsSecureActivity.class));
                    break;
                case 4:
                    AlertDialog.Builder sortWalletsDialog = new AlertDialog.Builder(this);
                    int storedSort = Prefs.getInt(SettingsActivity.this, "infrastructure", "sortWalletsOnMainActivity", 0);
                    sortWalletsDialog.setTitle(getString(R.string.sort_wallets))
                            .setSingleChoiceItems(sortWalletsArray, storedSort, (dialog, which) -> {
                                // Unlike the theme, the sort choice updates the row text in place
                                // and refreshes the adapter instead of restarting. For example,
                                // choosing item 1 shows sortWalletsArray[1] and stores 1.
                                settingList.get(position).description = sortWalletsArray[which];
                                adapter.notifyDataSetChanged();
                                Prefs.putInt(SettingsActivity.this, "infrastructure", "sortWalletsOnMainActivity", which);
                                dialog.dismiss();
                            });
                    sortWalletsDialog.create().show();
                    break;
                case 5:
                    // The sum display choice is only stored; its row keeps a fixed description, so
                    // nothing in the list changes.
                    AlertDialog.Builder displaySumDialog = new AlertDialog.Builder(SettingsActivity.this);
                    displaySumDialog
                            .setTitle(R.string.settings_display_sum)
                            .setSingleChoiceItems(
                                    getResources().getStringArray(R.array.display_sum_array),
                                    Prefs.getInt(
                                            SettingsActivity.this,
                                            "infrastructure",
                                            "displaySumOnMainActivity",
                                            0),
                                    (dialog, which) -> {
                                        Prefs.putInt(
                                                SettingsActivity.this,
                                                "infrastructure",
                                                "displaySumOnMainActivity",
                                                which);
                                        dialog.dismiss();
                                    });
                    displaySumDialog.create().show();
                    break;
                case 6:
                    startActivity(new Intent(this, QrIntroActivity.class));
                    break;
                case 7:
                    startActivity(new Intent(this, ReportActivity.class));
                    break;
                case 10:
                    startActivity(new Intent(this, AboutActivity.class));
                    break;
            }
        });
        // Rows are stacked vertically with a divider drawable between them.
        itemList = findViewById(R.id.settingsList);
        itemList.setLayoutManager(new LinearLayoutManager(this));
        itemList.setAdapter(adapter);
        dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        itemList.addItemDecoration(dividerItemDecoration);
    }
}
