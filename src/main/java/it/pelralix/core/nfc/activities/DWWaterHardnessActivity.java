/*
 * Lets the user read and write a dishwasher's water hardness level over NFC and shows the level
 * table as a selectable list. onStart builds the table (eight rows for digit models, six
 * otherwise) and restores the last known level from Persistence. A read or write builds a command
 * message and hands it to NFCLibrary together with a runnable that opens a wait dialog and, 500 ms
 * later, sends the command prepared in STDriver. Results come back through the
 * NFCSendCommandInterface callbacks, which update the shared selected and actual fields, persist
 * the level and rebuild the list adapter, whose rows are coloured by those two fields.
 */
package it.pelralix.core.nfc.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import it.candy.nfclibrary.classes.NFCLibrary;
import it.candy.nfclibrary.classes.STDriver;
import it.candy.nfclibrary.interfaces.NFCSendCommandInterface;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;
import it.candy.nfclibrary.models.dishwasher.CandyNFCCommandMessage_DW_19_SET_DW_WATER_HARDNESS;
import it.candy.nfclibrary.models.dishwasher.CandyNFCCommandMessage_DW_20_GET_DW_WATER_HARDNESS;
import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyCompactActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.nfc.dialogs.NFCCareWaitNFCDialog;
import it.pelralix.core.nfc.models.CandyNFCCallInfo;
import it.pelralix.core.persistence.Persistence;

import java.util.Timer;
import java.util.TimerTask;

public class DWWaterHardnessActivity extends CandyCompactActivity implements View.OnClickListener, AdapterView.OnItemClickListener, NFCSendCommandInterface, NFCCareWaitNFCDialog.NFCCareWaitNFCDialogInterface {

    /**
     * Key under which the last known level is persisted as a decimal string; updateDBValue writes
     * it and initUI reads it back.
     */
    private static final String ACTUAL_HARDNESS = "actual_gardness";
    private ListView listOptions;
    private OptionsAdapter adapter;
    private View transferButton;
    private View readButton;
    public static final String READ = "read";
    public static final String WRITE = "write";
    private ProgressDialog pd;
    private String textNo;
    private String textYes;
    /**
     * Rows shown in the list. Each row's index equals the level in column 0, so a tapped position
     * can be sent unchanged as the hardness value; getView shows the columns as level, ppm, dH and
     * saltLack.
     */
    String[][] model;

    private View infoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_care_dw_waterhardness);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Yes/No strings are loaded before prepareModel because the table embeds them in its
        // last column; in the reverse order those cells would hold null.
        textYes = getString(R.string.GEN_YES);
        textNo = getString(R.string.GEN_NO);
        // Both run on every onStart, so coming back to the activity rebuilds the table and
        // re-reads the persisted level.
        prepareModel();
        initUI();
    }

    private void prepareModel() {
        // Digit models get levels 0 to 7, other models get levels 0 to 5; in both tables only
        // level 0 shows the No text.
        if (Utility.getSharedDataManager(this).getDishWasherNFC().isDigit()) {
            model = new String[][] {
                    { "0", "0-5", "0-3", textNo },
                    { "1", "6-10", "4-6", textYes },
                    { "2", "11-20", "7-11", textYes },
                    { "3", "21-30", "12-16", textYes },
                    { "4", "31-40", "17-22", textYes },
                    { "5", "41-50", "23-27", textYes },
                    { "6", "51-60", "28-33", textYes },
                    { "7", "61-90", "34-50", textYes }
            };
        } else {
            model = new String[][] {
                    { "0", "0-5", "0-3", textNo },
                    { "1", "6-10", "4-6", textYes },
                    { "2", "11-20", "7-11", textYes },
                    { "3", "21-30", "12-16", textYes },
                    { "4", "31-40", "17-22", textYes },
                    { "5", "41-50", "23-27", textYes },
            };
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initUI() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.NFC_DW_CARE_WATERHARDNESS);


        // The stored level only marks a row as current. A missing value, or one that fails to
        // parse such as "abc", gives -1, which matches no list position, so no row is marked.
        String savedHardness = Persistence.getNFCExtraInfo(ACTUAL_HARDNESS, this);
        if (!TextUtils.isEmpty(savedHardness)) {
            try {
                actual = Integer.parseInt(savedHardness);
            } catch (Exception e) {
                actual = -1;
            }
        } else {
            actual = -1;
        }
        TextView explanation = WidgetLib.getAsTextView(R.id.explanation, this);
        CandyUIUtility.setFontNFC(explanation, this);
        infoButton = findViewById(R.id.activity_waterhardness_info_button);
        infoButton.setOnClickListener(this);
        transferButton = findViewById(R.id.activity_waterhardness_transfersettings);
        transferButton.setOnClickListener(this);

        readButton = findViewById(R.id.activity_waterhardness_readsettings);
        readButton.setOnClickListener(this);

        listOptions = (ListView) findViewById(R.id.activity_waterhardness_options);
        updateList();
        listOptions.setOnItemClickListener(this);
    }

    /**
     * A new adapter is set instead of notifying the old one, so every visible row is redrawn with
     * the current selected and actual values.
     */
    private void updateList() {
        adapter = new OptionsAdapter(model);
        listOptions.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == infoButton) {
            Intent myIntent = new Intent(getApplicationContext(), DWWaterHardnessInfoActivity.class);
            startActivity(myIntent);
            overridePendingTransition(0, 0);
        } else if (v == readButton) {
            read();
        } else if (v == transferButton) {
            transfer();
        }
    }

    private void read() {
        // mode records the operation in flight, but onNFCCommandSuccess tells the results apart by
        // message class, not by this field.
        mode = READ;

        CandyNFCCommandMessage_DW_20_GET_DW_WATER_HARDNESS message = new CandyNFCCommandMessage_DW_20_GET_DW_WATER_HARDNESS();
        message.init();
        message.calcCRC();

        String title = getString(R.string.NFC_DW_CARE_SETTING_DUREZZA);
        String operation = getString(R.string.NFC_CARE_INPROGRESS);
        String message1 = CandyStringUtility.internationalize(this, R.string.NFC_GEN_STATS_PLACING_INSTRUCTION, new String[]{""});

        // The call info attached as the message tag carries the title, the operation text and the
        // placing instruction, with icon 0.
        CandyNFCCallInfo call = new CandyNFCCallInfo();
        call.message = message1;
        call.progName = title;
        call.operation = operation;
        call.icon = 0;
        message.setTag(call);

        // Outside demo mode, and always in kiosk mode, the command goes through NFCLibrary with
        // the wait-dialog runnable. In demo mode without kiosk no tag is touched and the success
        // callback is called at once with null bytes.
        if (!CandyApplication.isDemo(this) || CandyApplication.isKiosk) {
            NFCLibrary.sendCommandOnTag(message, getlWaitForCheck());
        } else {
            onNFCCommandSuccess(null, message);
        }
    }

    int selected = -1;
    private int actual;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A tap only marks a row; nothing is written until transfer. For example, tapping position
        // 3 sets selected to 3 and that row is drawn in the accent colour.
        selected = i;
        updateList();
    }

    private void transfer() {
        // Without a tapped row nothing is sent. A successful write resets selected to -1, so each
        // write needs a new tap.
        if (selected == -1) return;
        mode = WRITE;
        CandyNFCCommandMessage_DW_19_SET_DW_WATER_HARDNESS message = new CandyNFCCommandMessage_DW_19_SET_DW_WATER_HARDNESS();
        message.init();
        // The list position is the value written, so position 4 writes level 4. The checksum step
        // comes after it, so it sees the final message content.
        message.setWaterHardness(selected);
        message.calcCRC();

        String title = getString(R.string.NFC_DW_CARE_SETTING_DUREZZA);
        String operation = getString(R.string.NFC_CARE_INPROGRESS);
        String message1 = CandyStringUtility.internationalize(this, R.string.NFC_GEN_STATS_PLACING_INSTRUCTION, new String[]{""});


        CandyNFCCallInfo call = new CandyNFCCallInfo();
        call.message = message1;
        call.progName = title;
        call.operation = operation;
        call.icon = 0;
        message.setTag(call);
        if (!CandyApplication.isDemo(this) || CandyApplication.isKiosk) {
            NFCLibrary.sendCommandOnTag(message, getlWaitForCheck());
        } else {
            onNFCCommandSuccess(null, message);
        }
    }

    /**
     * The runnable is handed to NFCLibrary.sendCommandOnTag, which decides when willWaitForCheck
     * runs.
     */
    private Runnable getlWaitForCheck() {
        return new Runnable() {
            @Override
            public void run() {
                willWaitForCheck();
            }
        };
    }

    private void willWaitForCheck() {
        // The dialog is kept in a field so onNFCTagPresenceConfirmed can dismiss it. This activity
        // is set as its responder, so it receives onWaitNFCCanceled.
        dialog = new NFCCareWaitNFCDialog();
        dialog.responder = this;
        Bundle bundle = new Bundle();
        int applianceSynchIcon = getApplianceSynchIcon();
        bundle.putInt("appl_icon", applianceSynchIcon);
        bundle.putString("title.2", getString(R.string.NFC_DW_CARE_WATERHARDNESS));
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "");
        // After 500 ms the command held by STDriver is sent, through the kiosk path when kiosk
        // mode is on, with this activity receiving the callbacks.
        final Timer synch = new Timer();
        synch.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside run makes the timer one-shot and lets its thread end once this
                // task returns.
                synch.cancel();
                if (CandyApplication.isKiosk) {
                    NFCLibrary.sendCommandKiosk(STDriver.getCommand(), "", DWWaterHardnessActivity.this);
                }else {
                    NFCLibrary.sendCommand(STDriver.getCommand(), DWWaterHardnessActivity.this);
                }
            }
        }, 500);
    }

    private String mode;

    private NFCCareWaitNFCDialog dialog;

    private int getApplianceSynchIcon() {
        return R.drawable.phone_dishwasher_img;
    }

    /////////////PASSIVE COMMANDS PROTOCOL
    @Override
    public void onNFCCommandFailure(Exception e, CandyNFCCommandMessageBase candyNFCCommandMessageBase) {
        // A failure only hides the progress dialog. selected and actual keep their values, so a
        // transfer can be retried with the same row.
        CandyUIUtility.hideWaitProgress(this, pd);
    }

    @Override
    public void onNFCCommandSuccess(byte[] bytes, CandyNFCCommandMessageBase candyNFCCommandMessageBase) {
        // After a successful write the tapped level becomes the current one and is persisted. The
        // selection is cleared so that row changes from the accent colour to the current-level
        // colour.
        if (candyNFCCommandMessageBase instanceof CandyNFCCommandMessage_DW_19_SET_DW_WATER_HARDNESS) {
            actual = selected;
            selected = -1;
            updateDBValue(actual);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateList();
                }
            });
        } else if (candyNFCCommandMessageBase instanceof CandyNFCCommandMessage_DW_20_GET_DW_WATER_HARDNESS) {
            CandyNFCCommandMessage_DW_20_GET_DW_WATER_HARDNESS message = (CandyNFCCommandMessage_DW_20_GET_DW_WATER_HARDNESS) candyNFCCommandMessageBase;
            // The level decoded from the reply replaces the persisted and displayed current level,
            // and any pending selection is dropped.
            int waterHardness = message.getWaterHardness(bytes);
            updateDBValue(waterHardness);
            selected = -1;
            actual = waterHardness;
            // The refresh is posted with runOnUiThread so the ListView is changed on the UI
            // thread, whichever thread delivers this callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateList();
                }
            });

        }
        CandyUIUtility.hideWaitProgress(this, pd);
    }

    private void updateDBValue(int waterHardness) {
        // Stored as a decimal string, so level 3 becomes "3", which initUI parses back to 3.
        Persistence.setNFCExtraInfo(ACTUAL_HARDNESS, waterHardness+"", this);
    }

    @Override
    public void onUpdateJob(int i, int i1, CandyNFCCommandMessageBase candyNFCCommandMessageBase) {
    }

    //////////////////////WAITING DIALOGS MANAGEMENT
    @Override
    public void onNFCTagPresenceConfirmed(CandyNFCCommandMessageBase candyNFCCommandMessageBase) {
        // Once the tag is detected, the wait dialog is replaced by a progress dialog. The pd check
        // keeps a second progress dialog from being stacked on one that is already showing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                if (pd == null || !pd.isShowing()) {
                    pd = CandyUIUtility.showWaitProgress(DWWaterHardnessActivity.this, R.string.GEN_WAIT);
                    pd.show();
                }
            }
        });
    }

    @Override
    public void onWaitNFCCanceled(DialogFragment dialogFragment) {
        // Cancelling the wait dialog interrupts the wait in STDriver, so the pending command is
        // not sent to a tag.
        STDriver.getCommand();
        STDriver.interruptWait();
    }

    private class OptionsAdapter extends BaseAdapter {

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

        public OptionsAdapter(String[][] model) {
        }

        @Override
        public int getCount() {
            // Reads the activity's model field, so the row count follows the table prepareModel
            // built: 8 or 6.
            return model.length;
        }

        @Override
        public String[] getItem(int i) {
            return model[i];
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View rowView = view;
            // A row layout is inflated only when no recycled view is passed in. Its holder is kept
            // in the view tag so that findViewById runs once per inflated row.
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.cell_waterhardness, viewGroup, false);
                rowView.setTag(new OptionViewHolder(rowView));
            }
            OptionViewHolder holder = (OptionViewHolder) rowView.getTag();
            final String [] cellData = getItem(i);
            String hardnessLevel = cellData[0];
            String ppm = cellData[1];
            String dH = cellData[2];
            String saltLack = cellData [3];
            holder.text1.setText(hardnessLevel);
            holder.text2.setText(ppm);
            holder.text3.setText(dH);
            holder.text4.setText(saltLack);
            // The selection colour wins, so if the tapped row is also the current level it shows
            // the accent colour. Every other row is set to white explicitly because a recycled
            // view keeps its previous background.
            if (selected == i) {
                rowView.setBackgroundColor(ContextCompat.getColor(DWWaterHardnessActivity.this, R.color.colorAccent));
            } else {
                if (actual == i) {
                    rowView.setBackgroundColor(ContextCompat.getColor(DWWaterHardnessActivity.this, R. color.pelralix_errorfragmentbg));
                } else {
                    rowView.setBackgroundColor(Color.WHITE);
                }
            }
            return rowView;
        }
    }

    /**
     * Holds the four text views of one cell_waterhardness row, looked up once when the row is
     * inflated.
     */
    private class OptionViewHolder {

        private final TextView text1;
        private final TextView text2;
        private final TextView text3;

        private final TextView text4;

        public OptionViewHolder(View view) {
            text1 = (TextView) view.findViewById(R.id.text1);
            text2 = (TextView) view.findViewById(R.id.text2);
            text3 = (TextView) view.findViewById(R.id.text3);
            text4 = (TextView) view.findViewById(R.id.text4);
        }
    }
}
