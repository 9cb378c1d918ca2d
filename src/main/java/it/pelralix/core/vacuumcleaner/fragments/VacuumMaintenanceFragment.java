/*
 * Shows a maintenance screen for the shared vacuum cleaner: four maintenance cards (bin, pre-motor
 * filter, agitator, exhaust filter) plus at most one error card, each rebuilt from the cleaner's
 * maintenance values and from notification settings fetched from the server. onCreateView reads
 * demo mode and the cleaner, builds the list, then starts an asynchronous fetch whose result is
 * stored in notificationsData and triggers a full rebuild through updateMaintenance. While
 * resumed, the fragment is registered as the cleaner's status and found-status delegate, so status
 * updates refresh the list, throttled by lastUpdate. Adapter callbacks open the info dialog, reset
 * a counter on the cleaner, or send one notification toggle to the server.
 */
package it.pelralix.core.vacuumcleaner.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.CandyBlockNotificationsInterface;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;
import it.pelralix.core.models.appliances.CandyVacuumCleaner;
import it.pelralix.core.vacuumcleaner.adapters.VacuumMaintenanceRecyclerAdapter;
import it.pelralix.core.vacuumcleaner.dialogs.MaintenanceDialog;
import it.pelralix.core.vacuumcleaner.models.VacuumMaintenanceAbstractModel;
import it.pelralix.core.vacuumcleaner.models.VacuumMaintenanceErrorModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's item listener and as the cleaner's status delegate, so the same instance
 * receives both UI events and appliance updates.
 */
public class VacuumMaintenanceFragment extends VacuumTabFragment implements VacuumMaintenanceRecyclerAdapter.VacuumMaintenanceInterface, CandyApplianceStatusUpdateInterface, CandyApplianceFoundStatusInterface {

    private static final String TAG = VacuumMaintenanceFragment.class.getName();
    private VacuumMaintenanceRecyclerAdapter mAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Time in milliseconds of the last status-driven rebuild; -1 means none yet, and it is handed
     * to isToUpdate to decide whether new data warrants another rebuild.
     */
    private long lastUpdate = -1;
    /**
     * Read once in onCreateView; in demo mode every card uses fixed durations and notification
     * flags and no error card is produced.
     */
    private boolean isDemo = false;

    /**
     * Server response holding one boolean per notification key; stays null until the first fetch
     * succeeds, so switches read as off until then.
     */
    private JSONObject notificationsData;
    /**
     * Cleared on pause by deregisterAppliance and fetched again on resume, so model builders fall
     * back to a zero duration while it is null.
     */
    private CandyVacuumCleaner vacuumCleaner;
    /**
     * Only a WeakReference to this listener reaches ConnectionManager, so this field holds the
     * strong reference that keeps the callback from being collected before the response arrives.
     */
    private CandyBlockNotificationsInterface blockNotificationsListener;
    /**
     * Same role as blockNotificationsListener, for the request sent when a card's switch is
     * toggled.
     */
    private CandyBlockNotificationsInterface switchNotificationsListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.fragment_maintenance, container, false);

        // isDemo and vacuumCleaner must be set before initUI, because initUI calls
        // checkIfUpdateData, which reads both.
        isDemo = CandyApplication.isDemo(getContext());
        vacuumCleaner = Utility.getSharedDataManager(getActivity()).getVacuumCleaner();

        // The list is built first with whatever data is at hand; loadBlockNotificationsData runs
        // asynchronously and rebuilds it again once the notification flags arrive.
        initUI(view);
        loadBlockNotificationsData();
        return view;
    }

    protected void initUI(View view) {
        // The adapter starts with null lists and is filled by updateAll; it must exist before
        // checkIfUpdateData, which skips the rebuild when mAdapter is null.
        mAdapter = new VacuumMaintenanceRecyclerAdapter(null, null, getContext());
        mAdapter.setListener(this);
        checkIfUpdateData();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.maintenance_list);
        mRecyclerView.setHasFixedSize(true);
        // Phones get a single column; other devices get a two-column grid where the adapter
        // decides per position whether an item takes one or both spans.
        if (Utility.isPhone(getActivity())) {
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            mRecyclerView.setLayoutManager(mLayoutManager);
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return mAdapter.getSpanForType(position);
                }
            });
            mRecyclerView.setLayoutManager(layoutManager);
        }

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check restores the reference that onPause dropped, so registration on resume
        // goes to the cleaner currently held by the shared data manager.
        if (isAdded()) {
            if (vacuumCleaner == null) {
                vacuumCleaner = Utility.getSharedDataManager(getActivity()).getVacuumCleaner();
            }
            registerAppliance();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering on pause stops status callbacks from rebuilding the list while the
        // fragment is not visible; it also nulls vacuumCleaner.
        deregisterAppliance();
    }

    /**
     * Registers this fragment for both status updates (onStatusUpdated) and found-status
     * callbacks; does nothing when no cleaner is available.
     */
    private void registerAppliance() {
        if (vacuumCleaner != null) {
            vacuumCleaner.registerStatusDelegate(this);
            vacuumCleaner.registerFoundStatusDelegate(this);
        }
    }

    private void deregisterAppliance() {
        if (vacuumCleaner != null) {
            vacuumCleaner.deregisterStatusDelegate(this);
            vacuumCleaner.deregisterFoundStatusDelegate(this);
            vacuumCleaner = null;
        }
    }

    private void loadBlockNotificationsData() {
        // The anonymous listener is assigned to a field in the same expression so it stays
        // strongly referenced while ConnectionManager holds only the weak one.
        ConnectionManager.getBlockNotificationsFromServer(getContext(), new WeakReference<CandyBlockNotificationsInterface>(blockNotificationsListener = new CandyBlockNotificationsInterface() {
            @Override
            public void onBlockNotificationRequestSuccess(JSONObject data) {
                // Storing the response before updateMaintenance matters: the model builders read
                // notificationsData through getMaintenanceNotificationValue.
                notificationsData = data;
                updateMaintenance();
            }

            // A failed fetch leaves notificationsData as it was, so the switches keep their
            // previous or default off state.
            @Override
            public void onBlockNotificationRequestFailed(Throwable error, JSONObject errorResponse) {

            }
        }));
    }

    /**
     * Outside demo mode a rebuild needs an adapter, a cleaner whose data is ready, and
     * isToUpdate(lastUpdate) to accept the last stamp; the stamp is taken before rebuilding. Demo
     * mode rebuilds whenever the adapter exists, since the values are fixed.
     */
    private void checkIfUpdateData() {
        if (!isDemo) {
            if (mAdapter != null && vacuumCleaner != null && vacuumCleaner.isDataReady() && vacuumCleaner.isToUpdate(lastUpdate)) {
                lastUpdate = System.currentTimeMillis();
                updateMaintenance();
            }
        } else if (mAdapter != null) {
            updateMaintenance();
        }
    }

    /**
     * Replaces every card and the error list in one call instead of patching single items, so any
     * change to the cleaner or to notificationsData shows on every card.
     */
    private void updateMaintenance() {
        mAdapter.updateAll(generateModels(), checkErrors());
    }

    private List<VacuumMaintenanceAbstractModel> generateModels() {
        // The order here is the order of the cards in the list: bin, pre-motor filter, agitator,
        // exhaust filter.
        List<VacuumMaintenanceAbstractModel> models = new ArrayList<>();
        models.add(getBinStatusModel());
        models.add(getPreMotorModel());
        models.add(getAgitatorModel());
        models.add(getExhaustModel());
        return models;
    }

    /**
     * The bin card has neither reset nor info button; its dialog text is the localized body
     * followed by the "more info" HTML link from getLink.
     */
    private VacuumMaintenanceAbstractModel getBinStatusModel() {
        VacuumMaintenanceAbstractModel model = new VacuumMaintenanceAbstractModel();
        model.showInfo = false;
        model.remaining = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_REMAINING, new String[]{""});
        model.type = CandyVacuumCleaner.MaintenanceField.BIN_STATUS;
        model.title = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_BIN_STATUS, new String[]{""});
        model.minLabel = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_EMPTY_LABEL, new String[]{""});
        model.maxLabel = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_FULL_LABEL, new String[]{""});
        model.dialogText = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_BIN_STATUS_POPUP_BODY, new String[]{""}) + getLink(model.type);
        model.showReset = false;
        model.showInfo = false;
        model.dialogImageRes = getInfoDrawable(CandyVacuumCleaner.MaintenanceField.BIN_STATUS);
        model.notificationIsActive = getMaintenanceNotificationValue(model.type);

        // Demo mode shows a fixed 30 with the notification switched on; otherwise the duration
        // comes from the cleaner, or 0 when the cleaner reference was cleared.
        if (isDemo) {
            model.notificationIsActive = true;
            model.setDuration(30);
        } else {
            if (vacuumCleaner != null) {
                model.setDuration(vacuumCleaner.getMaintenanceValue(model.type));
            } else {
                model.setDuration(0);
            }
        }
        return model;
    }

    private VacuumMaintenanceAbstractModel getPreMotorModel() {
        VacuumMaintenanceAbstractModel model = new VacuumMaintenanceAbstractModel();
        model.showInfo = true;
        model.remaining = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_REMAINING, new String[]{""});
        model.type = CandyVacuumCleaner.MaintenanceField.PRE_MOTOR_FILTER;
        model.title = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_MOTOR_FILTER, new String[]{""});
        model.minLabel = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_OK_LABEL, new String[]{""});
        model.maxLabel = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_CLEAN_LABEL, new String[]{""});
        // This local variable shadows the field and is read fresh from the shared data manager
        // only to pick the dialog text; the duration below reads the field through
        // this.vacuumCleaner.
        CandyVacuumCleaner vacuumCleaner = Utility.getSharedDataManager(getActivity()).getVacuumCleaner();
        // When the cleaner reports the alternate interface type checked here, the dialog uses the
        // EVO body text; otherwise, including when no cleaner is available, it uses the standard
        // one.
        if (vacuumCleaner != null && vacuumCleaner.interfaceType() == CandyVacuumCleaner.InterfaceType.VelocityEvo){
            model.dialogText = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_EVO_MOTOR_FILTER_POPUP_BODY, new String[]{""}) + getLink(model.type);
        }
        else{
            model.dialogText = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_MOTOR_FILTER_POPUP_BODY, new String[]{""}) + getLink(model.type);
        }
        model.dialogImageRes = getInfoDrawable(CandyVacuumCleaner.MaintenanceField.PRE_MOTOR_FILTER);
        model.notificationIsActive = getMaintenanceNotificationValue(model.type);
        // Demo values for this card are a duration of 120 with the notification off.
        if (isDemo) {
            model.notificationIsActive = false;
            model.setDuration(120);
        } else {
            if (this.vacuumCleaner != null) {
                model.setDuration(this.vacuumCleaner.getMaintenanceValue(model.type));
            } else {
                model.setDuration(0);
            }
        }
        return model;
    }

    private VacuumMaintenanceAbstractModel getAgitatorModel() {
        VacuumMaintenanceAbstractModel model = new VacuumMaintenanceAbstractModel();
        model.showInfo = true;
        model.remaining = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_REMAINING, new String[]{""});
        model.type = CandyVacuumCleaner.MaintenanceField.AGITATOR_CLEANER;
        model.dialogText = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_AGITATOR_CLEAN_POPUP_BODY, new String[]{""}) + getLink(model.type);
        model.minLabel = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_OK_LABEL, new String[]{""});
        model.maxLabel = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_CLEAN_LABEL, new String[]{""});
        model.title = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_AGITATOR_CLEAN, new String[]{""});
        model.dialogImageRes = getInfoDrawable(CandyVacuumCleaner.MaintenanceField.AGITATOR_CLEANER);
        model.notificationIsActive = getMaintenanceNotificationValue(model.type);
        // Demo values for this card are a duration of 60 with the notification off; outside demo
        // the field vacuumCleaner supplies the value, or 0 when it is null.
        if (isDemo) {
            model.notificationIsActive = false;
            model.setDuration(60);
        } else {
            if (vacuumCleaner != null) {
                model.setDuration(vacuumCleaner.getMaintenanceValue(model.type));
            } else {
                model.setDuration(0);
            }
        }
        return model;
    }

    private VacuumMaintenanceAbstractModel getExhaustModel() {
        VacuumMaintenanceAbstractModel model = new VacuumMaintenanceAbstractModel();
        model.showInfo = true;
        model.remaining = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_REMAINING, new String[]{""});
        model.type = CandyVacuumCleaner.MaintenanceField.EXHAUST_FILTER;
        model.title = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_EXHAUST_FILTER, new String[]{""});
        model.minLabel = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_OK_LABEL, new String[]{""});
        model.maxLabel = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_INSPECT_LABEL, new String[]{""});
        // Shadows the field in the same way as getPreMotorModel: the shared data manager's cleaner
        // picks the text, the field supplies the duration.
        CandyVacuumCleaner vacuumCleaner = Utility.getSharedDataManager(getActivity()).getVacuumCleaner();
        if (vacuumCleaner != null && vacuumCleaner.interfaceType() == CandyVacuumCleaner.InterfaceType.VelocityEvo){
            model.dialogText = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_EVO_EXHAUST_FILTER_POPUP_BODY, new String[]{""}) + getLink(model.type);
        }
        else{
            model.dialogText = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_EXHAUST_FILTER_POPUP_BODY, new String[]{""}) + getLink(model.type);
        }

        model.dialogImageRes = getInfoDrawable(CandyVacuumCleaner.MaintenanceField.EXHAUST_FILTER);
        model.notificationIsActive = getMaintenanceNotificationValue(model.type);
        // Demo values for this card are a duration of 30 with the notification on.
        if (isDemo) {
            model.notificationIsActive = true;
            model.setDuration(30);
        } else {
            if (this.vacuumCleaner != null) {
                model.setDuration(this.vacuumCleaner.getMaintenanceValue(model.type));
            } else {
                model.setDuration(0);
            }
        }
        return model;
    }

    /**
     * Builds at most one error card from the cleaner's single current error; demo mode, no
     * cleaner, or any other error value yields an empty list.
     */
    private List<VacuumMaintenanceErrorModel> checkErrors() {
        List<VacuumMaintenanceErrorModel> errors = new ArrayList<>();
        if (!isDemo) {
            if (vacuumCleaner != null) {
                switch (vacuumCleaner.getError()) {
                    case HOSE_BLOCKAGE:
                        VacuumMaintenanceErrorModel error = new VacuumMaintenanceErrorModel();
                        error.title = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_HOSE_BLOCKAGE_ERROR_TITLE, new String[]{""});
                        // Shadows the field, as in the model builders; it only chooses between the
                        // two hose blockage texts.
                        CandyVacuumCleaner vacuumCleaner = Utility.getSharedDataManager(getActivity()).getVacuumCleaner();
                        if (vacuumCleaner != null && vacuumCleaner.interfaceType() == CandyVacuumCleaner.InterfaceType.VelocityEvo){
                            // Only the hose blockage card carries a "more info" link; the filter
                            // blockage card below has title and body alone.
                            error.text = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_EVO_CLEANING_TOOL_AND_HOSE, new String[]{""})
                                    + getErrorLink(CandyVacuumCleaner.ErrorType.HOSE_BLOCKAGE);
                        }
                        else{
                            error.text = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_HOSE_BLOCKAGE_ERROR_BODY, new String[]{""})
                                    + getErrorLink(CandyVacuumCleaner.ErrorType.HOSE_BLOCKAGE);
                        }

                        errors.add(error);
                        break;
                    case FILTER_BLOCKAGE:
                        VacuumMaintenanceErrorModel error2 = new VacuumMaintenanceErrorModel();
                        error2.title = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_PRE_FILTER_ERROR_TITLE, new String[]{""});
                        error2.text = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_PRE_FILTER_ERROR_BODY, new String[]{""});
                        errors.add(error2);
                        break;
                    default:
                        break;
                }
            }
        }

        return errors;
    }

    /**
     * Picks the large image shown in the info dialog for a card; the default branches cover
     * EXHAUST_FILTER and any other field, so the initial value is always replaced.
     */
    private int getInfoDrawable(CandyVacuumCleaner.MaintenanceField field) {
        int job = R.drawable.vacuum_cleaner_bin_status;
        CandyVacuumCleaner vacuumCleaner = Utility.getSharedDataManager(getActivity()).getVacuumCleaner();
        // A missing cleaner takes the else branch, so the standard images are used until the
        // shared data manager holds one.
        if (vacuumCleaner != null && vacuumCleaner.interfaceType() == CandyVacuumCleaner.InterfaceType.VelocityEvo) {
            switch (field) {
                case BIN_STATUS:
                    job = R.drawable.vacuum_cleaner_velocity_evo_bin_big;
                    break;
                case PRE_MOTOR_FILTER:
                    job = R.drawable.vacuum_cleaner_velocity_evo_filter_big;
                    break;
                case AGITATOR_CLEANER:
                    job = R.drawable.vacuum_cleaner_velocity_evo_agitator_1;
                    break;
                default:
                    job = R.drawable.vacuum_cleaner_velocity_evo_exhaust_1;
                    break;
            }

        } else {
            switch (field) {
                case BIN_STATUS:
                    job = R.drawable.vacuum_cleaner_bin_status;
                    break;
                case PRE_MOTOR_FILTER:
                    job = R.drawable.vacuum_cleaner_pre_filter;
                    break;
                case AGITATOR_CLEANER:
                    job = R.drawable.vacuum_cleaner_agitator_clean;
                    break;
                default:
                    job = R.drawable.vacuum_cleaner_exhaust_filter;
                    break;
            }
        }
        return job;
    }

    /**
     * These keys name the flags in the server's notification JSON; getMaintenanceNotificationValue
     * reads them and onSwitchChanged sends them, so a change here must match both directions.
     */
    private String getNotificationKey(CandyVacuumCleaner.MaintenanceField field) {
        String key = "vacuum_cleaner_bin_status_notification";
        switch (field) {
            case BIN_STATUS:
                key = "vacuum_cleaner_bin_status_notification";
                break;
            case PRE_MOTOR_FILTER:
                key = "vacuum_cleaner_pre_motor_filter_notification";
                break;
            case AGITATOR_CLEANER:
                key = "vacuum_cleaner_agitator_clean_notification";
                break;
            default:
                key = "vacuum_cleaner_exhaust_filter_notification";
                break;
        }
        return key;
    }

    /**
     * Returns an HTML fragment (two line breaks and an anchor whose label is the localized "more
     * info" string) that is appended to the card's dialog text; the target depends on the
     * cleaner's interface type and on the field, with default covering EXHAUST_FILTER.
     */
    private String getLink(CandyVacuumCleaner.MaintenanceField field) {
        String url = "";
        CandyVacuumCleaner vacuumCleaner = Utility.getSharedDataManager(getActivity()).getVacuumCleaner();
        if (vacuumCleaner != null && vacuumCleaner.interfaceType() == CandyVacuumCleaner.InterfaceType.VelocityEvo) {
            switch (field) {
                case BIN_STATUS:
                    url = "<br/><br/><a href=\"http://go.appliance-help.example/onefi/velocity/maintenance/bin-status/\" >" + CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_MORE_INFO, new String[]{""}) + "</a>";
                    break;
                case PRE_MOTOR_FILTER:
                    url = "<br/><br/><a href=\"http://go.appliance-help.example/onefi/velocity/maintenance/pre-filter/\" >" + CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_MORE_INFO, new String[]{""}) + "</a>";
                    break;
                case AGITATOR_CLEANER:
                    url = "<br/><br/><a href=\"http://go.appliance-help.example/onefi/velocity/maintenance/agitator-clean/ \" >" + CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_MORE_INFO, new String[]{""}) + "</a>";
                    break;
                default:
                    url = "<br/><br/><a href=\"http://go.appliance-help.example/onefi/velocity/maintenance/exhaust-filter/\" >" + CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_MORE_INFO, new String[]{""}) + "</a>";
                    break;
            }

        } else {
            switch (field) {
                case BIN_STATUS:
                    url = "<br/><br/><a href=\"http://go.appliance-help.example/onefi/vision/maintenance/bin-status/\" >" + CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_MORE_INFO, new String[]{""}) + "</a>";
                    break;
                case PRE_MOTOR_FILTER:
                    url = "<br/><br/><a href=\"http://go.appliance-help.example/onefi/vision/maintenance/pre-filter/\" >" + CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_MORE_INFO, new String[]{""}) + "</a>";
                    break;
                case AGITATOR_CLEANER:
                    url = "<br/><br/><a href=\"http://go.appliance-help.example/onefi/vision/maintenance/agitator-clean/\" >" + CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_MORE_INFO, new String[]{""}) + "</a>";
                    break;
                default:
                    url = "<br/><br/><a href=\"http://go.appliance-help.example/onefi/vision/maintenance/exhaust-filter/\" >" + CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_MORE_INFO, new String[]{""}) + "</a>";
                    break;
            }
        }

        return url;
    }

    /**
     * Only HOSE_BLOCKAGE produces a link, preceded by one line break; every other error type
     * returns the empty string, so appending it changes nothing.
     */
    private String getErrorLink(CandyVacuumCleaner.ErrorType error) {
        String url = "";
        switch (error) {
            case HOSE_BLOCKAGE:
                CandyVacuumCleaner vacuumCleaner = Utility.getSharedDataManager(getActivity()).getVacuumCleaner();
                if (vacuumCleaner != null && vacuumCleaner.interfaceType() == CandyVacuumCleaner.InterfaceType.VelocityEvo) {
                    url = "<br/><a href=\"http://go.appliance-help.example/onefi/velocity/maintenance/check-blockages/\" >" + CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_MORE_INFO, new String[]{""}) + "</a>";
                } else {
                    url = "<br/><a href=\"http://go.appliance-help.example/onefi/vision/maintenance/blockages-errors/\" >" + CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_MORE_INFO, new String[]{""}) + "</a>";
                }
                break;
        }
        return url;
    }

    /**
     * Returns false when no notification data has been loaded, when the key is absent, or when
     * getBoolean throws because the value cannot be read as a boolean.
     */
    private boolean getMaintenanceNotificationValue(CandyVacuumCleaner.MaintenanceField field) {
        String key = getNotificationKey(field);
        boolean value = false;
        try {
            if (notificationsData != null && notificationsData.has(key)) {
                value = notificationsData.getBoolean(key);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return value;
    }

    @Override
    public void onInfoSelected(VacuumMaintenanceAbstractModel model) {
        // The dialog receives the card's text, title and image resource as arguments under the
        // keys "message", "title" and "image"; it is shown with an empty tag.
        MaintenanceDialog dialog = new MaintenanceDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", model.dialogText);
        bundle.putString("title", model.title);
        bundle.putInt("image", model.dialogImageRes);
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void onResetSelected(VacuumMaintenanceAbstractModel model) {
        // Outside demo mode a reset needs a cleaner; demo mode needs none, since nothing is sent
        // to the appliance.
        if (model != null && mAdapter != null && (isDemo || vacuumCleaner != null)) {
            if (!isDemo) {
                // The reset is sent first so that the rebuilt model below reads the cleaner's
                // value after the reset; only the card of that type is refreshed, not the whole
                // list.
                vacuumCleaner.serviceReset(model.type);
                VacuumMaintenanceAbstractModel newModel;
                // The default branch maps EXHAUST_FILTER, and any other type, to the exhaust card,
                // matching the order used in generateModels.
                switch (model.type) {
                    case PRE_MOTOR_FILTER:
                        newModel = getPreMotorModel();
                        break;
                    case AGITATOR_CLEANER:
                        newModel = getAgitatorModel();
                        break;
                    case BIN_STATUS:
                        newModel = getBinStatusModel();
                        break;
                    default:
                        newModel = getExhaustModel();
                        break;
                }
                mAdapter.refreshMaintenance(newModel);
            } else {
                // Demo mode does not rebuild the model; it sets the passed model's duration to -1
                // directly and refreshes that one card.
                model.setDuration(-1);
                mAdapter.refreshMaintenance(model);
            }
        }
    }

    @Override
    public void onSwitchChanged(VacuumMaintenanceAbstractModel model, final boolean isActive) {
        if (getContext() != null) {
            if (model != null && mAdapter != null) {
                // In demo mode nothing is sent and the list is not redrawn here.
                if (!isDemo) {
                    if (CandyNetworkUtility.isInternetAvailable(getContext(), true)) {
                        // Only the toggled card's key is sent, e.g. turning the agitator switch
                        // off sends {vacuum_cleaner_agitator_clean_notification: false}.
                        HashMap<String, Boolean> notifications = new HashMap<>();
                        notifications.put(getNotificationKey(model.type), isActive);

                        ConnectionManager.setBlockNotificationsToServer(getContext(), notifications, new WeakReference<>(switchNotificationsListener = new CandyBlockNotificationsInterface() {
                            @Override
                            public void onBlockNotificationRequestSuccess(JSONObject data) {
                                // The server's response replaces the whole notification map, and
                                // the full rebuild gives every card its flag from that map.
                                notificationsData = data;
                                updateMaintenance();
                            }

                            @Override
                            public void onBlockNotificationRequestFailed(Throwable error, JSONObject errorResponse) {
                                // Redraw so the switch returns to its previous state
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }));
                    } else {
                        // Without a connection nothing is sent; redrawing from the unchanged
                        // models puts the switch back to the stored value.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by the cleaner while this fragment is registered; the rebuild is still filtered by
     * isToUpdate and lastUpdate inside checkIfUpdateData.
     */
    @Override
    public void onStatusUpdated() {
        checkIfUpdateData();
    }

    /**
     * Connection state changes do not touch the list; only onStatusUpdated triggers a rebuild.
     */
    @Override
    public void onStatusApplianceChanged(String connectionState) {
    }

    /**
     * A failed status update leaves the cards showing the last rebuilt values.
     */
    @Override
    public void onStatusUpdateFailed(Throwable error) {

    }
}
