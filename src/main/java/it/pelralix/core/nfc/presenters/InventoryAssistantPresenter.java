/*
 * Drives an inventory list screen and a step-by-step flow for adding an item: pick fridge or
 * freezer, speak the item name, choose an expiry date, then save. The delegate must also be the
 * Context and Activity, because the presenter casts it to load and save through Persistence and to
 * launch speech recognition. The step field tracks the stage; selected, confirmRecording and
 * confirmedDate move it forward, and goBack re-runs the previous stage's method. Edit mode,
 * toggled by modify, turns list taps into deletions and shows an edit icon on every row.
 */
package it.pelralix.core.nfc.presenters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.models.RFInventoryItem;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class InventoryAssistantPresenter {
    /**
     * Selects which inventory Persistence loads. It is set by showInventory and inventoryChanged
     * and reused by reloadInventory.
     */
    public int inventorySource;
    private InventoryAssistantPresenterDelegate view;
    /**
     * The steps run from 0 to 4 in flow order. goBack relies on SELECT_CONTAINER minus one being
     * SHOW_LIST.
     */
    private static final int SHOW_LIST = 0;
    public static final int SELECT_CONTAINER = 1;
    public static final int SELECT_ITEM = 2;
    public static final int SELECT_DATE = 3;
    public static final int COMPLETED = 4;
    private int step;
    private int selectedContainer;
    private String selectedItemName;
    /**
     * selectedDate is the form save stores on the item. selectedFormatdate is the text passed to
     * the delegate in the later steps and returned by getDate.
     */
    private String selectedDate;
    private String selectedFormatdate;
    /**
     * Request code used when launching speech recognition, so the Activity can recognise that
     * result among others.
     */
    public static final int VOICE_RECOGNITION_ACTIVITY = 12;
    private boolean editMode;
    /**
     * Persistence key whose presence, with any stored value, stops the disclaimer from being shown
     * again.
     */
    private static final String INVENTORY_DISCLAIMMER = "INVENTORY_DISCLAIMMER";
    /**
     * Container codes that getPresetDate compares against. Zero means no container has been chosen
     * yet.
     */
    public static final int FRIDGE = 1;
    public static final int FREEZER = 2;

    public interface InventoryAssistantPresenterDelegate{
        void onLoadedInventory(ArrayList<RFInventoryItem> inventory, boolean adding);
        void onShowStepContainer(int container, String name, String date, int currentStep);
        void onResetMic();
        void onRecognizedWords(String words);
        void onNotRecognized();
        void onSaved();
        void onTellToActivate();
        void showDisclaimer();
    }

    public InventoryAssistantPresenter(InventoryAssistantPresenterDelegate views) {
        this.view = views;
        step = SHOW_LIST;
    }

    public void onDestroy() {
        view = null;
    }

    /**
     * A delegate that is not a Context makes this cast throw ClassCastException.
     */
    private Context getContext() {
        return (Context)view;
    }

    public void showInventory(int inventorySource) {
        this.inventorySource = inventorySource;
        ArrayList<RFInventoryItem> inventory = Persistence.getInventory(inventorySource, getContext());
        view.onLoadedInventory(inventory, false);
    }

    public void reloadInventory(){
        ArrayList<RFInventoryItem> inventory = Persistence.getInventory(inventorySource, getContext());
        view.onLoadedInventory(inventory, true);
    }

    public ListAdapter getListAdapter(ArrayList<RFInventoryItem> inventory) {
        return new ListInventoryAdatpter(inventory, (Context) view);
    }

    /**
     * Entering the add flow leaves edit mode so list taps stop deleting. The container resets to
     * 0, but any earlier name and date are kept.
     */
    public void startAdding() {
        if (editMode){
            editMode = false;
        }
        step = SELECT_CONTAINER;
        selectedContainer = 0;
        prepareModel();
    }

    private void prepareModel() {
        // Only SELECT_CONTAINER has a case, so calling this in any other step does nothing.
        switch (step){
            case SELECT_CONTAINER:
                prepareModelForSelect();
        }
    }

    private void prepareModelForSelect() {
        view.onShowStepContainer(selectedContainer, selectedItemName, selectedDate, step);
    }

    public void selected(int container) {
        selectedContainer = container;
        step = SELECT_ITEM;
        // The name and date are not cleared, so returning here through goBack still shows earlier
        // choices.
        view.onShowStepContainer(selectedContainer, selectedItemName, selectedFormatdate, step);
    }

    /**
     * Requests free-form recognition in the default locale's language tag. If no activity can
     * handle the intent, the delegate is told through onTellToActivate instead.
     */
    public void startRecording() {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
            ((Activity)view).startActivityForResult(intent, VOICE_RECOGNITION_ACTIVITY);
        } catch (ActivityNotFoundException e) {
            view.onTellToActivate();
        }
    }

    /**
     * Null or empty text counts as not recognised and leaves the previous name in place.
     */
    public void recorded(String word) {
        if (!TextUtils.isEmpty(word)) {
            selectedItemName = word;
            view.onRecognizedWords(selectedItemName);
        } else {
            view.onNotRecognized();
        }
    }

    /**
     * The chosen date is kept, so getDate still returns its formatted value.
     */
    public void repeatRecording() {
        selectedItemName = null;
        view.onResetMic();
    }

    public void confirmRecording() {
        step = SELECT_DATE;
        view.onShowStepContainer(selectedContainer, selectedItemName, selectedFormatdate, step);
    }


    /**
     * Stores both date forms without notifying the delegate; confirmedDate is what moves the flow
     * on.
     */
    public void selectedDate(String date, String formatted) {
        selectedDate = date;
        selectedFormatdate = formatted;
    }

    public void confirmedDate() {
        step = COMPLETED;
        view.onShowStepContainer(selectedContainer, selectedItemName, selectedFormatdate, step);
    }

    /**
     * Builds the item from the current selections without clearing them, then reports through
     * onSaved.
     */
    public void save() {
        RFInventoryItem item = new RFInventoryItem();
        item.compartment = selectedContainer;
        item.label = selectedItemName;
        item.date = selectedDate;
        Persistence.saveRFInventory(item, getContext());
        view.onSaved();
    }

    /**
     * Clears the container, the name and the stored date, but leaves step and selectedFormatdate
     * unchanged. It then reports through onSaved just as save does.
     */
    public void reset() {
        selectedContainer = 0;
        selectedItemName = null;
        selectedDate = null;
        view.onSaved();
    }

    public void inventoryChanged(int position) {
        inventorySource = position;
        reloadInventory();
    }

    public void modify() {
        editMode = !editMode;
        reloadInventory();
    }

    /**
     * Each case re-runs the entry method of the previous stage. From SELECT_CONTAINER the step
     * drops to SHOW_LIST and the list is shown again; from COMPLETED, confirmRecording returns to
     * SELECT_DATE. SHOW_LIST has no case, so going back from the list changes nothing here.
     */
    public void goBack() {
        switch (step){
            case SELECT_CONTAINER:
                step--;
                showInventory(inventorySource);
                break;
            case SELECT_ITEM:
                startAdding();
                break;
            case SELECT_DATE:
                selected(selectedContainer);
                break;
            case COMPLETED:
                confirmRecording();
                break;
        }
    }

    public void selectedInventoryItem(RFInventoryItem item) {
        // Outside edit mode a tap on a row is ignored.
        if (editMode) {
            Persistence.removeInventoryItem(item, getContext());
            reloadInventory();
        }
    }

    public void showDisclaimer() {
        String stored = Persistence.getNFCExtraInfo(INVENTORY_DISCLAIMMER, getContext());
        // Any stored value, even an empty one, counts as already acknowledged.
        if (stored == null) {
            view.showDisclaimer();
        }
    }

    public void markShowNoMore() {
        Persistence.setNFCExtraInfo(INVENTORY_DISCLAIMMER, "true", getContext());
    }

    /**
     * Until a date is stored, this computes a preset for the chosen container and stores it as a
     * side effect. After that it returns the formatted date already chosen.
     */
    public String getDate() {
        if (selectedDate == null){
            return getPresetDate();
        } else {
            return selectedFormatdate;
        }
    }

    /**
     * For a fridge it calls addHFieldTo with Calendar.WEEK_OF_MONTH and 1; for a freezer, with
     * Calendar.MONTH and 3. Both branches store the date forms through selectedDate. With
     * container 0 nothing is stored and null is returned.
     */
    public String getPresetDate() {
        Date now = new Date();
        String formatted = null;
        if (selectedContainer == FRIDGE){
            now = DateTimeUtility.addHFieldTo(now, Calendar.WEEK_OF_MONTH, 1);
            formatted = DateTimeUtility.getStringDD_MM_YYYY(now);
            selectedDate(DateTimeUtility.getStingYYYYMMDD(now), formatted);
        } else if (selectedContainer == FREEZER){
            now = DateTimeUtility.addHFieldTo(now, Calendar.MONTH, 3);
            formatted = DateTimeUtility.getStringDD_MM_YYYY(now);
            selectedDate(DateTimeUtility.getStingYYYYMMDD(now), formatted);
        }
        return formatted;
    }

    private class ListInventoryAdatpter extends BaseAdapter{
        private final LayoutInflater inflater;
        private final ArrayList<RFInventoryItem> model;
        private final Context ctx;

        public ListInventoryAdatpter(ArrayList<RFInventoryItem> inventory, Context ctx) {
            model = inventory;
            this.ctx = ctx;
            inflater = LayoutInflater.from(this.ctx);
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of throwing.
            int count = 0;
            if (model != null){
                count = model.size();
            }
            return count;
        }

        @Override
        public RFInventoryItem getItem(int position) {
            return model.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated only when convertView is null. Its holder is kept in the tag,
            // so view lookups and font setup run once per row view, not once per bind.
            View view = convertView;
            if ( view == null ){
                view = inflater.inflate(R.layout.cell_inventory_list, parent, false );
                view.setTag(new InventoryViewHolder(view));
            }
            RFInventoryItem item = getItem(position);
            InventoryViewHolder holder = (InventoryViewHolder) view.getTag();
            holder.initWith(item);
            return view;
        }

        private class InventoryViewHolder{
            TextView label;
            TextView date;
            ImageView editIcon;

            public InventoryViewHolder(View view) {
                label = (TextView) view.findViewById(R.id.label);
                CandyUIUtility.setFontNFC(label, getContext());
                date = (TextView) view.findViewById(R.id.date);
                CandyUIUtility.setFontNFC(date, getContext());
                editIcon = (ImageView) view.findViewById(R.id.edit_icon);
            }

            public void initWith(RFInventoryItem item) {
                String label = item.label;
                String formatted = item.getDate(getContext());
                this.label.setText(label);
                date.setText(formatted);
                // editMode is read at bind time, so the reload that modify triggers updates the
                // icon on every row.
                editIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
            }
        }
    }
}
