package it.pelralix.core.nfc.activities;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyCompactActivity;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.RFInventoryItem;
import it.pelralix.core.nfc.presenters.InventoryAssistantPresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Fridge inventory assistant: the list of labelled items of the fridge or the freezer, and the
 * add-item wizard (compartment, spoken product name, best-before date, recap). The speech
 * recognizer result comes back through onActivityResult with request code
 * InventoryAssistantPresenter.VOICE_RECOGNITION_ACTIVITY.
 */
public class FRDG_NFC_InventoryAssistantActivity extends CandyCompactActivity implements
        InventoryAssistantPresenter.InventoryAssistantPresenterDelegate, View.OnClickListener, AdapterView.OnItemClickListener {

    /** What the popups' buttons do when they only close the popup. */
    private static final Runnable NOTHING = new Runnable() {
        @Override
        public void run() {
        }
    };

    private InventoryAssistantPresenter presenter;

    private View listContainer;
    private Button buttonShowFridge;
    private Button buttonShowFreezer;
    private ListView inventoryList;
    private TextView emptyText;
    private Button buttonAdd;
    private Button buttonEdit;

    private View stepContainer;
    private TextView stepTitle;
    private TextView stepValue;
    private View containerChoice;
    private Button buttonSelectFridge;
    private Button buttonSelectFreezer;
    private Button buttonMic;
    private Button buttonRepeat;
    private Button buttonConfirm;
    private Button buttonChangeDate;
    private Button buttonSave;
    private Button buttonDiscard;

    private int currentStep;
    private ArrayList<RFInventoryItem> inventory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_rf_inventory_assistant);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.main_inventoryAssistantTitle_candy);

        listContainer = findViewById(R.id.inventory_list_container);
        buttonShowFridge = (Button) findViewById(R.id.inventory_show_fridge);
        buttonShowFreezer = (Button) findViewById(R.id.inventory_show_freezer);
        inventoryList = (ListView) findViewById(R.id.inventory_list);
        emptyText = (TextView) findViewById(R.id.inventory_empty);
        buttonAdd = (Button) findViewById(R.id.inventory_add);
        buttonEdit = (Button) findViewById(R.id.inventory_edit);

        stepContainer = findViewById(R.id.inventory_step_container);
        stepTitle = (TextView) findViewById(R.id.inventory_step_title);
        stepValue = (TextView) findViewById(R.id.inventory_step_value);
        containerChoice = findViewById(R.id.inventory_step_container_choice);
        buttonSelectFridge = (Button) findViewById(R.id.inventory_select_fridge);
        buttonSelectFreezer = (Button) findViewById(R.id.inventory_select_freezer);
        buttonMic = (Button) findViewById(R.id.inventory_mic);
        buttonRepeat = (Button) findViewById(R.id.inventory_repeat);
        buttonConfirm = (Button) findViewById(R.id.inventory_confirm);
        buttonChangeDate = (Button) findViewById(R.id.inventory_change_date);
        buttonSave = (Button) findViewById(R.id.inventory_save);
        buttonDiscard = (Button) findViewById(R.id.inventory_discard);

        View[] clickables = {buttonShowFridge, buttonShowFreezer, buttonAdd, buttonEdit, buttonSelectFridge,
                buttonSelectFreezer, buttonMic, buttonRepeat, buttonConfirm, buttonChangeDate, buttonSave, buttonDiscard};
        for (View v : clickables) {
            v.setOnClickListener(this);
            if (v instanceof TextView) CandyUIUtility.setFontNFC((TextView) v, this);
        }
        CandyUIUtility.setFontBoldNFC(stepTitle, this);
        CandyUIUtility.setFontNFC(stepValue, this);
        inventoryList.setOnItemClickListener(this);

        presenter = new InventoryAssistantPresenter(this);
        presenter.showInventory(InventoryAssistantPresenter.FRIDGE);
        presenter.showDisclaimer();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Inside the wizard, back goes one step back; from the list it leaves the screen.
        if (stepContainer.getVisibility() == View.VISIBLE) {
            presenter.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int compartment = v == buttonShowFreezer || v == buttonSelectFreezer
                ? InventoryAssistantPresenter.FREEZER : InventoryAssistantPresenter.FRIDGE;
        if (v == buttonShowFridge || v == buttonShowFreezer) {
            presenter.inventoryChanged(compartment);
        } else if (v == buttonSelectFridge || v == buttonSelectFreezer) {
            presenter.selected(compartment);
        } else if (v == buttonAdd) {
            presenter.startAdding();
        } else if (v == buttonEdit) {
            presenter.modify();
        } else if (v == buttonMic) {
            presenter.startRecording();
        } else if (v == buttonRepeat) {
            presenter.repeatRecording();
        } else if (v == buttonConfirm) {
            if (currentStep == InventoryAssistantPresenter.SELECT_ITEM) {
                presenter.confirmRecording();
            } else if (currentStep == InventoryAssistantPresenter.SELECT_DATE) {
                presenter.confirmedDate();
            }
        } else if (v == buttonChangeDate) {
            pickDate();
        } else if (v == buttonSave) {
            presenter.save();
        } else if (v == buttonDiscard) {
            presenter.reset();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (inventory != null && position < inventory.size()) {
            presenter.selectedInventoryItem(inventory.get(position));
        }
    }

    private void pickDate() {
        Calendar cal = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, dayOfMonth);
                Date date = picked.getTime();
                presenter.selectedDate(DateTimeUtility.getStingYYYYMMDD(date), DateTimeUtility.getStringDD_MM_YYYY(date));
                stepValue.setText(presenter.getDate());
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == InventoryAssistantPresenter.VOICE_RECOGNITION_ACTIVITY) {
            String words = null;
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Only the first hypothesis is used, as in the voice assistants.
                if (results != null && !results.isEmpty()) {
                    words = results.get(0);
                }
            }
            presenter.recorded(words);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // InventoryAssistantPresenterDelegate

    @Override
    public void onLoadedInventory(ArrayList<RFInventoryItem> inventory, boolean adding) {
        this.inventory = inventory;
        currentStep = 0;
        stepContainer.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
        inventoryList.setAdapter(presenter.getListAdapter(inventory));
        emptyText.setVisibility(inventory == null || inventory.isEmpty() ? View.VISIBLE : View.GONE);
        boolean fridge = presenter.inventorySource != InventoryAssistantPresenter.FREEZER;
        buttonShowFridge.setSelected(fridge);
        buttonShowFreezer.setSelected(!fridge);
    }

    @Override
    public void onShowStepContainer(int container, String name, String date, int currentStep) {
        this.currentStep = currentStep;
        listContainer.setVisibility(View.GONE);
        stepContainer.setVisibility(View.VISIBLE);

        containerChoice.setVisibility(View.GONE);
        buttonMic.setVisibility(View.GONE);
        buttonRepeat.setVisibility(View.GONE);
        buttonConfirm.setVisibility(View.GONE);
        buttonChangeDate.setVisibility(View.GONE);
        buttonSave.setVisibility(View.GONE);
        buttonDiscard.setVisibility(View.GONE);
        stepValue.setText("");

        switch (currentStep) {
            case InventoryAssistantPresenter.SELECT_CONTAINER:
                stepTitle.setText(R.string.NFC_RF_INVENTORY_ASSISTANT_APPLIANCESECTOR);
                containerChoice.setVisibility(View.VISIBLE);
                break;
            case InventoryAssistantPresenter.SELECT_ITEM:
                stepTitle.setText(R.string.NFC_RF_INVENTORY_ASSISTANT_FRESHFOOD);
                stepValue.setHint(R.string.NFC_RF_INVENTORY_ASSISTANT_FRESHFOOD_SAMPLE);
                if (TextUtils.isEmpty(name)) {
                    buttonMic.setVisibility(View.VISIBLE);
                } else {
                    onRecognizedWords(name);
                }
                break;
            case InventoryAssistantPresenter.SELECT_DATE:
                stepTitle.setText(R.string.NFC_RF_INVENTORY_ASSISTANT_BESTBEFORE_TEXT);
                // The presenter proposes one week for the fridge and three months for the freezer.
                stepValue.setText(presenter.getDate());
                buttonChangeDate.setVisibility(View.VISIBLE);
                buttonConfirm.setVisibility(View.VISIBLE);
                break;
            case InventoryAssistantPresenter.COMPLETED:
                stepTitle.setText(R.string.NFC_RF_INVENTORY_ASSISTANT_PRODUCT);
                String compartment = getString(container == InventoryAssistantPresenter.FREEZER ? R.string.NFC_RF_INVENTORY_FREEZER : R.string.NFC_RF_INVENTORY_FRIDGE);
                stepValue.setText(getString(R.string.NFC_RF_INVENTORY_ASSISTANT_APPLIANCE_COMPARTMENT) + ": " + compartment + "\n"
                        + getString(R.string.NFC_RF_INVENTORY_ASSISTANT_PRODUCT) + ": " + name + "\n"
                        + getString(R.string.NFC_RF_INVENTORY_ASSISTANT_BESTBEFORE) + ": " + date);
                buttonSave.setVisibility(View.VISIBLE);
                buttonDiscard.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onResetMic() {
        stepValue.setText("");
        buttonMic.setVisibility(View.VISIBLE);
        buttonRepeat.setVisibility(View.GONE);
        buttonConfirm.setVisibility(View.GONE);
    }

    @Override
    public void onRecognizedWords(String words) {
        stepValue.setText(words);
        buttonMic.setVisibility(View.GONE);
        buttonRepeat.setVisibility(View.VISIBLE);
        buttonConfirm.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNotRecognized() {
        stepValue.setText(R.string.NFC_RF_INVENTORY_NOT_RECOGNIZED);
        buttonMic.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSaved() {
        presenter.showInventory(presenter.inventorySource == 0 ? InventoryAssistantPresenter.FRIDGE : presenter.inventorySource);
    }

    @Override
    public void onTellToActivate() {
        // OK opens the store page of the voice search app (in the browser where no store app is)
        CandyUIUtility.showNaivePopup(getString(R.string.app_name), getString(R.string.NO_VOICE_APP), getString(R.string.GEN_OK),
                getString(R.string.GEN_CANCEL), this, new Runnable() {
                    @Override
                    public void run() {
                        String page = "details?id=com.google.android.googlequicksearchbox";
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + page)));
                        } catch (ActivityNotFoundException noStore) {
                            Utility.showOnBrowser("https://play.google.com/store/apps/" + page, FRDG_NFC_InventoryAssistantActivity.this);
                        }
                    }
                }, NOTHING);
    }

    @Override
    public void showDisclaimer() {
        CandyUIUtility.showNaivePopup(getString(R.string.app_name), getString(R.string.NFC_RF_INVENTORY_DISCLAIMER),
                getString(R.string.GEN_OK), getString(R.string.GEN_SHOW_NOMORE), this, NOTHING, new Runnable() {
                    @Override
                    public void run() {
                        presenter.markShowNoMore();
                    }
                });
    }
}
