/*
 * Runs a fridge inventory screen as a passive view driven by InventoryRFPresenter. The activity
 * wires up buttons and a grid in initUI, then asks the presenter to show the inventory. Clicks,
 * grid taps, voice results and picked dates are all forwarded to the presenter. The presenter
 * answers through the responder callbacks, which switch the single grid between the inventory list
 * and selector steps and show or hide the next/confirm button and the fridge/freezer switch.
 * initUI must run before the first presenter call, because those callbacks use the view fields.
 */
package it.pelralix.core.activities.appliances.dualtech.fridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.activities.appliances.dualtech.classes.UICommonControls;
import it.pelralix.core.activities.enrollment.nfc.DGDatePicker;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.presenters.InventoryRFPresenter;

import java.util.ArrayList;

public class InventoryRF extends CandyFragmentActivity implements View.OnClickListener, InventoryRFPresenter.InventoryRFPresenterResponder, AdapterView.OnItemClickListener, DGDatePicker.DGDatePickerInterface {

    private TextView mainTitle;
    private TextView selectorTitle;
    private GridView selectorGrid;
    private InventoryRFPresenter presenter;
    private View nextButton;
    private View header;
    private View editContainer;
    private View additembutton;
    private TextView additembuttonText;
    private View edititem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: content view first, then the presenter, then initUI, and only then
        // showInventoty, because its callback touches views that initUI looks up.
        setContentView(R.layout.activity_fridge_rf_inventory);
        presenter = new InventoryRFPresenter(this);
        initUI();
        presenter.showInventoty();
    }

    private void initUI(){
        initHeader();

        editContainer = findViewById(R.id.edit_items_container);

        additembutton = findViewById(R.id.additembutton);
        additembutton.setOnClickListener(this);
        additembuttonText = (TextView) findViewById(R.id.additembutton_text);
        CandyUIUtility.setFontCrosbell(additembuttonText, this);

        edititem = findViewById(R.id.edit_item);
        edititem.setOnClickListener(this);
        TextView tt = (TextView) findViewById(R.id.edititembutton_text);
        CandyUIUtility.setFontCrosbell(tt, this);

        selectorContainer = findViewById(R.id.container_selector_container);

        buttonFridge = (Button) findViewById(R.id.button_select_fridge);
        buttonFridge.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell(buttonFridge, this);

        buttonFreezer = (Button)findViewById(R.id.button_select_freezer);
        buttonFreezer.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell(buttonFreezer, this);


        mainTitle = (TextView) findViewById(R.id.rf_inventory_main_title);
        CandyUIUtility.setFontCrosbell(mainTitle, this);
        selectorTitle = (TextView) findViewById(R.id.rf_inventory_step_title);
        CandyUIUtility.setFontCrosbell(selectorTitle, this);
        selectorGrid = (GridView) findViewById(R.id.rf_inventory_step_grid);
        selectorGrid.setOnItemClickListener(this);
        // The shared back and next helpers are given this activity as click listener; onClick
        // recognises those clicks by the ids back_imagebutton and next_imagebutton.
        UICommonControls.initBackButton(findViewById(R.id.back_button), this, this);
        nextButton = findViewById(R.id.next_button);
        UICommonControls.initNextButton(nextButton, this, this);

        header =findViewById(R.id.header);

        TextView tmp = (TextView) findViewById(R.id.header_product);
        CandyUIUtility.setFontCrosbell(tmp, this);
        tmp = (TextView) findViewById(R.id.header_date);
        CandyUIUtility.setFontCrosbell(tmp, this);

    }

    protected void initHeader() {
        UICommonControls.initTopAppliancesBar(R.id.scroll_appliances, "fridge", this);
    }

    @Override
    public void onDestroy() {
        // Lets the presenter release its resources; the null check covers a destroy that happens
        // before onCreate created the presenter.
        if (presenter != null){
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_imagebutton){
            presenter.prev();
        } else if (view.getId() == R.id.next_imagebutton){
            presenter.next();
        } else if (view == buttonFridge){
            // 0 selects the fridge compartment and 1 the freezer, matching how
            // updateSelectorSwitch reads the value.
            presenter.changeContainer(0);
        } else if (view == buttonFreezer){
            presenter.changeContainer(1);
        } else if (view == additembutton){
            // The add button hides itself and the presenter moves to the next step;
            // onInvetoryLoaded shows the button again.
            additembutton.setVisibility(View.GONE);
            presenter.next();
        } else if (view == edititem){
            presenter.setEditMode();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        presenter.onSelectedItem(i);
    }

    @Override
    public void onInvetoryLoaded(ListAdapter adapter) {
        // The inventory view uses one column and shows the header. The edit area appears only when
        // the inventory adapter holds items, so an empty or null list hides it. Any other adapter,
        // or a null adapter, leaves the edit area visible.
        selectorGrid.setAdapter(adapter);
        selectorGrid.setNumColumns(1);
        if (adapter != null && adapter instanceof InventoryRFPresenter.InventoryGridAdapter) {
            InventoryRFPresenter.InventoryGridAdapter iga = (InventoryRFPresenter.InventoryGridAdapter) adapter;
            int extracel = iga.list == null ? 0 : iga.list.size();
            editContainer.setVisibility(extracel>0?View.VISIBLE:View.GONE);
        } else {
            editContainer.setVisibility(View.VISIBLE);
        }
        onNextVisible(false);
        additembutton.setVisibility(View.VISIBLE);
        selectorTitle.setVisibility(View.GONE);
        header.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelectorStepLoaded(ListAdapter adapter, String title, String description, int columns) {
        // Selector steps reuse the same grid with the column count the presenter supplies. The
        // header and edit area are hidden, and the next button stays hidden until the presenter
        // shows it.
        editContainer.setVisibility(View.GONE);
        selectorTitle.setText(title);
        selectorTitle.setVisibility(View.VISIBLE);
        header.setVisibility(View.GONE);
        selectorGrid.setAdapter(adapter);
        selectorGrid.setNumColumns(columns);
        onNextVisible(false);
    }

    @Override
    public void onNextVisible(int textRes, boolean visible) {
        ((TextView) findViewById(R.id.next_label)).setText(textRes);
        onNextVisible(visible);
    }

    @Override
    public void onNextVisible(boolean visible) {
        nextButton.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    @Override
    public void onTellToActivate() {
        // Shown when voice input is unavailable. Confirming opens the store listing of a voice
        // search app through a market: URI. If no app handles that scheme, the
        // ActivityNotFoundException is caught and the web store page is opened instead.
        CandyUIUtility.showNaivePopup(getString(R.string.app_name),
                getString(R.string.NO_VOICE_APP),
                getString(R.string.GEN_OK),
                getString(R.string.GEN_CANCEL),
                this,
                new Runnable() {
                    @Override
                    public void run() {
                        final String appPackageName = "com.google.android.googlequicksearchbox";
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
            //nop
                    }
                });
    }

    @Override
    public void showSelectDateFragment() {
        // The chosen date comes back through onDateSelected, which this activity implements for
        // the picker.
        DGDatePicker dialogFragment = new DGDatePicker()  ;
                FragmentManager fm = getSupportFragmentManager();
                dialogFragment.show(fm, "");
    }

    @Override
    public void onConfirmVisible(boolean visible) {
        // Confirm reuses the next button with a confirm label.
        onNextVisible(R.string.GEN_CONFIRM, visible);
    }

    @Override
    public void onExit() {
        finish();
        overridePendingTransition(0,0);
    }

    private View selectorContainer;

    @Override
    public void updateSelectorSwitch(int selected) {
        // Only the value 1 highlights the freezer; any other value, including 0, highlights the
        // fridge.
        if (selected == 1){
            setContainerButton(buttonFridge, false);
            setContainerButton(buttonFreezer, true);
        } else {
            setContainerButton(buttonFridge, true);
            setContainerButton(buttonFreezer, false);
        }
    }

    private Button buttonFridge;
    private Button buttonFreezer;

    @Override
    public void setContainersVisible(boolean visible) {
        selectorContainer.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    /**
     * Selected shows blue text on the normal-color background; unselected shows normal-color text
     * on a transparent background.
     */
    private void setContainerButton(Button button, boolean selected) {
        if (selected){
            button.setTextColor(CandyUIUtility.getColor(R.color.candy_blue, this));
            button.setBackgroundColor(CandyUIUtility.getColor(R.color.pelralix_normalcolor, this));
        } else {
            button.setTextColor(CandyUIUtility.getColor(R.color.pelralix_normalcolor, this));
            button.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled results go to the superclass; other results are handled here and are not
        // forwarded.
        if (resultCode == RESULT_CANCELED){
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // result of the voice recognition request
        if (requestCode == 12 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> matches = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the first recognition match is sent to the presenter; an empty or missing list
            // is ignored.
            if (matches != null && !matches.isEmpty()) {
                String rec = matches.get(0);
                presenter.recorded(rec);
            }
        }
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        presenter.onDateSelected(year, month, day);
    }

    /**
     * Runnable whose run does nothing; it keeps a reference to the activity it was built with.
     */
    static class NoOpRunnable implements Runnable {
        final InventoryRF activity;

        NoOpRunnable(InventoryRF activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            /*//NOP*/
        }
    }

}
