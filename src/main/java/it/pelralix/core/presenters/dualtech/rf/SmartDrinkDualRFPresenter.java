/*
 * Runs a step-by-step wizard for the dual fridge's drink-chilling function. It moves through a
 * disclaimer, then drink, container and starting-temperature choices, and ends with a result step
 * that shows a suggested duration. The step counter, the chosen positions and the current grid
 * adapter are shared state: select records a choice, next and prev move the step and rebuild the
 * grid through prepareViewForStep, and confirming on the result step enqueues the fridge command.
 * The presenter registers as the fridge's command delegate when it is built, so that the send
 * outcome is forwarded to the view. onDestroy must be called to deregister it.
 */
package it.pelralix.core.presenters.dualtech.rf;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDrinkAssistantManager;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyFridge;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyFridgeCommand;
import it.pelralix.core.nfc.presenters.NFCDrinkAssistantPresenter;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SmartDrinkDualRFPresenter implements CandyApplianceCommandsExecutionInterface {

    /**
     * The step values are consecutive, so next and prev move by plus or minus one. next stops at
     * STEP_RESULT, so STEP_COMPLETE is never reached through it.
     */
    private final static int STEP_DISCLAIMER = 0;
    private final static int STEP_SELECT_DRINK = 1;
    private final static int STEP_SELECT_CONTAINER = 2;
    private final static int STEP_SELECT_TEMPERATURE = 3;
    private final static int STEP_RESULT = 4;
    private final static int STEP_COMPLETE = 5;

    /**
     * Persistence key checked only for null, so any stored value hides the disclaimer.
     */
    protected final static String SHOW_DRINK_DISCLAIMER = "show.drink.disclaimer.dual";

    private int step;
    private final String tech;

    private SmartDrinkDualRFPresenterResponder view;

    /**
     * Grid position highlighted in the current step. -1 means nothing is chosen yet, and every
     * icon is then drawn fully opaque.
     */
    private int selectedItem;

    /**
     * Each key, icon and label triple is built from the same key list, so index i refers to the
     * same item in all three lists.
     */
    private ArrayList<String> availableDrinksString;
    private ArrayList<String> availableDrinkIcons;
    private ArrayList<String> availableDrinksKey;

    private ArrayList<String> availableTemperatureString;
    private ArrayList<String> availableTemperatureIcons;
    private ArrayList<String> availableTemperatureKey;

    private ArrayList<String> availableContainersString;
    private ArrayList<String> availableContainerIcons;
    private ArrayList<String> availableContainersKey;

    /**
     * These positions stay set when the step changes, and prepareModelForResult combines them.
     */
    private int selectedDrinkPosition;
    private int selectedTemperaturePosition;
    private int selectedContainerPosition;
    /**
     * Duration from the drink assistant manager. It is shown on the result step and copied into
     * the command when it is sent.
     */
    private int suggestedTime;

    /**
     * Replaced on each step. select only refreshes it so the highlight is redrawn.
     */
    private GridDataAdapter gridData;


    /**
     * The view must also be an Activity, because it is cast for context, persistence and string
     * lookups. The step starts at the disclaimer, and showDisclaimer is the expected first call.
     */
    public SmartDrinkDualRFPresenter(SmartDrinkDualRFPresenterResponder view,String tech) {
        this.view = view;
        this.tech = tech;
        step = STEP_DISCLAIMER;
        selectedItem = -1;
        CandyDrinkAssistantManager.init(((Context)view));
        initStrings();
        getFridge().registerCommandsExecutionDelegate(this);
    }

    public void onDestroy() {
        // Deregisters first, because getFridge still needs the view as context.
        getFridge().deregisterCommandsExecutionDelegate(this);
        view = null;
    }


    /**
     * Icons and labels are both derived from the tech's key lists, which keeps the three lists of
     * each kind aligned by index.
     */
    private void initStrings(){
        availableDrinksKey = CandyDrinkAssistantManager.getAvailableDrinksForTech(tech);
        availableDrinkIcons = CandyDrinkAssistantManager.getAvailableIconsForDrink(availableDrinksKey);

        availableContainersKey = CandyDrinkAssistantManager.getAvailableContainerForTech(tech);
        availableContainerIcons = CandyDrinkAssistantManager.getAvailableIconsForContainer(availableContainersKey);

        availableTemperatureKey = CandyDrinkAssistantManager.getAvailableStartTempForTech(tech);
        availableTemperatureIcons = CandyDrinkAssistantManager.getAvailableIconsForTemperature(availableTemperatureKey);

        availableDrinksString = NFCDrinkAssistantPresenter.initStrings(availableDrinksKey,NFCDrinkAssistantPresenter.keysDrink,NFCDrinkAssistantPresenter.drinksStringKeys,getContext());
        availableContainersString = NFCDrinkAssistantPresenter.initStrings(availableContainersKey,NFCDrinkAssistantPresenter.keysContainer,NFCDrinkAssistantPresenter.containerStringKeys,getContext());
        availableTemperatureString = NFCDrinkAssistantPresenter.initStrings(availableTemperatureKey,NFCDrinkAssistantPresenter.keysTemperature,NFCDrinkAssistantPresenter.temperatureStringKeys,getContext());

    }


    protected CandyFridge getFridge(){
        return Utility.getSharedDataManager(getContext()).getFridgeDual();
    }
    private Activity getContext(){
        return ((Activity)view);
    }

    /**
     * Storing "false" is enough to suppress the disclaimer, because isShowDisclaimer only tests
     * whether a value exists.
     */
    public void closeDisclaimer(boolean dontShowAgain) {
        if(dontShowAgain) {
            Persistence.setNFCExtraInfo(SHOW_DRINK_DISCLAIMER, "false", (Activity) view);
        }
        next();
    }

    protected boolean isShowDisclaimer() {
        return Persistence.getNFCExtraInfo(SHOW_DRINK_DISCLAIMER, ((Activity) view)) == null;
    }

    /**
     * On the result step this sends the command instead of advancing. Otherwise, for example from
     * the disclaimer (0), the step becomes the drink step (1), the selection is cleared and the
     * grid is rebuilt.
     */
    public void next() {
        if(step==STEP_RESULT) {
            sendCommand();
            return;
        }
        step ++;
        selectedItem = -1;
        prepareViewForStep();
    }

    /**
     * Puts the suggested duration on the fridge's current command, tells the view that sending has
     * started, and enqueues the command on the UI thread after 500 ms.
     */
    private void sendCommand() {
        final CandyFridgeCommand command = getFridge().getCurrentCommand();
        command.iceDrinkDuration = suggestedTime;

        view.onStartedSendingCommand();
        final Activity activity = getContext();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside run ends the timer thread after its single run.
                timer.cancel();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Looks up the fridge through the captured activity rather than through
                        // the view field.
                        Utility.getSharedDataManager(activity).getFridgeDual().enqueueCommand(command);
                    }
                });

            }
        }, 500);

    }
    private void __sendCommand(CandyCommand command) {
        getFridge().enqueueCommand(command);
    }

    /**
     * Going back from the drink step quits the wizard instead of returning to the disclaimer step.
     */
    public void prev() {
        if(step==STEP_SELECT_DRINK){
            view.onQuit();
            return;
        }
        step --;
        selectedItem = -1;
        prepareViewForStep();
    }

    /**
     * Hides all three buttons first. select later shows Next, and only the result step turns on
     * Confirm and Suggest.
     */
    private void prepareViewForStep() {
        view.onNextVisible(false);
        view.onConfirmVisible(false);
        view.onSuggestVisible(false);
        switch (step){
            case STEP_SELECT_DRINK:
                prepareModelForSelectDrink();
                break;
            case STEP_SELECT_CONTAINER:
                prepareModelForSelectContainer();
                break;
            case STEP_SELECT_TEMPERATURE:
                prepareModelForSelectTemperature();
                break;
            case STEP_RESULT:
                prepareModelForResult();
                break;
            default:
                break;
        }
    }

    /**
     * Either shows the disclaimer or skips straight to the drink step through next.
     */
    public void showDisclaimer() {
        if(isShowDisclaimer())
            view.onShowDisclaimer();
        else
            next();
    }

    private void prepareModelForSelectDrink() {
        gridData  = gridDataWith(availableDrinksString,availableDrinkIcons);
        view.onShowStep(gridData, R.string.NFC_RF_FUNCTIONS_SMART_DRINK_SELECTDRINK);
    }

    private void prepareModelForSelectContainer() {
        gridData  =  gridDataWith(availableContainersString,availableContainerIcons);
        view.onShowStep(gridData,R.string.NFC_RF_FUNCTIONS_SMART_DRINK_CONTAINER);
    }

    private void prepareModelForSelectTemperature() {
        gridData  =  gridDataWith(availableTemperatureString,availableTemperatureIcons);
        view.onShowStep(gridData,R.string.NFC_RF_FUNCTIONS_SMART_DRINK_DRINKTEMPERATURE);
    }

    /**
     * Looks up the duration from the three chosen keys, then shows a one-cell grid holding that
     * number followed by the NFC_RF_FUNCTIONS_SMART_DRINK_MIN string.
     */
    private void prepareModelForResult() {
        suggestedTime = CandyDrinkAssistantManager.getTimeWith(availableDrinksKey.get(selectedDrinkPosition), availableContainersKey.get(selectedContainerPosition), availableTemperatureKey.get(selectedTemperaturePosition), tech);
        String suggestedText = suggestedTime+" " + getContext().getString(R.string.NFC_RF_FUNCTIONS_SMART_DRINK_MIN);

        ArrayList<String> list = new ArrayList<>();
        list.add(suggestedText);
        gridData  = gridDataWith(list);
        view.onShowStep(gridData,R.string.NFC_RF_FUNCTIONS_SMART_DRINK_READY);
        view.onSuggestVisible(true);
        view.onNextVisible(false);
        view.onConfirmVisible(true);
    }

    /**
     * Column count for the current step on the wider layout. The default also covers the
     * disclaimer step.
     */
    public int getColsNumber() {
        switch (step){
            case STEP_SELECT_DRINK:
                return 3;
            case STEP_SELECT_CONTAINER:
                return 2;
            case STEP_SELECT_TEMPERATURE:
                return 2;
            case STEP_RESULT:
                return 1;
            default:
                return 1;
        }
    }


    public int getColsNumberPhone() {
        switch (step){
            case STEP_SELECT_DRINK:
                return 2;
            case STEP_SELECT_CONTAINER:
                return 2;
            case STEP_SELECT_TEMPERATURE:
                return 2;
            case STEP_RESULT:
                return 1;
            default:
                return 1;
        }
    }

    private GridDataAdapter gridDataWith(ArrayList<String> textList){
        return new GridDataAdapter(textList);
    }

    private GridDataAdapter gridDataWith(ArrayList<String> textList,ArrayList<String> iconList){
        return new GridDataAdapter(textList, iconList);
    }


    /**
     * Stores the index under the current choice step, redraws the highlight and shows Next. On the
     * disclaimer or result step, only selectedItem changes.
     */
    public void select(int i) {
        selectedItem = i;
        switch (step){
            case STEP_SELECT_DRINK:
                selectedDrinkPosition = i;
                refreshGrid();
                view.onNextVisible(true);
                break;
            case STEP_SELECT_CONTAINER:
                selectedContainerPosition = i;
                refreshGrid();
                view.onNextVisible(true);
                break;
            case STEP_SELECT_TEMPERATURE:
                selectedTemperaturePosition = i;
                refreshGrid();
                view.onNextVisible(true);
                break;
        }

    }

    private void refreshGrid(){
        gridData.notifyDataSetChanged();
    }


    /**
     * Each item is a label, or a label plus an icon name when an icon list was given. The result
     * grid has no icons.
     */
    public class GridDataAdapter extends BaseAdapter {

        private final ArrayList<String> data;
        private final ArrayList<String> icons;

        public GridDataAdapter(ArrayList<String> _data) {
            this.data = _data;
            this.icons = null;
        }

        public GridDataAdapter(ArrayList<String> _data,ArrayList<String> _icons) {
            this.data = _data;
            this.icons = _icons;
        }



        @Override
        public int getCount() {
            // A null list counts as empty.
            return data == null ? 0 : data.size();

        }

        @Override
        public String[] getItem(int position) {
            String label = data.get(position);
            if(icons!=null) {
                String icon = icons.get(position);
                return new String[]{label, icon};
            }else{
                return new String[]{label};
            }

        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Inflates a cell only when no recycled view is offered, and keeps its ViewHolder in
            // the tag for reuse.
            if(v == null){
                LayoutInflater inflater = LayoutInflater.from(getContext());
                v = inflater.inflate(R.layout.cell_rfdt_smartdrink,parent,false);
                v.setTag(new ViewHolder(v));
            }
            ((ViewHolder) v.getTag()).initWith(getItem(position),position);

            return v;
        }
    }

    /**
     * Binds one grid cell's label, icon and highlight.
     */
    private class ViewHolder{
        private final ImageView imageView;
        private final TextView text;

        public ViewHolder(View v) {
            imageView = (ImageView)v.findViewById(R.id.cell_image);
            text = (TextView)v.findViewById(R.id.cell_text);

            CandyUIUtility.setFontCrosbell(text,getContext());
        }

        public void initWith(String[] strings,int i) {
            text.setText(strings[0]);
            if(strings.length>1) {
                // Resolves the icon name to a drawable id. A non-positive id clears the image
                // instead of loading it.
                int resID = CandyUIUtility.getResourceIdWithString(strings[1], getContext(), "");
                if (resID > 0) {
                    Picasso.with(SmartDrinkDualRFPresenter.this.getContext()).load(resID).noFade().into(imageView);
                } else {
                    imageView.setImageDrawable(null);
                }
            }else {
                imageView.setImageDrawable(null);
            }

            // The chosen cell, or every cell when nothing is chosen, is drawn at alpha 255. The
            // rest are drawn at 127.
            if (i == selectedItem || selectedItem == -1) {
                CandyUIUtility.setAlpha(imageView, 255);
            } else {
                CandyUIUtility.setAlpha(imageView, 127);
            }
        }


    }
    /**
     * Callbacks the wizard uses to drive its screen, including the send outcome.
     */
    public interface SmartDrinkDualRFPresenterResponder {
        void onShowDisclaimer();

        void onShowStep(GridDataAdapter adapter,int titleResID);

        void onQuit();

        void onNextVisible(boolean b);

        void onConfirmVisible(boolean b);

        void onStartedSendingCommand();

        void onCommandExecuted();

        void onCommandFailed();

        void onSuggestVisible(boolean b);
    }

    @Override
    public void onCommandSendSuccessful(JSONObject response, CandyCommand command) {
        // Applies the command to the fridge model before notifying the view.
        getFridge().updateWithCommand(command);
        view.onCommandExecuted();
    }

    @Override
    public void onCommandSendFailure(Throwable error, JSONObject response, CandyCommand command) {
        // On failure only the view is told; the fridge model is left untouched.
        view.onCommandFailed();
    }
}
