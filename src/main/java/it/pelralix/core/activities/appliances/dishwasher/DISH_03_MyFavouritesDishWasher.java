/*
 * Lets the user start one of a dishwasher's favourite programs, either right away or with a delay,
 * and add or remove favourites from the full program list. onCreate builds the views and shows a
 * wait dialog, then one second later, on the UI thread, reads the sorted programs and asks a
 * favourites manager to load the favourites. onFavouritesReady links each favourite to the program
 * with the same position, builds the favourites list and the all-programs list, and hides the
 * dialog. Choosing a favourite fills a parameter panel with option cells preset from the
 * favourite's saved parameters. Start or a delayed start builds a command from that program and
 * the selected options' bitmask, and on success the selection is saved back into the favourite and
 * the screen closes. Appliance and favourite-sync delegates are registered in onResume and removed
 * in onStop, and the screen also closes when the appliance turns read-only or is searching or not
 * found.
 */
package it.pelralix.core.activities.appliances.dishwasher;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.activities.appliances.DelayStartFragment;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.CandyFavouritesManager;
import it.pelralix.core.classes.DishWasherRemotelyStoppedException;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CandyApplianceView;
import it.pelralix.core.customviews.CandyDishFavCellAdapter;
import it.pelralix.core.customviews.CandyFavCellInterface;
import it.pelralix.core.customviews.CandyHorizontalListview;
import it.pelralix.core.customviews.CandyOptionDelegate;
import it.pelralix.core.customviews.CellDishWasherOption;
import it.pelralix.core.customviews.DishWasherProgramCellAdapter;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.interfaces.CandyDishWasherFavoriteChangesInterface;
import it.pelralix.core.interfaces.CandyFavManagerInterface;
import it.pelralix.core.interfaces.CandyFragmentDelayInterface;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;
import it.pelralix.core.models.appliances.CandyDishWasher;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyDishWasherCommand;
import it.pelralix.core.models.common.CandyDishWasherFavourite;
import it.pelralix.core.models.common.CandyFavourite;
import it.pelralix.core.models.programs.CandyDishWasherProgram;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class DISH_03_MyFavouritesDishWasher extends CandyFragmentActivity
        implements View.OnClickListener,
        CandyFavManagerInterface,
        CandyFavCellInterface,
        CandyOptionDelegate,
        CandyApplianceCommandsExecutionInterface,
        CandyApplianceStatusUpdateInterface,
        CandyFragmentDelayInterface,
    CandyApplianceFoundStatusInterface,
    CandyDishWasherFavoriteChangesInterface
{
    public static String LOGTAG="horizontalistview";

    /**
     * pd covers the initial load and each command send, and pdSynch covers a favourites sync. pd
     * is set to null after every hide so that the null check in onCommandSendFailure sees it as
     * gone.
     */
    private ProgressDialog pd, pdSynch;
    /**
     * Read once in onCreate. Only onResume and onStop check it for null; every other method uses
     * it directly.
     */
    private CandyDishWasher configuredDishWasher;
    private LinearLayout scrollAppliance;
    private ImageButton imgBtnBack;
    private TextView lblBack,  txtSelectedProgName, delayText, startText;
    private View allprogsContainer, favsContainer, parameterPanel;
    private Button buttonEditFavs, buttonAddFavs, buttonBackFavs;
    private ImageButton imageButtonEditFavs, imageButtonAddFavs, imageButtonBackFavs;
    private CandyHorizontalListview listFavs,listAllProg;

    /**
     * Stays null until the delayed task in onCreate runs. The all-programs adapter is built on
     * this same list, so onMakeFav can use a cell index directly as an index into it.
     */
    private ArrayList<CandyProgram> modelAvailablePrograms;
    private CandyFavouritesManager favManager;
    private CandyDishFavCellAdapter favouritesAdapter;
    private DishWasherProgramCellAdapter allProgAdapter;
    private ImageView littlePencil, programIcon;
    /**
     * Set by onSelectFav. After a successful command, updateFav writes the current option
     * selection back into this favourite.
     */
    private CandyFavourite currentFav;
    private ImageButton buttonStart;
    private TextView programCode,programDescription;

    private ImageButton buttonDelay;
    private LinearLayout optionsContainer;
    /**
     * One cell per option definition of the selected program. A cell's place in this list equals
     * the index given to its init, and onSelectedOption relies on that to find the tapped cell.
     */
    private ArrayList<CellDishWasherOption> cellOptions;
    /**
     * Program of the favourite last opened. getCommand builds every start command from it, so
     * starting needs a favourite to have been selected first.
     */
    private CandyDishWasherProgram seletedProgram;
    /**
     * Option definitions for seletedProgram. Each map's "bitmask" entry is read as an Integer.
     */
    private ArrayList<HashMap<String,Object>> optionsForProgram;
    private TextView txtNoFavs;
    private DelayStartFragment delayFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dishwasher_03_myfavs);

        configuredDishWasher = Utility.getSharedDataManager(this).getDishWasher();

        initUI();


        // This dialog stays up until onFavouritesReady hides it.
        pd = CandyUIUtility.showWaitProgress(this, R.string.GEN_WAIT);
        pd.show();
        // load the favourites one second later, on the UI thread
        Timer timer = new Timer();
        // The TimerTask runs on the timer's own thread, so its work is posted to the UI thread.
        // Until that work runs, favManager, modelAvailablePrograms and both adapters stay null,
        // which is why onFavoritesChangeComplete checks favManager.
        TimerTask fetchTask = new TimerTask() {
            @Override
            public void run() {
                DISH_03_MyFavouritesDishWasher.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        modelAvailablePrograms = configuredDishWasher.getSortedProgram();
                        // Uses the same type string "2" that onMakeFav stores on new favourites,
                        // and the dishwasher's uid.
                        favManager = new CandyFavouritesManager("2", DISH_03_MyFavouritesDishWasher.this, configuredDishWasher.uid, DISH_03_MyFavouritesDishWasher.this);
                        favManager.loadFavourites(modelAvailablePrograms);
                    }
                });
            }
        };
        // One-shot task, run once after 1000 ms.
        timer.schedule(fetchTask, 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onClick logs this same page name when the user returns from the all-programs panel to
        // the favourites.
        CandyAnalyticsManager.getInstance().logPage("_dishwasher_myfavorite");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and matched by the deregistrations in onStop, so callbacks
        // only arrive while the screen is started.
        if (configuredDishWasher!=null){
            configuredDishWasher.registerCommandsExecutionDelegate(this);
            configuredDishWasher.registerStatusDelegate(this);
            configuredDishWasher.registerFoundStatusDelegate(this);
            CandyApplication.userUpdater(getApplicationContext()).registerForDishWasherFavoriteChangesNotification(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (configuredDishWasher!=null){
            configuredDishWasher.deregisterCommandsExecutionDelegate(this);
            configuredDishWasher.deregisterStatusDelegate(this);
            configuredDishWasher.deregisterFoundStatusDelegate(this);
            CandyApplication.userUpdater(getApplicationContext()).deregisterForDishWasherFavoriteChangesNotification(this);
        }
    }
    /**
     * On non-phone layouts, fills a scroll row with views of the inactive appliances. The
     * adjustment is posted to the row so that it runs after layout. It is posted twice, so it runs
     * twice, one after the other.
     */
    protected void initUI()
    {
        if (!Utility.isPhone(this)) {
            scrollAppliance=(LinearLayout) findViewById(R.id.activity_nrlm_connectappliance_scroll_appliances_insertpoint);
            for (CandyApplianceView appview:CandyUIUtility.getInactiveAppliancesViews(CandyDataManager.configuredAppliances, "dishwasher", this))
                scrollAppliance.addView(appview);
            CandyUIUtility.hideScrollbar((HorizontalScrollView) findViewById(R.id.activity_dishwasher_03_myfavs_scroll_appliances));
            scrollAppliance.post(new Runnable() {
                @Override
                public void run() {
                    CandyUIUtility.adjustAppliancesView(scrollAppliance, DISH_03_MyFavouritesDishWasher.this);
                }
            });
            scrollAppliance.post(new Runnable() {
                @Override
                public void run() {
                    CandyUIUtility.adjustAppliancesView(scrollAppliance, DISH_03_MyFavouritesDishWasher.this);
                }
            });
        }

        imgBtnBack= (ImageButton) findViewById(R.id.activity_dishwasher_03_myfavs_imagebutton_back);
        imgBtnBack.setOnClickListener(this);
        lblBack=(TextView)findViewById(R.id.activity_dishwasher_03_myfavs_label_back);
        CandyUIUtility.setFontBackButton(lblBack, this);


        allprogsContainer=findViewById(R.id.activity_dishwasher_03_favorites_allprogs_panel_container);
        favsContainer=findViewById(R.id.activity_dishwasher_03_favorites_favs_panel_container);
        buttonEditFavs=(Button)findViewById(R.id.activity_dishwasher_03_favorites_favs_panel_title_button);
        buttonEditFavs.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell(buttonEditFavs,this);
        imageButtonEditFavs=(ImageButton)findViewById(R.id.activity_dishwasher_03_favorites_favs_panel_title_imagebutton);
        imageButtonEditFavs.setOnClickListener(this);
        buttonAddFavs=(Button)findViewById(R.id.activity_dishwasher_03_favorites_favs_panel_button_addfav);
        buttonAddFavs.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell(buttonAddFavs, this);
        imageButtonAddFavs=(ImageButton)findViewById(R.id.activity_dishwasher_03_favorites_favs_panel_imagebutton_add);
        imageButtonAddFavs.setOnClickListener(this);
        buttonBackFavs=(Button)findViewById(R.id.activity_dishwasher_03_favorites_allprogs_panel_button_backtofav);
        buttonBackFavs.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell(buttonBackFavs,this);
        imageButtonBackFavs=(ImageButton)findViewById(R.id.activity_dishwasher_03_favorites_allprogs_panel_imagebutton_backtofav);
        imageButtonBackFavs.setOnClickListener(this);

        listFavs = (CandyHorizontalListview) findViewById(R.id.activity_dishwasher_03_favorites_favs_panel_horizontal_list);
        // Both lists use the same 10 item margin.
        listFavs.setItemMargin(10);

        listAllProg = (CandyHorizontalListview) findViewById(R.id.activity_dishwasher_03_favorites_allprogs_panel_horizontal_list);
        listAllProg.setItemMargin(10);

        txtSelectedProgName = (TextView) findViewById(R.id.activity_dishwasher_03_txt_selected_program_name);
        CandyUIUtility.setFontCrosbell(txtSelectedProgName, this);
        optionsContainer = (LinearLayout) findViewById(R.id.activity_dishwasher_03_options_container);


        parameterPanel = findViewById(R.id.activity_dishwasher_03_favorites_parameter_panel_container);
        buttonStart=(ImageButton)findViewById(R.id.activity_dishwasher_03_quickstart_startbutton);
        buttonStart.setOnClickListener(this);
        startText=(TextView)findViewById(R.id.activity_dishwasher_03_quickstart_startbutton_text);
        CandyUIUtility.setFontCrosbell(startText, this);


            // Delay button, program details and empty-state label. These are looked up on every
            // layout, not only on phones.
            buttonDelay=(ImageButton)findViewById(R.id.activity_dishwasher_03_quickstart_delaybutton);
            buttonDelay.setOnClickListener(this);
            delayText=(TextView)findViewById(R.id.activity_dishwasher_03_quickstart_delaytext);
            CandyUIUtility.setFontCrosbell(delayText, this);

            programCode = (TextView) findViewById(R.id.activity_dishwasher_03_favorites_parameter_programcode);
            CandyUIUtility.setFontCrosbell(programCode, this);
            programIcon = (ImageView) findViewById(R.id.activity_dishwasher_03_favorites_parameter_programicon);
            programDescription = (TextView) findViewById(R.id.activity_dishwasher_03_txt_selected_program_description);
            CandyUIUtility.setFontCrosbell(programDescription, this);
            // updateEditIcon uses littlePencil on phones and imageButtonEditFavs on larger
            // screens.
            littlePencil = (ImageView) findViewById(R.id.activity_dishwasher_03_favorites_favs_panel_pencil_image);
            txtNoFavs = (TextView) findViewById(R.id.no_favs_present);
            CandyUIUtility.setFontCrosbell(txtNoFavs, this);


    }


    //region BUTTONS HANDLING
    @Override
    public void onClick(View sender) {
        if (sender== imgBtnBack){

            // While the parameter panel is open, back returns to the favourites list. Only with
            // the panel closed does it leave the screen.
            if (parameterPanel.getVisibility()==View.VISIBLE){
                parameterPanel.setVisibility(View.GONE);
                favsContainer.setVisibility(View.VISIBLE);
            }else {
                finish();
                overridePendingTransition(0, 0);
            }

        }
        else if (sender == buttonEditFavs || sender == imageButtonEditFavs) {
            // Flips the adapter's edit mode, then updates the pencil icon to match.
            favouritesAdapter.setEdit(!favouritesAdapter.isEdit());
            updateEditIcon();
        } else if (sender == buttonAddFavs || sender == imageButtonAddFavs) {
            CandyAnalyticsManager.getInstance().logPage("_dishwasher_myfavorite_program");
            // Shows the all-programs panel in place of the favourites, which are made INVISIBLE so
            // they keep their space. The screen's back controls are hidden, so only the
            // back-to-favourites buttons return.
            allprogsContainer.setVisibility(View.VISIBLE);
            favsContainer.setVisibility(View.INVISIBLE);
            imgBtnBack.setVisibility(View.GONE);
            lblBack.setVisibility(View.GONE);
        } else if (sender == buttonBackFavs || sender == imageButtonBackFavs) {
            CandyAnalyticsManager.getInstance().logPage("_dishwasher_myfavorite");
            allprogsContainer.setVisibility(View.INVISIBLE);
            favsContainer.setVisibility(View.VISIBLE);
            imgBtnBack.setVisibility(View.VISIBLE);
            lblBack.setVisibility(View.VISIBLE);
        } else if (sender == buttonStart) {
            // Sends a command that starts the selected program at once with the currently selected
            // options.
            sendCommand(getCommand());
        } else if (sender == buttonDelay) {
            CandyAnalyticsManager.getInstance().logPage("_dishwasher_myfavorite_delay");
            // The panel is hidden while the delay fragment is shown, and removeDelayFragment shows
            // it again.
            parameterPanel.setVisibility(View.GONE);
            showDelayFragment();
        }}

    /**
     * Picks one of four drawables based on device type and the adapter's edit state.
     */
    private void updateEditIcon() {

        if (Utility.isPhone(this)){
            if (favouritesAdapter.isEdit()) {
                littlePencil.setImageDrawable(getResources().getDrawable(R.drawable.edit_profile_phone_selected));
            }else
            {
                littlePencil.setImageDrawable(getResources().getDrawable(R.drawable.edit_profile_phone));
            }
        }
        else {
            if (favouritesAdapter.isEdit()) {
                imageButtonEditFavs.setImageDrawable(getResources().getDrawable(R.drawable.icon_pencil_selected));
            }else {
                imageButtonEditFavs.setImageDrawable(getResources().getDrawable(R.drawable.icon_pencil));
            }
        }
    }
    //endregion

    //region LIST HANDLING
    @Override
    public void onFavouritesReady() {
        // Runs inside runOnUiThread so that adapter and view work happen on the UI thread,
        // whichever thread delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Favourites are matched to programs by position, not by name. For example, a
                // favourite with position 5 gets the program whose position is 5, and that program
                // is flagged isFaved. A favourite with no matching position keeps whatever program
                // it already had.
                for (CandyFavourite fav: favManager.favourites) {
                    int position=fav.getPosition();
                    CandyDishWasherProgram prog = getProgram(modelAvailablePrograms, position);
                    if (prog!=null){
                        fav.setProgram(prog);
                        prog.isFaved=true;
                    }
                }

                // New adapters are created on every call, replacing any earlier ones.
                favouritesAdapter = new CandyDishFavCellAdapter(DISH_03_MyFavouritesDishWasher.this,favManager.favourites);
                favouritesAdapter.delegate = DISH_03_MyFavouritesDishWasher.this;
                listFavs.setAdapter(favouritesAdapter);

                allProgAdapter = new DishWasherProgramCellAdapter(DISH_03_MyFavouritesDishWasher.this, modelAvailablePrograms);
                allProgAdapter.delegate = DISH_03_MyFavouritesDishWasher.this;
                listAllProg.setAdapter(allProgAdapter);

                CandyUIUtility.hideWaitProgress(DISH_03_MyFavouritesDishWasher.this, pd);
                // Cleared so that a later send creates a fresh dialog and the failure handler's
                // null check works.
                pd=null;

                favoritesModified();
            }
        });

    }

    /**
     * Shows the "no favourites" label when the favourites list is null or empty, and hides it
     * otherwise.
     */
    protected void favoritesModified(){
        if (favManager.favourites!=null && favManager.favourites.size()>0){
            txtNoFavs.setVisibility(View.GONE);
        }else
        {
            txtNoFavs.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Linear search that returns the first program whose position field equals position, or null
     * if none matches. The cast assumes the list holds dishwasher programs.
     */
    private CandyDishWasherProgram getProgram(ArrayList<CandyProgram> list, int position) {
        for (CandyProgram prog:list) {
            if (prog.position==position)
                return (CandyDishWasherProgram) prog;
        }
        return null;
    }

    /**
     * Toggles a program in or out of the favourites. index refers to modelAvailablePrograms.
     * Removal goes by the program's name, so it relies on names matching the stored favourites.
     */
    @Override
    public void onMakeFav(final int index) {
        final CandyDishWasherProgram prog=(CandyDishWasherProgram) modelAvailablePrograms.get(index);
        if (prog.isFaved){
            prog.isFaved=false;
            favManager.deleteFavouriteByName(prog.name);
            favouritesAdapter.notifyDataSetChanged();
            allProgAdapter.notifyDataSetChanged();
        }else
        {
            prog.isFaved=true;
            // The new favourite copies the program's selector, name, position and the dishwasher
            // uid, and gets the current time as its added date.
            CandyDishWasherFavourite fav=new CandyDishWasherFavourite();
            fav.setProgram(prog);
            fav.setProgramSelector(prog.selectorPosition);
            fav.setName(prog.name);
            fav.type="2";
            fav.setAddedAt(DateTimeUtility.getYYYYMMDDHHMMSS(new Date()));
            fav.applianceId=configuredDishWasher.uid;
            fav.setPosition(prog.position);
            // Stores the current option selection. That is mask 0 if no favourite has been opened
            // yet, because selectedOptionsBitmask returns 0 while cellOptions is null. Otherwise
            // it carries the options of whichever favourite was last opened.
            fav.setStrParameters(CandyDishWasher.getStringParameterFrom(selectedOptionsBitmask()));
            favManager.addFavorite(fav,this.configuredDishWasher.uid);
            favouritesAdapter.notifyDataSetChanged();
            allProgAdapter.notifyDataSetChanged();

        }
        // The favourites timestamp is updated after every add or remove.
        CandyDataManager.updateDishWasherFavsTimestamp(this);
        favoritesModified();
    }

    @Override
    public void onDeleteFav(int index) {
        // index refers to the favourites list. Only the first program with the same name is
        // un-flagged, and the loop then stops.
        CandyFavourite fav=favManager.favourites.get(index);
        for (CandyProgram prog:modelAvailablePrograms) {
            CandyDishWasherProgram p=(CandyDishWasherProgram)prog;
            if (fav.getName().equals(p.name)){
                p.isFaved=false;
                break;
            }
        }
        favManager.deleteFavouriteByName(fav.getName());
        favouritesAdapter.notifyDataSetChanged();
        allProgAdapter.notifyDataSetChanged();

        CandyDataManager.updateDishWasherFavsTimestamp(this);
        favoritesModified();
    }


    @Override
    public void onSelectFav(int favIndex) {
        // Uses the program linked in onFavouritesReady, or the one set by onMakeFav. The appliance
        // is set on the program before the localized name and code are read from it.
        currentFav= favManager.getFavourite(favIndex);

        seletedProgram=(CandyDishWasherProgram) currentFav.getProgram();
        seletedProgram.appliance = this.configuredDishWasher;
        String name_l = CandyStringUtility.localizedPrograName(seletedProgram, configuredDishWasher, this);
        txtSelectedProgName.setText(name_l);
        String iconName=seletedProgram.getIconName("b");
        programIcon.setImageDrawable(CandyUIUtility.getDrawableWithString(iconName, this, ""));
        programCode.setText(seletedProgram.code());
        String desc_l = CandyStringUtility.localizedPrograName(seletedProgram.description, this);
        programDescription.setText(desc_l);
        // The options are fetched for this program, and updateOptions rebuilds the cells from
        // them.
        optionsForProgram=this.configuredDishWasher.getOptionsForProgram(seletedProgram);

        updateOptions();
        // The saved parameters are decoded to an option mask, and every fresh cell whose bitmask
        // shares a bit with it is selected. For example, a mask of 5 selects the cells with
        // bitmask 1 and 4. A mask of 0 or less leaves every cell unselected.
        String params=currentFav.getStrParameters();
        if (params!=null){
            int opts=CandyDishWasher.getFavedOptFromParams(params);
            if (opts>0){
                int fva_opts= CandyStringUtility.intValue("" + opts);
                for (CellDishWasherOption opt:cellOptions) {
                    if ((((Integer) opt.dictDef.get("bitmask")).intValue() & fva_opts) > 0) {
                        opt.setSelected(true);
                    }
                }
            }
        }

        // The back button in onClick reverses this swap.
        favsContainer.setVisibility(View.INVISIBLE);
        parameterPanel.setVisibility(View.VISIBLE);

    }

    //endregion


    private void updateOptions() {
        // Throws away the previous cells and their views, then creates one cell per option
        // definition. The delegate is set on each cell so that taps reach onSelectedOption with
        // the cell's index.
        if (cellOptions!=null){
            cellOptions.clear();
            cellOptions=null;
            optionsContainer.removeAllViews();
        }
        cellOptions=new ArrayList<CellDishWasherOption>();
        int index=0;
        for (HashMap<String,Object> optDict: optionsForProgram) {

            CellDishWasherOption  cellOption = new CellDishWasherOption(this);
            cellOption.init(optDict, index);
            cellOption.delegate = this;

            cellOptions.add(cellOption);
            appendToOptionContainer(cellOption);
            index++;
        }}

    private void appendToOptionContainer(final CellDishWasherOption cellOpt) {
        optionsContainer.addView(cellOpt);
    }

    @Override
    public void onSelectedOption(HashMap<String, Object> optionDef, int optionDefIndex) {
        // Each exclusion mask groups options that cannot be combined. If the tapped option's bit
        // is in a group, every other cell in that group is deselected, and then the tapped cell
        // toggles. For example, with exclusion mask 6, tapping option 2 clears option 4. This also
        // happens when the tap turns option 2 off.
        CellDishWasherOption opt= cellOptions.get(optionDefIndex);


        ArrayList<Integer> opts=configuredDishWasher.getOptionsExclusions();
        for (Integer mask: opts) {
            if ((mask & ((Integer) optionDef.get("bitmask"))) > 0) {
                for (CellDishWasherOption oth_opt:cellOptions) {
                    if (oth_opt != opt && (mask & ((Integer) oth_opt.dictDef.get("bitmask"))) > 0) {
                        oth_opt.setSelected(false);
                    }
                }
            }

        }
        opt.setSelected(!opt.getSelected());


    }


    /**
     * The dialog is shown before the command is queued. It is hidden in onCommandSendSuccessful or
     * onCommandSendFailure.
     */
    private void sendCommand(final CandyDishWasherCommand command){

                    pd = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
            pd.show();

        configuredDishWasher.enqueueCommand(command);
    }

    /**
     * Starts the selected program with the selected option mask. openDoor is set only when the
     * dishwasher supports it. A delayed start adds command.delay afterwards.
     */
    private CandyDishWasherCommand  getCommand(){
        CandyDishWasherCommand command= new CandyDishWasherCommand(seletedProgram);

        command.optionMask = selectedOptionsBitmask();
        if (configuredDishWasher.isOpenDoorSupported())
            command.openDoor = openDoorSelected();

        command.start = true;

        return command;
    }

    /**
     * Returns true when any selected cell has bitmask value 16, and false otherwise.
     */
    private boolean openDoorSelected() {
        for (CellDishWasherOption opt:cellOptions) {
            if (opt.optionSelected && opt.getBitmaskValue() == 16) {
                return true;
            }
        }
        return  false;
    }

    /**
     * Adds up the bitmask values of the selected cells, so selecting 1 and 8 gives 9. The sum
     * equals a bitwise OR when the selected values share no bits. The result is 0 before any
     * favourite has been opened.
     */
    private int selectedOptionsBitmask(){
        if (cellOptions==null)
            return 0;
        int opts=0;
        for (CellDishWasherOption c:cellOptions) {
            if (c.optionSelected){
                opts+=c.getBitmaskValue();
            }
        }
        return opts;

    }
//region COMMAND SEND

    @Override
    public void onCommandSendSuccessful(JSONObject response, CandyCommand command) {
        CandyUIUtility.hideWaitProgress(this, pd);
        pd=null;
        // Applies the sent command to the local dishwasher model after resetting shouldHideETA.
        this.configuredDishWasher.shouldHideETA=0;
        this.configuredDishWasher.updateWithCommand(command);
        Timer timer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                updateFav();
            }
        };
        // updateFav runs 200 ms later on the timer's thread, not on the UI thread.
        timer.schedule(tt, 200);

    }

    /**
     * Saves the options used for the start into the current favourite and persists them. It then
     * updates the favourites timestamp and closes the screen. Only finish is posted to the UI
     * thread.
     */
    private void updateFav() {
        String strparam=  CandyDishWasher.getStringParameterFrom(selectedOptionsBitmask());
        currentFav.setStrParameters(strparam);
        Persistence.updateFavoriteParams(currentFav, DISH_03_MyFavouritesDishWasher.this);
        CandyDataManager.updateDishWasherFavsTimestamp(this);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(0, 0);
            }
        });

    }

    @Override
    public void onCommandSendFailure(Throwable error, JSONObject commandJson, CandyCommand command) {
        // The wait dialog is dismissed whatever the error. A remotely stopped dishwasher gets a
        // popup with its remaining stop time. Next, the draining check may handle the error. Other
        // failures end here after the dialog is dismissed.
        if (pd!=null && pd.isShowing()) {
            pd.dismiss();
            pd = null;
        }
        if (error instanceof DishWasherRemotelyStoppedException){
            CandyUIUtility.showRemotelyStoppedDishWasherPopup(this.configuredDishWasher.getRemainingStopTime(), this);
            return;
        }
        if (CandyDishWasher.onDishwasherIsDraining(commandJson, this))
            return;
    }

//endregion

    @Override
    public void onStatusUpdated() {
        // A status update only checks whether the screen must close.
        updateWasherStatus();
    }

    //region STATUS UPDATE
    private void updateWasherStatus()
    {
        // A read-only dishwasher closes this screen with no transition animation.
        if (configuredDishWasher.readonly){
            finish();
            overridePendingTransition(0, 0);
            return;
        }
    }
    //endregion

    //region DELAY
    private void showDelayFragment() {

        //Perform any UI goal needed and load the Fragment View
        delayFragment=new DelayStartFragment();
        //Pass any parameter needed
        Bundle bundle = new Bundle();
        // Hours default to 0 and range from 0 to 23. These values are passed as strings, while the
        // threshold is passed as an int.
        bundle.putString("delay.fragment.hide.mins", "");
        bundle.putString("delay.fragment.default.value.hours", "" + 0);
        bundle.putString("delay.fragment.hours.value.max", "" + 23);
        bundle.putString("delay.fragment.hours.value.min", "" + 0);
        bundle.putInt("delay.fragment.economicthreshold", 26);
        delayFragment.setArguments(bundle);
        //Start transition
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is added into delay_entry_point. While it is shown, the screen's back
        // controls are hidden, so leaving goes through the fragment's start or cancel callbacks,
        // or through system back, which finishes the activity.
        ft.add(R.id.delay_entry_point, delayFragment);
        ft.commit();

        imgBtnBack.setVisibility(View.GONE);
        lblBack.setVisibility(View.GONE);
    }

    /**
     * Restores the back controls, removes the fragment if one is attached, and shows the parameter
     * panel again.
     */
    private void removeDelayFragment(){
        imgBtnBack.setVisibility(View.VISIBLE);
        lblBack.setVisibility(View.VISIBLE);
        if (delayFragment!=null){
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(delayFragment);
            ft.commit();
            delayFragment=null;
        }
        parameterPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartedWithDelay(int minutesDelay, int unusedMinutesDelay) {
        // The command is built before the fragment is removed. Its delay is the minutes value from
        // the fragment, and the second value is ignored.
        CandyDishWasherCommand command = getCommand();
        command.delay = minutesDelay;
        removeDelayFragment();
        parameterPanel.setVisibility(View.VISIBLE);
        sendCommand(command);
    }

    @Override
    public void onDelayStartCancel() {
        removeDelayFragment();
    }
    //endregion

    @Override
    public void onStatusUpdateFailed(Throwable error) {
    }

    @Override
    public void onStatusApplianceChanged(String newStatus) {
        // Closes the screen when the appliance is searching or not found.
        if (newStatus.equals("appliance.status.searching") || newStatus.equals("appliance.status.notfound")){
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // System back always leaves the screen, unlike the on-screen back button, which first
        // closes an open parameter panel.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onFavoritesChangeComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The sync dialog is dismissed on the UI thread and cleared so that the check
                // stays false after that.
                if (pdSynch!=null && pdSynch.isShowing()) {
                    pdSynch.dismiss();
                    pdSynch = null;
                }
            }
        });

        // Reloading calls onFavouritesReady again, which re-links the favourites and rebuilds both
        // lists. Before the delayed first load has run, that load picks up the change itself.
        if (favManager != null)
            favManager.loadFavourites(modelAvailablePrograms);
    }

    @Override
    public void onFavoritesChangeStarted() {
        // The sync wait dialog is created on the UI thread because this callback may come from
        // elsewhere.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pdSynch = CandyUIUtility.showWaitProgress(DISH_03_MyFavouritesDishWasher.this, R.string.GEN_WAIT);
                pdSynch.show();
            }
        });
    }


}
