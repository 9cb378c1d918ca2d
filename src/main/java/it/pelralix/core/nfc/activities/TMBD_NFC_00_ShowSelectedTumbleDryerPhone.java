package it.pelralix.core.nfc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.nfc.adapters.CandyNFCTDTabAdapter;

/**
 * Tabbed NFC tumble-dryer screen for phones (stats, programs, care), the phone twin of
 * TMBD_NFC_00_ShowSelectedTumbleDryer. It is the washer screen (toolbar, menu, remove, restart of
 * the add-on enrollment) holding the dryer: the tabs and their presenters read it from the public
 * washerNFC field, a CandyNFCTumbleDryer. Voice control opens the tumble-dryer voice assistant.
 */
public class TMBD_NFC_00_ShowSelectedTumbleDryerPhone extends WSHR_NFC_00_ShowSelectedWasherPhone {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // a type none of the washer branches takes: the washer screen loads no washer and no tabs
        getIntent().putExtra(WASHER_TYPE, "tumble_dryer");
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.NFC_TD_GEN_TUMBLER_NFC);

        washerNFC = Utility.getSharedDataManager(this).getTumbleDryerNFC();
        // the tab layout follows the pager's adapter
        ((ViewPager) findViewById(R.id.container)).setAdapter(new CandyNFCTDTabAdapter(getSupportFragmentManager(), getApplicationContext(), washerNFC));
        boldTitles(findViewById(R.id.tabs));
    }

    private void boldTitles(View tabs) {
        if (tabs instanceof TextView) {
            CandyUIUtility.setFontBoldNFC((TextView) tabs, this);
        } else if (tabs instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) tabs).getChildCount(); i++) boldTitles(((ViewGroup) tabs).getChildAt(i));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_voicecontrol) {
            startActivity(new Intent(getApplicationContext(), VoiceAssistantTDActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
