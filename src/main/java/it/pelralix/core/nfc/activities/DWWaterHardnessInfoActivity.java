package it.pelralix.core.nfc.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyCompactActivity;
import it.pelralix.core.classes.utilities.CandyUIUtility;

/**
 * Information page opened from the dishwasher water hardness screen: what the hardness levels
 * mean (ppm and German degrees per level) and when the appliance needs regeneration salt.
 */
public class DWWaterHardnessInfoActivity extends CandyCompactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_care_dw_waterhardness_info);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.NFC_DW_CARE_WATERHARDNESS);

        TextView title = (TextView) findViewById(R.id.waterhardness_info_title);
        TextView body = (TextView) findViewById(R.id.waterhardness_info_text);
        CandyUIUtility.setFontBoldNFC(title, this);
        CandyUIUtility.setFontNFC(body, this);
        title.setText(R.string.NFC_DW_CARE_SETTING_DUREZZA);
        body.setText(R.string.NFC_DW_CARE_WATERHARDNESS_INFO);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
