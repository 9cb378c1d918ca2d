/*
 * Runs a step-by-step assistant that adds food items to a fridge or freezer inventory, and lists
 * the stored inventory for the compartment being browsed. A single step counter walks through
 * inventory, compartment choice, spoken product name, best-before date and recap. next and prev
 * move it by one, prepareModelForView builds a fresh adapter for the step and hands it to the
 * responder, and onSelectedItem routes taps by the current step. Choices stay in fields until
 * completion writes an RFInventoryItem through Persistence and returns to the inventory step.
 * recorded and onDateSelected bring in the results of speech recognition and of the date selection
 * fragment.
 */
package it.pelralix.core.presenters;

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
import android.widget.ListAdapter;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.models.RFInventoryItem;
import it.pelralix.core.models.RFInventoryStepItem;
import it.pelralix.core.persistence.Persistence;
import it.pelralix.core.viewholders.RFItemViewHolder;
import it.pelralix.core.viewholders.RFStepItemViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class InventoryRFPresenter {
    /**
     * Request code passed to startActivityForResult for speech recognition, so the host Activity
     * can tell that result apart.
     */
    public static final int VOICE_RECOGNITION_ACTIVITY = 12;
    /**
     * Compartment codes used for browsingContainer, for the values of the compartment step items
     * and for the saved item's compartment.
     */
    public static final int FRIDGE = 0;
    public static final int FREEZER = 1;

    /**
     * Wizard order; next and prev move step by one, reaching STEP_COMPLETED saves the item, and
     * going below zero exits.
     */
    private static final int STEP_INVENTORY = 0;
    private static final int STEP_CONTAINER = 1;
    private static final int STEP_ITEM = 2;
    private static final int STEP_DATA = 3;
    private static final int STEP_RECAP = 4;
    private static final int STEP_COMPLETED = 5;
    private ArrayList<RFInventoryItem> inventoryList;
    private ListAdapter gridAdapter;

    private final InventoryRFPresenterResponder view;

    /**
     * Starts at 0, which is STEP_INVENTORY, because int fields default to zero.
     */
    private int step;
    /**
     * FRIDGE, FREEZER, or -1 while the compartment step has no choice yet; SelectorGridAdapter
     * compares it with the cell position to mark the selected cell.
     */
    private int selectedContainer;
    private String spokenItem;
    /**
     * The same best-before date twice: selectedData for display as day/month/year and
     * selectedUSFormattedData, year first, for storage.
     */
    private String selectedData, selectedUSFormattedData;
    private ArrayList<RFInventoryStepItem> stepItems;
    /**
     * Compartment whose inventory is listed, independent of selectedContainer, which is the
     * compartment chosen for the new item.
     */
    private int browsingContainer;
    /**
     * While true, tapping an inventory cell deletes that item; next and prev switch it off so
     * deletion never carries over into another step.
     */
    private boolean editMode;

    public InventoryRFPresenter(final InventoryRFPresenterResponder view) {
        this.view = view;
        browsingContainer = FRIDGE;
        editMode = false;
    }

    private Context getContext() {
        return (Context) view;
    }

    public void changeContainer(int container) {
        browsingContainer = container;
        showInventoty();
    }

    /**
     * Reloads the list from Persistence on each call and gives the view a new adapter, so
     * deletions and saved items appear.
     */
    public void showInventoty() {
        inventoryList = Persistence.getInventory(browsingContainer, getContext());
        gridAdapter = new InventoryGridAdapter(inventoryList);

        view.onInvetoryLoaded(gridAdapter);
        view.updateSelectorSwitch(browsingContainer);
    }

    public void next() {
        if (editMode) {
            editMode = false;
        }

        // Example: from STEP_RECAP (4) next makes step 5, so the item is saved instead of a new
        // screen being built.
        step++;
        if (step == STEP_COMPLETED) {
            // Complete
            onCompleted();
        } else {
            prepareModelForView();
        }
    }

    public void prev() {
        if (editMode) {
            editMode = false;
        }

        // From STEP_INVENTORY step becomes -1 and the view is asked to exit; step is not reset
        // here.
        step--;

        if (step < 0) {
            // exit
            view.onExit();
        } else {
            prepareModelForView();
        }
    }

    public void setEditMode() {
        editMode = !editMode;
        showInventoty();
    }

    /**
     * A tap means something different in each step; on STEP_RECAP it does nothing.
     */
    public void onSelectedItem(int position) {
        switch (step) {
            case STEP_ITEM:
                selectedVoice();
                break;

            case STEP_CONTAINER:
                selectedSource(position);
                break;

            case STEP_DATA:
                selectedDate();
                break;

            case STEP_INVENTORY:
                selectedItemInventory(position);

                break;
        }
    }

    private void selectedItemInventory(int position) {
        if (editMode) {
            // Removes from the in-memory list and from storage, then reloads, so position must
            // index inventoryList as last loaded by showInventoty.
            RFInventoryItem removedItem = inventoryList.remove(position);
            Persistence.removeInventoryItem(removedItem, getContext());
            showInventoty();
        }
    }

    /**
     * Entering a step resets its choice: STEP_CONTAINER clears selectedContainer, STEP_ITEM clears
     * spokenItem and STEP_DATA presets both date strings from the chosen compartment.
     */
    private void prepareModelForView() {
        switch (step) {
            case STEP_INVENTORY:
                view.setContainersVisible(true);
                showInventoty();
                break;

            case STEP_CONTAINER:
                view.setContainersVisible(false);
                selectedContainer = -1;
                showContainerSelector();
                break;

            case STEP_ITEM:
                spokenItem = null;
                showItemSelector();
                break;

            case STEP_DATA:
                selectedData = getPresetDate(true);
                selectedUSFormattedData = getPresetDate(false);
                showDateSelector();
                break;

            case STEP_RECAP:
                showRecap();
                break;
        }
    }

    private void showContainerSelector() {
        selectedContainer = -1;
        stepItems = new ArrayList<RFInventoryStepItem>();
        stepItems.add(new RFInventoryStepItem(getContext().getString(R.string.FR_FRIDGE), FRIDGE));
        stepItems.add(new RFInventoryStepItem(getContext().getString(R.string.FR_FREEZER), FREEZER));
        gridAdapter = new SelectorGridAdapter(stepItems);

        // The last argument is the column count, two for the two compartments.
        view.onSelectorStepLoaded(gridAdapter, getContext().getString(R.string.NFC_RF_SELECT_SECTION), getContext().getString(R.string.NFC_RF_INVENTORY_ASSISTANT_APPLIANCESECTOR), 2);
    }

    private void showItemSelector() {
        stepItems = new ArrayList<>();

        // Before anything is spoken the single cell shows a sample text, and Next stays hidden
        // until spokenItem is non-empty.
        if (spokenItem != null) {
            stepItems.add(new RFInventoryStepItem(1, spokenItem));
        } else {
            stepItems.add(new RFInventoryStepItem(1, getContext().getString(R.string.NFC_RF_INVENTORY_ASSISTANT_FRESHFOOD_SAMPLE)));
        }

        gridAdapter = new SelectorMicGridAdapter(stepItems);
        view.onSelectorStepLoaded(gridAdapter, getContext().getString(R.string.NFC_RF_INVENTORY_ASSISTANT_FRESHFOOD), getContext().getString(R.string.NFC_RF_INVENTORY_ASSISTANT_FRESHFOOD_SAMPLE), 1);

        if (!TextUtils.isEmpty(spokenItem)) {
            view.onNextVisible(getNextStringId(), true);
        } else {
            view.onNextVisible(false);
        }
    }

    private void selectedSource(int selection) {
        // The position is set first so the redraw marks the tapped cell, then replaced by the
        // item's compartment code; the two match because FRIDGE and FREEZER are added at positions
        // 0 and 1.
        selectedContainer = selection;
        if (gridAdapter != null) {
            ((BaseAdapter) gridAdapter).notifyDataSetChanged();
        }
        selectedContainer = stepItems.get(selection).getValueAsInt();

        view.onNextVisible(getNextStringId(), true);
    }

    private void selectedVoice() {
        try {
            // Free-form recognition in the device's default language; if no app handles the
            // intent, the view is asked to prompt for activating it.
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());

            ((Activity) view).startActivityForResult(intent, VOICE_RECOGNITION_ACTIVITY);
        } catch (ActivityNotFoundException anfe) {
            view.onTellToActivate();
        }
    }

    public void recorded(String spoken) {
        this.spokenItem = spoken;
        showItemSelector();
    }

    public void showDateSelector() {
        stepItems = new ArrayList<RFInventoryStepItem>();
        stepItems.add(new RFInventoryStepItem(2, selectedData));
        gridAdapter = new SelectorDateGridAdapter(stepItems);
        view.onSelectorStepLoaded(gridAdapter, getContext().getString(R.string.NFC_RF_INVENTORY_ASSISTANT_BESTBEFORE_TEXT), "", 1);

        // Next visibility here depends on spokenItem, which the item step already required to be
        // non-empty before Next was shown.
        if (!TextUtils.isEmpty(spokenItem)) {
            view.onNextVisible(getNextStringId(), true);
        } else {
            view.onNextVisible(false);
        }
    }

    private void selectedDate() {
        view.showSelectDateFragment();
    }

    public void onDateSelected(int day, int month, int year) {
        // Adds one to the month, then zero-pads day and month. Example: day 5 and month 2 give 05
        // and 03, so selectedData is 05/03/ followed by the year and selectedUSFormattedData is
        // the year followed by 0305.
        month += 1;
        String dayString;
        if (day < 10) {
            dayString = "0" + day;
        } else {
            dayString = String.valueOf(day);
        }

        String monthString;
        if (month < 10) {
            monthString = "0" + month;
        } else {
            monthString = String.valueOf(month);
        }

        selectedData = String.format("%s/%s/%s", dayString, monthString, year);
        selectedUSFormattedData = String.format("%s%s%s", year, monthString, dayString);
        showDateSelector();
    }

    private void showRecap() {
        ArrayList<RecapItems> items = new ArrayList<>();
        items.add(new RecapItems(getContext().getString(R.string.NFC_RF_INVENTORY_ASSISTANT_APPLIANCE_COMPARTMENT), getContainerString(selectedContainer)));
        // Only the recap text is capitalised by firstLetterUppercase; the saved label keeps
        // spokenItem unchanged.
        items.add(new RecapItems(getContext().getString(R.string.NFC_RF_INVENTORY_ASSISTANT_PRODUCT), CandyStringUtility.firstLetterUppercase(spokenItem)));
        items.add(new RecapItems(getContext().getString(R.string.NFC_RF_INVENTORY_ASSISTANT_BESTBEFORE), selectedData));
        gridAdapter = new SelectorRecapAdapter(items);
        view.onSelectorStepLoaded(gridAdapter, "", "", 1);
        view.onConfirmVisible(true);
    }

    private void onCompleted() {
        // Saves the compartment code, the spoken label and the year-first date, then returns to
        // STEP_INVENTORY and rebuilds it, which also shows the compartment selector again.
        RFInventoryItem item = new RFInventoryItem();
        item.compartment = selectedContainer;
        item.label = spokenItem;
        item.date = selectedUSFormattedData;

        Persistence.saveRFInventory(item, getContext());
        step = STEP_INVENTORY;
        prepareModelForView();
    }

    private String getContainerString(int containerCode) {
        if (containerCode == FREEZER) {
            return getContext().getString(R.string.FR_FREEZER);
        } else {
            return getContext().getString(R.string.FR_FRIDGE);
        }
    }

    private static String getToday() {
        return DateTimeUtility.getStingDD_MM_YYYY(new Date());
    }

    /**
     * Fridge items default to one week from today and freezer items to three months ahead;
     * forVisualization picks day-first text, otherwise year-first, and any other
     * selectedContainer, such as -1, gives null.
     */
    public String getPresetDate(boolean forVisualization) {
        Date today = new Date();

        if (selectedContainer == FRIDGE) {
            Date fridgePreset = DateTimeUtility.addHFieldTo(today, Calendar.WEEK_OF_MONTH, 1);
            String fridgePresetString;
            if (forVisualization) {
                fridgePresetString = DateTimeUtility.getStringDD_MM_YYYY(fridgePreset);
            } else {
                fridgePresetString = DateTimeUtility.getStingYYYYMMDD(fridgePreset);
            }
            return fridgePresetString;
        }

        if (selectedContainer == FREEZER) {
            Date freezerPreset = DateTimeUtility.addHFieldTo(today, Calendar.MONTH, 3);
            String freezerPresetString;

            if (forVisualization) {
                freezerPresetString = DateTimeUtility.getStringDD_MM_YYYY(freezerPreset);
            } else {
                freezerPresetString = DateTimeUtility.getStingYYYYMMDD(freezerPreset);
            }

            return freezerPresetString;
        }

        return null;
    }

    /**
     * Base adapter for selector steps: getItemId is always 0, and getView inflates a cell only
     * when no recycled view is given, keeping its view holder in the view's tag.
     */
    private class SelectorGridAdapter extends BaseAdapter {
        private final ArrayList<RFInventoryStepItem> list;

        public SelectorGridAdapter(ArrayList<RFInventoryStepItem> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public RFInventoryStepItem getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_rf_dual_inventory_step_item, parent, false);
                convertView.setTag(new RFStepItemViewHolder(convertView, getContext()));
            }

            ((RFStepItemViewHolder) convertView.getTag()).initWith(getItem(position), position == selectedContainer, getContext());

            return convertView;
        }
    }

    /**
     * Reuses the list handling with the microphone cell layout and no selected-cell flag.
     */
    private class SelectorMicGridAdapter extends SelectorGridAdapter {

        public SelectorMicGridAdapter(ArrayList<RFInventoryStepItem> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_rf_dual_inventory_mic_step_item, parent, false);
                convertView.setTag(new RFStepItemViewHolder(convertView, getContext()));
            }

            ((RFStepItemViewHolder) convertView.getTag()).initWith(getItem(position), getContext());

            return convertView;
        }
    }

    /**
     * Reuses the list handling with the date cell layout and no selected-cell flag.
     */
    private class SelectorDateGridAdapter extends SelectorGridAdapter {

        public SelectorDateGridAdapter(ArrayList<RFInventoryStepItem> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_rf_dual_inventory_date_step_item, parent, false);
                convertView.setTag(new RFStepItemViewHolder(convertView, getContext()));
            }

            ((RFStepItemViewHolder) convertView.getTag()).initWith(getItem(position), getContext());

            return convertView;
        }
    }

    /**
     * Shows each recap title and value in two text views set to the Crosbell font by
     * CandyUIUtility.
     */
    private class SelectorRecapAdapter extends BaseAdapter {
        private final ArrayList<RecapItems> list;

        public SelectorRecapAdapter(ArrayList<RecapItems> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public RecapItems getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_rf_dual_inventory_recap_step_item, parent, false);
                convertView.setTag(new RFRecapStepItemViewHolder(convertView));
            }

            ((RFRecapStepItemViewHolder) convertView.getTag()).initWith(getItem(position));

            return convertView;
        }

        private class RFRecapStepItemViewHolder {
            private final TextView text1, text2;

            public RFRecapStepItemViewHolder(View convertView) {
                text1 = (TextView) convertView.findViewById(R.id.cell_text);
                text2 = (TextView) convertView.findViewById(R.id.cell_text_2);

                CandyUIUtility.setFontCrosbell(text1, getContext());
                CandyUIUtility.setFontCrosbell(text2, getContext());
            }

            public void initWith(RecapItems value) {
                text1.setText(value.getTitle());
                text2.setText(value.getValue());
            }
        }
    }

    protected static int getNextStringId() {
        return R.string.GEN_NEXT;
    }

    /**
     * Lists stored inventory items; editMode goes to each cell so it can show deletion mode, and
     * list is the same ArrayList that selectedItemInventory removes from.
     */
    public class InventoryGridAdapter extends BaseAdapter {
        public final ArrayList<RFInventoryItem> list;

        public InventoryGridAdapter(ArrayList<RFInventoryItem> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public RFInventoryItem getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_rf_dual_inventory_item, parent, false);
                convertView.setTag(new RFItemViewHolder(convertView, getContext()));
            }

            ((RFItemViewHolder) convertView.getTag()).initWith(getItem(position), getContext(), editMode);

            return convertView;
        }
    }

    /**
     * Title and value pair for one recap row.
     */
    private class RecapItems {
        private final String title;
        private final String value;

        public RecapItems(String title, String value) {
            this.title = title;
            this.value = value;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }

    public void onDestroy() {
    }

    /**
     * Callbacks the presenter makes on its host; the implementing object must also be a Context,
     * and an Activity for voice input, because the presenter casts it.
     */
    public interface InventoryRFPresenterResponder {

        void onInvetoryLoaded(ListAdapter listAdapter);

        void onNextVisible(boolean b);

        void onNextVisible(int strId, boolean b);

        void onExit();

        void setContainersVisible(boolean containersVisible);

        /**
         * columns is the grid column count: 2 for the compartment choice and 1 for the other
         * steps.
         */
        void onSelectorStepLoaded(ListAdapter gridAdapter, String s, String explanation, int columns);

        void showSelectDateFragment();

        void onTellToActivate();

        void onConfirmVisible(boolean b);

        void updateSelectorSwitch(int i);
    }
}
