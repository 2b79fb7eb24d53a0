/*
 * Gives subclasses an action bar that shows only the actionbar_top layout, plus the two click
 * handlers that layout calls. openPopUpMenu builds a three-entry menu anchored at the tapped view
 * and routes each choice by its item id. openTopActionbarAds starts the ads screen.
 */
package com.galroro.onegbrammemorybooster.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.galroro.onegbrammemorybooster.R;
import com.galroro.onegbrammemorybooster.ui.SettingsActivity;
import com.galroro.onegbrammemorybooster.ui.TopActionbarAdsActivity;
import com.galroro.onegbrammemorybooster.utility.Utility;

/**
 * Base screen whose action bar carries the top bar: the settings image opens the popup menu and
 * the ads image opens TopActionbarAdsActivity (both by android:onClick in actionbar_top).
 */
public class ActionBarAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must supply an action bar, because getSupportActionBar returns null without
        // one.
        ActionBar actionBar = getSupportActionBar();
        // Custom display has to be switched on for the layout set next to be shown.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_top);
    }

    /**
     * Public with a single View parameter so that android:onClick can find it by name.
     */
    public void openPopUpMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenu().add(0, 0, 0, R.string.menu_settings);
        popup.getMenu().add(0, 1, 1, R.string.menu_rate_app);
        popup.getMenu().add(0, 2, 2, R.string.menu_more_apps);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Ids 0 and 1 are tested, and any other id (here only 2) falls through to
                // moreApps. Returning true marks the click as handled.
                if (item.getItemId() == 0) {
                    startActivity(new Intent(ActionBarAppActivity.this, SettingsActivity.class));
                } else if (item.getItemId() == 1) {
                    Utility.rateApp();
                } else {
                    Utility.moreApps();
                }
                return true;
            }
        });
        popup.show();
    }

    public void openTopActionbarAds(View v) {
        startActivity(new Intent(this, TopActionbarAdsActivity.class));
    }
}
