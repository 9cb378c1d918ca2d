/*
 * Shows washer statistics as a two-column card grid and refreshes them from the appliance over
 * NFC. onCreate resolves the appliance from the APPLIANCE_KEY argument. onCreateView picks a
 * presenter by washer type, and initUI builds the grid from an empty model and sets statsWillLoad.
 * onResume then shows a wait dialog and, 500 ms later, asks the presenter for demo or stored
 * statistics. The sync button sends a program-cycles command, shows a wait-for-tag dialog and
 * polls the tag. Tag presence swaps that dialog for a progress dialog, and onNFCCommandSuccess
 * parses the counters for presenter.useStatistics. onDestroy releases the presenter, which the
 * delayed load tolerates.
 */
package it.pelralix.core.nfc.fragments;

import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.candy.nfclibrary.classes.NFCLibrary;
import it.candy.nfclibrary.classes.STDriver;
import it.candy.nfclibrary.interfaces.NFCSendCommandInterface;
import it.candy.nfclibrary.models.CandyCounter;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_01_GET_PROGRAM_CYCLES_COUNTERS;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_02_GET_WASHING_TEMPERATURE_COUNTER;
import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.nfc.NFCUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyWasherDryerNFC;
import it.pelralix.core.nfc.activities.WSHR_NFC_00_ShowSelectedWasherPhone;
import it.pelralix.core.nfc.adapters.CardStatsRecyclerAdapter;
import it.pelralix.core.nfc.dialogs.NFCDisabledDialog;
import it.pelralix.core.nfc.dialogs.NFCStatsWaitNFCDialog;
import it.pelralix.core.nfc.models.StatisticsResponse;
import it.pelralix.core.nfc.models.StatsAbstractModel;
import it.pelralix.core.nfc.presenters.NFCStatisticPresenter;
import it.pelralix.core.nfc.presenters.NFCWDStatisticPresenter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Gestisce la tab relativa alle Statistiche del Lavatrice.
 *
 */
public class CandyNFCStatsTab extends CandyNFCTab implements NFCStatsWaitNFCDialog.NFCStatsWaitNFCDialogInterface, NFCSendCommandInterface, View.OnClickListener {

    public static final int LOW_TEMP = 0;
    public static final int MID_TEMP = 1;
    public static final int HIGH_TEMP = 2;

    /**
     * Argument key whose string value is the appliance uid looked up in onCreate.
     */
    public static final String APPLIANCE_KEY = "APPLIANCE_KEY";
    /**
     * Stays null when arguments or the uid are missing. In that case onCreateView returns the bare
     * layout with no presenter.
     */
    protected CandyAppliance appliance;

    protected RecyclerView recyclerView;
    private RecyclerView mRecyclerView;
    protected CardStatsRecyclerAdapter mAdapter;

    protected GridLayoutManager gridManager;
    protected FloatingActionButton synchButton;
    private TextView txtNoStatsFound;
    /**
     * Wait-for-tag dialog, created in willWaitForCheck and cleared once tag presence is confirmed.
     */
    private NFCStatsWaitNFCDialog dialog;

    /**
     * Set by initUI and consumed by the first following onResume, so stored statistics load once
     * per view creation, not on every resume.
     */
    protected boolean statsWillLoad;
    /**
     * Progress dialog for the initial load, hidden and cleared in onStatisticsLoaded.
     */
    protected ProgressDialog waitDialog;
    /**
     * Progress dialog shown once the tag is detected, hidden on command success or failure.
     */
    protected ProgressDialog pd;

    /**
     * Last parsed counters from the NFC responses. Both lists are combined into each
     * StatisticsResponse.
     */
    protected List<CandyCounter> programsCyclesCounters;
    protected List<CandyCounter> temperatureCounters;

    /**
     * Null before onCreateView, when no appliance was found, and after onDestroy.
     */
    protected NFCStatisticPresenter presenter = null;

    protected View tutorialLayout;
    protected ImageView tutorialImagePlace;

    String TAG = "CandyNFCStatsTab";

    public CandyNFCStatsTab() {

        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments, the appliance stays null.
        if (args == null)
            return;

        String applKey = args.getString(APPLIANCE_KEY);
        if (applKey == null)
            return;

        CandyDataManager dataManager = CandyDataManager.getInstance(getActivity());
        appliance = dataManager.getApplianceByUid(applKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView()");

        View v = inflater.inflate(it.pelralix.core.R.layout.fragment_stats, container, false);

        // With no appliance, neither presenter nor initUI runs, so statsWillLoad stays false and
        // onResume loads nothing.
        if (appliance == null)
            return v;

        // The cast requires the hosting activity to be WSHR_NFC_00_ShowSelectedWasherPhone. A
        // washer-dryer gets the WD presenter; any other washer gets the plain one.
        if (((WSHR_NFC_00_ShowSelectedWasherPhone)getActivity()).washerNFC instanceof CandyWasherDryerNFC) presenter = new NFCWDStatisticPresenter(this);
        else presenter = new NFCStatisticPresenter(this);

        // initUI needs the presenter set by the previous statement.
        initUI(v);

        return v;
    }

    @Override
    public void onResume() {

        super.onResume();

        if (statsWillLoad) {
            // Cleared at once, so a later resume, for example after returning from the background,
            // does not reload.
            statsWillLoad = false;

            waitDialog = CandyUIUtility.showWaitProgress(getActivity(), R.string.GEN_WAIT);
            waitDialog.show();

            // Read on the main thread and captured as final for use inside the timer thread.
            final boolean isDemo = CandyApplication.isDemo(getContext());

            // Carica le statistiche dopo un breve ritardo.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {

                    // Runs on the Timer thread. Reading the field once into a local means the null
                    // check and the call see the same object even if onDestroy clears the field in
                    // between.
                    NFCStatisticPresenter p = presenter;
                    if (p == null)
                        return;
                    if (isDemo)
                        p.loadLastStatisticsForDemo();
                    else
                        p.loadLastStatistics();
                }
            },500);
        }
    }
    @Override
    public void onDestroy() {

        super.onDestroy();
        if (presenter != null) {
            // The presenter is nulled after release so the pending delayed load finds null and
            // skips loading.
            presenter.onDestroy();
            presenter = null;
        }
    }

    protected void initUI(View v) {

        // Recycler
        mAdapter = getCardStatsRecyclerAdatpter(presenter.getEmptyStatModel(), R.layout.card_stats_single, getActivity(), appliance);

        recyclerView = (RecyclerView) v.findViewById(R.id.stats_list);
        recyclerView.setHasFixedSize(true);

        //LayoutManager
        gridManager = new GridLayoutManager(getContext(), 2);
        // Each position's span is asked from the adapter. With two spans, a card of span 2 takes a
        // whole row and a card of span 1 takes half.
        gridManager.setSpanSizeLookup(new NFCStatsSpanSizeLookup());
        recyclerView.setLayoutManager(gridManager);

        // Adattatore custom
        recyclerView.setAdapter(mAdapter);

        //SynchButton
        synchButton = (FloatingActionButton)v.findViewById(R.id.statistic_synch);
        synchButton.setOnClickListener(this);

        ColorStateList colorStateList = ContextCompat.getColorStateList(getContext(), R.color.fab_tintocolor);
        synchButton.setBackgroundTintList(colorStateList);

        // Demo mode loads demo statistics in onResume, so the sync button is hidden.
        if (CandyApplication.isDemo(getContext()))
            synchButton.setVisibility(View.GONE);

        // Testo label "Nessun dato trovato"
        TextView lbl = WidgetLib.getAsTextView(R.id.no_stats_found, v);
        CandyUIUtility.setFontNFC(lbl, getContext());

        tutorialLayout = v.findViewById(R.id.tutorial_layer);
        tutorialImagePlace = (ImageView)v.findViewById(R.id.tutorial_sync_place);

        // Arms the load in onResume, which follows onCreateView in the fragment lifecycle.
        statsWillLoad = true;
    }

    /**
     * Factory hook that subclasses override to supply their own adapter type.
     */
    protected CardStatsRecyclerAdapter getCardStatsRecyclerAdatpter(List<StatsAbstractModel> pStats, int pLayout, FragmentActivity pActivity, CandyAppliance pAppliance) {
        return new CardStatsRecyclerAdapter(pStats, pLayout, pActivity, pAppliance);
    }

    public void onStatisticsLoaded(List<StatsAbstractModel> stats) {

        // A new adapter is built for each result instead of updating the existing one.
        mAdapter = getCardStatsRecyclerAdatpter(stats, R.layout.card_stats_single, getActivity(), appliance);
        recyclerView.setAdapter(mAdapter);

        // The tutorial is hidden only for more than one model. With a null list, an empty list or
        // exactly one model, it is shown.
        if (stats != null && stats.size() > 1) {
            tutorialLayout.setVisibility(View.GONE);
        }
        else {
            tutorialLayout.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load(R.drawable.tutorial_sync).noFade().into(tutorialImagePlace);
        }

        // The load wait dialog is hidden and forgotten, so a later load creates a fresh one.
        CandyUIUtility.hideWaitProgress(getActivity(), waitDialog);
        waitDialog = null;
    }

    //OnClickListener implementation ****************************************
    @Override
    public void onClick(View v) {

        // Only the sync button is handled.
        if (v == synchButton) {

            // When NFC is off, a dialog is shown and no command is sent.
            if (!NFCUtility.isNFCEnable(getActivity())) {

                NFCDisabledDialog dlg = new NFCDisabledDialog();
                dlg.show(getFragmentManager(), "NFCDisabledDialog");
            }
            else {

                startSynch();
            }
        }
    }

    protected void startSynch() {

        CandyNFCCommandMessage_01_GET_PROGRAM_CYCLES_COUNTERS cmd = new CandyNFCCommandMessage_01_GET_PROGRAM_CYCLES_COUNTERS();
        // The command is initialised before its CRC is calculated. sendCommandOnTag receives the
        // runnable that opens the wait dialog.
        cmd.init();
        cmd.calcCRC();

        NFCLibrary.sendCommandOnTag(cmd, getlWaitForCheck());
    }

    /**
     * Wraps willWaitForCheck so the NFC library can trigger the wait dialog.
     */
    protected Runnable getlWaitForCheck() {

        Runnable run = new Runnable() {

            @Override
            public void run() {

                willWaitForCheck();
            }
        };

        return run;
    }

    protected Bundle getWaitParameter() {

        Bundle params = new Bundle();
        // The icon comes from getApplianceSynchIcon, so subclasses change it by overriding that
        // method.
        params.putInt("appl_icon", getApplianceSynchIcon());

        return params;
    }

    // Logica ****************************************
    private void willWaitForCheck() {

        dialog = new NFCStatsWaitNFCDialog();
        // The dialog cannot be cancelled by back or outside taps. Setting responder lets its
        // cancel action reach onWaitNFCCanceled.
        dialog.responder = this;
        dialog.setCancelable(false);

        Bundle params = getWaitParameter();
        dialog.setArguments(params);

        dialog.show(getFragmentManager(), "");

        // After 500 ms, on the timer thread, the pending STDriver command is sent. Kiosk mode uses
        // sendCommandKiosk with an empty string. Results come back through this fragment's
        // NFCSendCommandInterface methods.
        new Timer().schedule(new TimerTask() {

            @Override
            public void run() {

                if (CandyApplication.isKiosk)
                    NFCLibrary.sendCommandKiosk(STDriver.getCommand(),"", CandyNFCStatsTab.this);
                else
                    NFCLibrary.sendCommand(STDriver.getCommand(), CandyNFCStatsTab.this);
            }
        }, 500);
    }

    protected int getApplianceSynchIcon() {
        return R.drawable.phone_washer_img;
    }

    /////////////////////////////////////////////////////
    //FROM NFCStatsWaitNFCDialogInterface///////////////

    @Override
    public void onWaitNFCCanceled(DialogFragment dialogFragment) {

        // The returned command is discarded before the driver's wait is interrupted.
        STDriver.getCommand();
        STDriver.interruptWait();
    }

    // NFCSendCommandInterface implementation
    @Override
    public void onNFCCommandFailure(Exception pException, CandyNFCCommandMessageBase pCommandMessage) {

        // Only the tag progress dialog is hidden here.
        CandyUIUtility.hideWaitProgress(getActivity(), pd);
    }

    @Override
    public void onNFCCommandSuccess(byte[] pNFCResponse, CandyNFCCommandMessageBase pCommandMessage) {

        if (pCommandMessage instanceof CandyNFCCommandMessage_01_GET_PROGRAM_CYCLES_COUNTERS) {
            programsCyclesCounters = CandyNFCCommandMessage_01_GET_PROGRAM_CYCLES_COUNTERS.parseResponse(pNFCResponse);
            // A program-cycles response starts a fresh set, so the temperature counters are reset
            // to null.
            temperatureCounters = null;
            CandyUIUtility.hideWaitProgress(getActivity(), pd);

            StatisticsResponse stats = new StatisticsResponse(programsCyclesCounters, temperatureCounters);
            stats.lastSynch = StatisticsResponse.getNowTS();
            presenter.useStatistics(stats, true);
        } else
            if (pCommandMessage instanceof CandyNFCCommandMessage_02_GET_WASHING_TEMPERATURE_COUNTER) {
            // Pairs with the program counters from the earlier program-cycles response.
            temperatureCounters = CandyNFCCommandMessage_02_GET_WASHING_TEMPERATURE_COUNTER.parseResponse(pNFCResponse);
            CandyUIUtility.hideWaitProgress(getActivity(), pd);

                StatisticsResponse stats = new StatisticsResponse(programsCyclesCounters, temperatureCounters);
                stats.lastSynch = StatisticsResponse.getNowTS();
                presenter.useStatistics(stats, true);
            }
    }

    @Override
    public void onNFCTagPresenceConfirmed(CandyNFCCommandMessageBase pCommandMessage ){

        // UI work is posted to the main thread because this callback may arrive off it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {


                if (dialog != null) {
                    // dismissAllowingStateLoss avoids an exception if the fragment state was
                    // already saved.
                    dialog.dismissAllowingStateLoss();
                    dialog = null;
                }

                // A new progress dialog is created only when none is showing, so repeated
                // confirmations do not stack dialogs.
                if (pd == null || !pd.isShowing()) {
                    pd = CandyUIUtility.showWaitProgress(getActivity(), R.string.GEN_WAIT);
                    pd.show();
                }
            }
        });
    }

    /**
     * Progress updates are ignored.
     */
    @Override
    public void onUpdateJob(int pJobCompleted, int pWorkDone, CandyNFCCommandMessageBase pCommandMessage) {

    }

    /**
     * As an inner class it reads mAdapter at call time, so after onStatisticsLoaded swaps adapters
     * the spans come from the new one.
     */
    public class NFCStatsSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return mAdapter.requestSpanSize(position);
        }
    }
}
