/*
 * Drives a drink-cooling assistant through an optional disclaimer, a selection of drink, container
 * and starting temperature, and a computed time result that is confirmed back to the delegate.
 * Which choices are offered depends on the fridge technology given at construction. Each choice
 * list holds raw keys with a placeholder inserted at index 0, plus a parallel list of localized
 * labels built by matching those keys against the keys arrays. next advances a step counter, and
 * changedSpinner records the indices the result uses. The delegate must also be a Context, and an
 * Activity for the disclaimer flag, because it is cast to both.
 */
package it.pelralix.core.nfc.presenters;

import android.app.Activity;
import android.content.Context;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.datamanager.CandyDrinkAssistantManager;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;

public class NFCDrinkAssistantPresenter {

    /**
     * keysDrink[i] and drinksStringKeys[i] describe the same entry, with index 0 as the
     * placeholder prompt; search finds a key's index here, and initStrings reads the label key at
     * that index.
     */
    public static final String[] keysDrink = {"Select drink",
        "Wine",
        "Spirits",
        "Beer",
        "Soft drink",
        "Juice",
        "Water"
    };

    public static final String[] keysContainer = {
        "Select container",
        "33 cl Tin can",
        "50 cl Tin can",
        "66 cl Glass bottle",
        "75 cl Glass bottle",
        "50 cl Plastic bottle",
        "1 lt Plastic bottle",
        "1.5 lt Plastic bottle",
        "1 lt Carton package",
        "1.5 lt Carton package"
    };

    public static final String[] keysTemperature = {
            "Select temperature",
            "Ambient",
            "Warm"
    };

    /**
     * This array must keep the same length and order as keysDrink, because initStrings indexes it
     * with positions found in keysDrink.
     */
    public static final String [] drinksStringKeys = new String[]{
            "NFC_RF_FUNCTIONS_SMART_DRINK_SELECTDRINK",
            "NFC_RF_ASSISTANT_WINE",
            "NFC_RF_ASSISTANT_SPIRITS",
            "NFC_RF_ASSISTANT_BEER",
            "NFC_RF_ASSISTANT_SOFT_DRINK",
            "NFC_RF_ASSISTANT_JUICE",
            "NFC_RF_ASSISTANT_WATER"
    };
    /**
     * Parallel to keysContainer, entry for entry.
     */
    public static final String [] containerStringKeys = new String[]{
            "NFC_RF_FUNCTIONS_SMART_DRINK_SELECTCONTAINER",
            "NFC_RF_ASSISTANT_33_CL_CAN",
            "NFC_RF_ASSISTANT_50_CL_CAN",
            "NFC_RF_ASSISTANT_66_GLASS_BOTTLE",
            "NFC_RF_ASSISTANT_75_GLASS_BOTTLE",
            "NFC_RF_ASSISTANT_50_PLASTIC_BOTTLE",
            "NFC_RF_ASSISTANT_1_PLASTIC_BOTTLE",
            "NFC_RF_ASSISTANT_15_PLASTIC_BOTTLE",
            "NFC_RF_ASSISTANT_1_CARTON_PACKAGE",
            "NFC_RF_ASSISTANT_15_CARTON_PACKAGE"
    };
    /**
     * Parallel to keysTemperature, entry for entry.
     */
    public static final String [] temperatureStringKeys = new String[]{
            "NFC_RF_FUNCTIONS_SMART_DRINK_SELECTTEMPERATURE",
            "NFC_RF_ASSISTANT_AMBIENT",
            "NFC_RF_ASSISTANT_WARM"
    };


    /**
     * Tags passed to changedSpinner to say which selection changed.
     */
    public static final int DRINK_SPINNER = 0;
    public static final int CONTAINER_SPINNER = 1;
    public static final int TEMPERATURE_SPINNER = 2;

    private final ArrayList<String> availableDrinksKey;
    private final ArrayList<String> availableContainersKey;
    private final ArrayList<String> availableTemperatureKey;

    /**
     * Index 0 is always the inserted placeholder, so 0 means nothing selected yet.
     */
    private int indexDrink = 0;
    private int indexContainer = 0;
    private int indexTemperature = 0;


    protected final ArrayList<String> availableDrinksString;
    private final ArrayList<String> availableContainersString;
    private final ArrayList<String> availableTemperatureString;

    protected NFCDrinkAssistantPresenterDelegate view;
    private boolean showNoMore;
    /**
     * Time computed at the result step, kept so that onFinish can report it.
     */
    private int lastResult;
    private String fridgeTech;


    /**
     * step starts at STEP_DISCLAIMER and next increments it before switching, so the first next
     * enters STEP_SELECT; values beyond STEP_COMPLETE match no case and do nothing.
     */
    private static final int STEP_DISCLAIMER = 0;
    private static final int STEP_SELECT = 1;
    private static final int STEP_RESULT = 2;
    private static final int STEP_COMPLETE = 3;

    protected int step;

    /**
     * Storage key for the opt-out; any stored value counts as opted out, since isShowDisclaimer
     * only checks for null.
     */
    protected static final String SHOW_DRINK_DISCLAIMER = "show.drink.disclaimer";

    public NFCDrinkAssistantPresenter(NFCDrinkAssistantPresenterDelegate view, String fridgetech) {
        this.view = view;
        this.fridgeTech = fridgetech;
        step = STEP_DISCLAIMER;

        // This cast throws ClassCastException unless the delegate is a Context.
        Context context = ((Context)view);
        CandyDrinkAssistantManager.init(context);
        availableDrinksKey =        CandyDrinkAssistantManager.getAvailableDrinksForTech(fridgeTech);
                                    // The placeholders go in at index 0, so the lists returned by
                                    // the manager must accept add.
                                    availableDrinksKey .add(0,keysDrink[0]);
        availableContainersKey =    CandyDrinkAssistantManager.getAvailableContainerForTech(fridgeTech);
                                    availableContainersKey.add(0,keysContainer[0]);
        availableTemperatureKey =   CandyDrinkAssistantManager.getAvailableStartTempForTech(fridgeTech);
                                    availableTemperatureKey.add(0,keysTemperature[0]);

        // Labels line up one to one with the key lists, so a spinner position indexes both.
        availableDrinksString =       initStrings(availableDrinksKey,     keysDrink,      drinksStringKeys,       context);
        availableContainersString =   initStrings(availableContainersKey, keysContainer,  containerStringKeys,    context);
        availableTemperatureString =  initStrings(availableTemperatureKey,keysTemperature,temperatureStringKeys, context);
    }


    public void onDestroy() {
        // Afterwards no step method may run, because they all dereference view unchecked.
        this.view = null;
    }

    public void showDisclaimer() {
        if (isShowDisclaimer()) {
            view.onShowDisclaimer();
        } else {
            // Skipping the disclaimer moves straight into the select step.
            next();
        }
    }


    public void showNoMore(boolean status) {
        this.showNoMore = status;
    }


    public void next() {
        step++;
        switch (step) {
            case STEP_DISCLAIMER:
                break;
            case STEP_SELECT:
                if (showNoMore) {
                    // The opt-out is written only when leaving the disclaimer step, using the flag
                    // set earlier through showNoMore.
                    Persistence.setNFCExtraInfo(SHOW_DRINK_DISCLAIMER, "false", (Activity) view);
                }

                indexDrink = 0;
                indexContainer = 0;
                indexTemperature = 0;

                prepareModelForSelect();
                break;
            case STEP_RESULT:
                prepareModelForResult();
                break;
            case STEP_COMPLETE:
                confirmedSelection();
                break;
        }
    }


    protected boolean isShowDisclaimer() {

        return Persistence.getNFCExtraInfo(SHOW_DRINK_DISCLAIMER, (Activity) view) == null;
    }


    private void prepareModelForSelect() {
        indexDrink = 0;
        indexContainer = 0;
        indexTemperature = 0;


        view.onShowSelect(availableDrinksString,availableContainersString,availableTemperatureString, indexDrink, indexContainer, indexTemperature);
    }




    private void prepareModelForResult() {
        // Each index picks a raw key, which is the placeholder while the index is still 0.
        lastResult = CandyDrinkAssistantManager.getTimeWith(availableDrinksKey.get(indexDrink),availableContainersKey.get(indexContainer),availableTemperatureKey.get(indexTemperature), fridgeTech);

        // In demo mode a -1 result is replaced by 10, so a time is still shown.
        if (CandyApplication.isDemo((Context) view) && lastResult == -1) {
            lastResult = 10;
        }
        view.onShowResult(lastResult);
    }


    private void confirmedSelection() {
        view.onFinish(lastResult);
    }


    public void changedSpinner(int tag, int selected) {

        switch (tag) {
            case DRINK_SPINNER: indexDrink = selected; break;
            case CONTAINER_SPINNER: indexContainer = selected; break;
            case TEMPERATURE_SPINNER: indexTemperature = selected; break;
        }


        // Confirm is enabled only when all three selections are off the placeholder; for example,
        // drink 2, container 3, temperature 0 keeps it disabled. An unknown tag changes nothing
        // but still re-evaluates.
        boolean isEnabled = indexTemperature != 0 && indexDrink != 0
                && indexContainer != 0;

        view.onEnableConfirmButton(isEnabled);
    }


    /**
     * Each key's position in keysSource picks the label key in keysDestinastion, which is then
     * localized; a key that is not found falls back to index 0, the placeholder prompt.
     */
    public static ArrayList<String> initStrings(ArrayList<String> tmp, String[] keysSource,  String[] keysDestinastion, Context context) {
        ArrayList<String> toReturn = new ArrayList<>();
        for (String key : tmp) {
            int index = search(keysSource, key);
            String localized = CandyStringUtility.localizedPrograName(keysDestinastion[index], context);
            toReturn.add(localized);
        }
        return toReturn;
    }

    /**
     * Performs the same key-to-label mapping as initStrings.
     */
    public static ArrayList<String> initData(ArrayList<String> tmp, String[] keysSource, String[] keysDestinastion, Context context) {
        ArrayList<String> toReturn = new ArrayList<>();
        for (String key : tmp) {
            int index = search(keysSource, key);
            String localized = CandyStringUtility.localizedPrograName(keysDestinastion[index], context);
            toReturn.add(localized);
        }
        return toReturn;
    }




    /**
     * Case-insensitive linear search that returns 0 both for a match in the first slot and for no
     * match, so callers cannot tell the two apart.
     */
    public static int search(String []source,String what){
        for(int i=0;i<source.length;i++){
            if(source[i].equalsIgnoreCase(what))return i;
        }
        return 0;
    }








    /**
     * The presenter calls onShowSelect on entering selection, onShowResult with the computed time,
     * onEnableConfirmButton after each spinner change, and onFinish with the same time on
     * confirmation.
     */
    public interface NFCDrinkAssistantPresenterDelegate {
        void onShowResult(int what);

        void onShowSelect(
                ArrayList<String> availableDrinksString,
                ArrayList<String> availableContainersString,
                ArrayList<String> availableTemperatureString, int indexDrink,int indexContainer,int indexTemperature);

        void onEnableConfirmButton(boolean enabled);

        void onFinish(int howMuchTime);

        void onShowDisclaimer();
    }
}
