/*
 * Base activity for the washer screens. On create it sets the default font, loads the washer from
 * the data manager and locks orientation: portrait on phones, landscape otherwise.
 * attachBaseContext wraps every context so the font setting applies to inflated views. Between
 * onResume and onPause the activity registers three maintenance notification callbacks with the
 * shared NotificationManager and then removes them, so they are bound to the activity only while
 * it is in the foreground. Subclasses read the washer through getWasher and swap fragments with
 * addFragment.
 */
package it.pelralix.core.axibianca.ui.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyCompactActivity;
import it.pelralix.core.axibianca.helper.DialogHelper;
import it.pelralix.core.axibianca.manager.NotificationManager;
import it.pelralix.core.axibianca.manager.Preferences;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AbActivity extends CandyCompactActivity {

    /**
     * Reloaded by getData on every create and resume; it is null whenever the data manager has no
     * washer, and getData then closes the activity.
     */
    protected Washer mWasher;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any subclass calls setContentView, so views inflated later already get the
        // default font.
        initFont();
        getData();

        // The orientation is requested on every create, so rotating the device never switches
        // layouts.
        if (Utility.isPhone(this)) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The Calligraphy wrapper is what makes the font configured in initFont apply to views
        // inflated from this context.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(
                newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched again on resume so that a washer replaced in the data manager while the activity
        // was paused is picked up.
        getData();

        NotificationManager nm = NotificationManager.get();

        // Each callback receives a cycle count and shows a single-action dialog; the OK handler
        // here is empty, so acknowledging a filter cleaning stores nothing.
        nm.addFilterCleaningNotification(cycles -> DialogHelper.showSingleActionCustomDialog(
                AbActivity.this,
                R.layout.custom_dialog,
                getString(R.string.CNY_NOTIF_MAINTENANCE_SECTION_TITLE),
                getString(R.string.CNY_NOTIF_MAINTENANCE_FILTER_CLEANING),
                getString(R.string.GEN_OK),
                view -> {
                },
                true));

        nm.addFullCheckupNotification(cycles -> DialogHelper.showSingleActionCustomDialog(
                AbActivity.this,
                R.layout.custom_dialog,
                getString(R.string.CNY_NOTIF_MAINTENANCE_SECTION_TITLE),
                getString(R.string.CNY_NOTIF_FULL_CHECKUP),
                getString(R.string.GEN_OK),
                view -> {
                    // Saves the cycle count that came with the notification as the last checkup
                    // count.
                    Preferences.getInstance(AbActivity.this).setLastCheckupCycles(cycles);
                },
                true));

        nm.addLimestoneCleaningNotification(cycles -> DialogHelper.showSingleActionCustomDialog(
                AbActivity.this,
                R.layout.custom_dialog,
                getString(R.string.CNY_NOTIF_MAINTENANCE_SECTION_TITLE),
                getString(R.string.CNY_NOTIF_MAINTENANCE_RESISTANCE_CLEANING),
                getString(R.string.GEN_OK),
                view -> {
                    // Saves the cycle count that came with the notification as the last limestone
                    // cleaning count.
                    Preferences.getInstance(AbActivity.this).setLastLimestoneCycles(cycles);
                },
                true));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the same three callbacks registered in onResume keeps the dialogs tied to a
        // visible activity.
        NotificationManager nm = NotificationManager.get();
        nm.removeFilterCleaningNotification();
        nm.removeFullCheckupNotification();
        nm.removeLimestoneCleaningNotification();
    }

    protected void getData() {
        mWasher = CandyDataManager.getInstance(getApplicationContext()).getAxiBiancaWasher();
        if (mWasher == null) {
            // finish() only schedules the close and does not return from the caller, so code after
            // getData still runs with mWasher null.
            finish();
        }
    }

    private void initFont() {
        // initDefault replaces the global default configuration, so each activity created resets
        // it to the same font.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_normal))
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    public Washer getWasher() {
        return mWasher;
    }

    public void setWasher(Washer washer) {
        this.mWasher = washer;
    }

    protected void addFragment(Fragment fragment, int container) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes whatever fragment is in the container, and the change is applied when
        // the committed transaction runs.
        ft.replace(container, fragment);
        ft.commit();
    }

}
