/*
 * Displays usage statistics for the shared vacuum cleaner as a grid of cards, using fixed sample
 * figures in demo mode. onCreateView reads the demo flag, and initUI builds the adapter and grid.
 * updateStats then turns the appliance's readings into card models through getStatsList and pushes
 * them to the adapter. While resumed, the fragment is registered as the appliance's status
 * delegate, so each status update refreshes the stats; onPause deregisters and drops the appliance
 * reference, which onResume fetches again. Tapping a measurement card opens a MeasurementDialog
 * whose choice the adapter applies to that card.
 */
package it.pelralix.core.vacuumcleaner.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.MathUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;
import it.pelralix.core.models.appliances.CandyVacuumCleaner;
import it.pelralix.core.vacuumcleaner.adapters.VacuumStatsRecyclerAdapter;
import it.pelralix.core.vacuumcleaner.dialogs.MeasurementDialog;
import it.pelralix.core.vacuumcleaner.models.VacuumStatsAbstractModel;
import it.pelralix.core.vacuumcleaner.models.VacuumStatsDoubleModelGraph;
import it.pelralix.core.vacuumcleaner.models.VacuumStatsMeasurementModel;
import it.pelralix.core.vacuumcleaner.models.VacuumStatsSingleModel;

import java.util.ArrayList;
import java.util.List;

public class VacuumStatsFragment extends VacuumTabFragment implements VacuumStatsRecyclerAdapter.VacuumStatsAdapterInterface,
        CandyApplianceStatusUpdateInterface, CandyApplianceFoundStatusInterface {

    private static final String TAG = VacuumStatsFragment.class.getName();
    private TextView txtNoStatsFound;
    private View txtNoStatsFoundContainer;
    private VacuumStatsRecyclerAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Read once in onCreateView, before initUI, because updateStats and every model builder branch
     * on it.
     */
    private boolean isDemo;
    /**
     * True for phone layouts, giving two grid columns with the graph card third; otherwise four
     * columns with the graph card last.
     */
    private boolean isIphone;
    private CandyVacuumCleaner vacuumCleaner;
    /**
     * Last list given to the adapter; the measurement builders read it to update the cards at
     * indexes 0 and 1 in place instead of creating new ones.
     */
    private List<VacuumStatsAbstractModel> dataList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView()");
        this.isDemo = CandyApplication.isDemo(this.getContext());
        View view = inflater.inflate(R.layout.fragment_vacuum_stats, container, false);
        initUI(view);
        return view;
    }

    protected void initUI(View view) {
        if(isAdded()) {
            isIphone = Utility.isPhone(this.getActivity());
            vacuumCleaner = Utility.getSharedDataManager(getActivity()).getVacuumCleaner();
            // The adapter starts with no data and is filled by updateStats at the end of this
            // method.
            mAdapter = new VacuumStatsRecyclerAdapter(null, getContext());
            mAdapter.setListener(this);
            recyclerView = (RecyclerView) view.findViewById(R.id.stats_list);
            recyclerView.setHasFixedSize(true);

            txtNoStatsFoundContainer = view.findViewById(R.id.no_stats_found_container);
            txtNoStatsFoundContainer.setVisibility(View.VISIBLE);
            txtNoStatsFound = WidgetLib.getAsTextView(R.id.no_stats_found, view);
            txtNoStatsFound.setText(CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_STATS_NOT_FOUND, new String[]{""}));
            CandyUIUtility.setFontNFC(txtNoStatsFound, getContext());

            if(isIphone){
                GridLayoutManager glm = new GridLayoutManager(getContext(),2);
                // Span sizes per position are delegated to the adapter, which receives the phone
                // flag.
                glm.setSpanSizeLookup(new VacuumStatsSpanSizeLookup(true));
                recyclerView.setLayoutManager(glm);
                recyclerView.setAdapter(mAdapter);
            }else{
                GridLayoutManager glm = new GridLayoutManager(getContext(),4);
                glm.setSpanSizeLookup(new VacuumStatsSpanSizeLookup(false));
                recyclerView.setLayoutManager(glm);
                recyclerView.setAdapter(mAdapter);
            }

            updateStats();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isAdded()) {
            // onPause clears the appliance reference, so it is fetched again here before
            // registering.
            if(vacuumCleaner == null) {
                vacuumCleaner = Utility.getSharedDataManager(getActivity()).getVacuumCleaner();
            }
            if(mAdapter!=null) {
                // Restores the previous list at once; registerAppliance then calls updateStats,
                // which may rebuild it.
                mAdapter.updateAll(dataList);
            }
            registerAppliance();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        deregisterAppliance();
    }

    private void registerAppliance() {
        if(vacuumCleaner!=null) {
            vacuumCleaner.registerStatusDelegate(this);
            vacuumCleaner.registerFoundStatusDelegate(this);
            updateStats();
        }
    }

    private void deregisterAppliance() {
        if(vacuumCleaner!=null) {
            vacuumCleaner.deregisterStatusDelegate(this);
            vacuumCleaner.deregisterFoundStatusDelegate(this);
            vacuumCleaner = null;
            // Returns lastUpdate to its starting value of -1, so the first isToUpdate check after
            // re-registering gets the same value as on first display.
            lastUpdate=-1;
        }
    }

    private void updateStats() {
        // Demo mode always rebuilds the list and hides the empty message, without consulting the
        // appliance.
        if(isDemo) {
            dataList = getStatsList();
            if(txtNoStatsFoundContainer!=null) {
                txtNoStatsFoundContainer.setVisibility(View.GONE);
            }
            if(mAdapter!=null) {
                mAdapter.updateAll(dataList);
            }
        } else if(this.vacuumCleaner!=null) {
            // A real rebuild needs the adapter, data the appliance marks as ready, and isToUpdate
            // approving the previous timestamp. The timestamp is set before building, so the next
            // update compares against this one.
            if(mAdapter!=null && this.vacuumCleaner.isDataReady() && this.vacuumCleaner.isToUpdate(lastUpdate)) {
                lastUpdate = System.currentTimeMillis();
                dataList = getStatsList();
                mAdapter.updateAll(dataList);
            }
            // The empty message is hidden once data is ready, even when this call did not rebuild
            // the list.
            if (this.vacuumCleaner.isDataReady() && txtNoStatsFoundContainer != null) {
                txtNoStatsFoundContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Epoch milliseconds of the last real rebuild; -1 before the first one and after
     * deregistering.
     */
    private long lastUpdate=-1;

    private List<VacuumStatsAbstractModel> getStatsList() {
        List<VacuumStatsAbstractModel> dataList = new ArrayList<>();
        // Both orders keep the two measurement cards at indexes 0 and 1.
        // createModelStatTotalActivities and createModelStatAverageActivity rely on this when they
        // cast and reuse the previous list's entries, so moving those cards would break the casts.
        if(isIphone){
            dataList.add(createModelStatTotalActivities());
            dataList.add(createModelStatAverageActivity());
            dataList.add(createModelStatGraphAverageActivity());
            dataList.add(createModelStatTotalAreaCovered());
            dataList.add(createModelStatAverageSpeed());
        }else{
            dataList.add(createModelStatTotalActivities());
            dataList.add(createModelStatAverageActivity());
            dataList.add(createModelStatTotalAreaCovered());
            dataList.add(createModelStatAverageSpeed());
            dataList.add(createModelStatGraphAverageActivity());
        }
        return dataList;
    }

    private VacuumStatsAbstractModel createModelStatTotalActivities() {
        float mn;
        // The demo figures describe one span: 4320 minutes equals 72 hours (4320 / 60), which
        // equals 3 days (72 / 24).
        if(isDemo) {
            mn = 4320;
        } else {
            mn = vacuumCleaner.getTimeUsageWithUnit(CandyVacuumCleaner.TimeUsageUnit.MINUTES);
        }
        float hr;
        if(isDemo) {
            hr = 72;
        } else {  hr = vacuumCleaner.getTimeUsageWithUnit(CandyVacuumCleaner.TimeUsageUnit.HOURS);
        }
        float dy;
        if(isDemo) {
            dy = 3;
        } else {
            dy = vacuumCleaner.getTimeUsageWithUnit(CandyVacuumCleaner.TimeUsageUnit.DAYS);
        }
        VacuumStatsMeasurementModel model;
        // On any rebuild after the first, the previous card at index 0 keeps its identity and only
        // gets new values. The first build creates it with three units, with the hours entry's
        // flag true and the others false.
        if(dataList!=null) {
            model = (VacuumStatsMeasurementModel) this.dataList.get(0);
            model.updateValues(mn, hr, dy);
        } else {
            List<VacuumStatsMeasurementModel.VacuumStatsMeasurementValue> list = new ArrayList<>();
            list.add(new VacuumStatsMeasurementModel.VacuumStatsMeasurementValue(mn, CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_MINUTES_UNIT, new String[]{""}), CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_MINUTES, new String[]{""}), false));
            list.add(new VacuumStatsMeasurementModel.VacuumStatsMeasurementValue(hr, CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_HOURS_UNIT, new String[]{""}), CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_HOURS, new String[]{""}), true));
            list.add(new VacuumStatsMeasurementModel.VacuumStatsMeasurementValue(dy, CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_DAYS_UNIT, new String[]{""}), CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_DAYS, new String[]{""}), false));
            String title = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_TOTAL_ACTIVITIES, new String[]{""});
            model = new VacuumStatsMeasurementModel(title, list);
        }
        return model;
    }

    private VacuumStatsAbstractModel createModelStatAverageActivity() {
        float mn;
        if(isDemo) {
            mn = 54;
        } else {
            mn = vacuumCleaner.getAverageActivityTime(CandyVacuumCleaner.AverageActivityUnit.MIN_FOR_DAY);
        }
        float months;
        if(isDemo) {
            months = 12;
        } else {
            months = vacuumCleaner.getAverageActivityTime(CandyVacuumCleaner.AverageActivityUnit.DAYS_FOR_MONTH);
        }
        VacuumStatsMeasurementModel model;
        // Same reuse for the card at index 1, guarded by a size check; a new card has two values,
        // with the minutes-per-day flag true.
        if(dataList!=null && dataList.size() > 1) {
            model = (VacuumStatsMeasurementModel) this.dataList.get(1);
            model.updateValues(mn, months);
        } else {
            List<VacuumStatsMeasurementModel.VacuumStatsMeasurementValue> list = new ArrayList<>();
            list.add(new VacuumStatsMeasurementModel.VacuumStatsMeasurementValue(mn, CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_MIN_DAY, new String[]{""}), CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_MIN_DAY, new String[]{""}), true));
            list.add(new VacuumStatsMeasurementModel.VacuumStatsMeasurementValue(months, CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_DAYS_MONTH, new String[]{""}), CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_DAYS_MONTH, new String[]{""}), false));
            String title = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_AVERAGE_ACTIVITY, new String[]{""});
            model = new VacuumStatsMeasurementModel(title, list);
        }
        return model;
    }

    private VacuumStatsAbstractModel createModelStatGraphAverageActivity() {
        List<VacuumStatsDoubleModelGraph.VacuumStatsGraphValue> subtitles = new ArrayList<>();
        // The hose share and its complement form the graph; with the demo value 59, the slices are
        // 59 hose and 41 normal mode. This card is rebuilt on every call rather than reused.
        float perc=0;
        if(isDemo) {
            perc = 59;
        } else {
            perc = vacuumCleaner.getHosePercentage();
        }
        subtitles.add(new VacuumStatsDoubleModelGraph.VacuumStatsGraphValue(perc,  CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_HOSE_MODE, new String[]{""})));
        subtitles.add(new VacuumStatsDoubleModelGraph.VacuumStatsGraphValue(100 - perc, CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_NORMAL_MODE, new String[]{""})));
        VacuumStatsDoubleModelGraph model = new VacuumStatsDoubleModelGraph(subtitles);
        String title = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_AVERAGE_ACTIVITY, new String[]{""});
        // The title is assigned to the field after construction and reuses the average activity
        // string of the measurement card.
        model.title = title;
        return model;
    }

    private VacuumStatsAbstractModel createModelStatTotalAreaCovered() {
        String area = isDemo?"459":MathUtility.getFloatString(vacuumCleaner.getAreaCovered());
        // The unit is appended as HTML superscript markup, so in demo mode this card's value text
        // is "459m<sup><small>2</small></sup>".
        area+="m<sup><small>2</small></sup>";
        String categories = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_AREA_COVERED, new String[]{""});
        return new VacuumStatsSingleModel(categories, area);
    }

    private VacuumStatsAbstractModel createModelStatAverageSpeed() {
        float averageSpeed;
        if(isDemo) {
            averageSpeed = 0.5f;
        } else {
            averageSpeed = vacuumCleaner.getAverageSpeed();
        }

        String speed = MathUtility.getFloatString(averageSpeed);
        // The localized metres-per-second string is appended directly after the formatted number,
        // with no separator added here.
        speed+=CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_METERS_SECOND, new String[]{""});
        String categories = CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_AVERAGE_SPEED, new String[]{""});
        return new VacuumStatsSingleModel(categories, speed);
    }

    @Override
    public void onMeasureSelected(final int position, List<VacuumStatsMeasurementModel.VacuumStatsMeasurementValue> values) {
        List<String> tempValues = new ArrayList<>();
        final ArrayList<String> labels = new ArrayList<>();
        // Labels are collected in value order, so the index the dialog reports matches the unit's
        // position in values.
        for (int i = 0; i < values.size(); i++) {
            VacuumStatsMeasurementModel.VacuumStatsMeasurementValue val = values.get(i);
            tempValues.add(val.label);
            labels.add(val.label);
        }
        tempValues.toArray(new String[tempValues.size()]);
        final MeasurementDialog dialog = new MeasurementDialog();
        dialog.setListener(new MeasurementDialog.MeasurementDialogInterface() {
            @Override
            public void onElementSelected(int index) {
                dialog.dismiss();
                mAdapter.refreshStat(position, index);

            }
        });
        Bundle args = new Bundle();
        args.putString(MeasurementDialog.TITLE, CandyStringUtility.internationalize(getContext(), R.string.VACUUM_CLEANER_CHANGE_UNITS, new String[]{""}));
        args.putStringArrayList(MeasurementDialog.MEASUREMENT_LIST, labels);

        dialog.setArguments(args);
        // The labels travel in the arguments, while the listener above is set directly on this
        // instance.
        dialog.show(getFragmentManager(), "");

    }

    @Override
    public void onStatusUpdated() {
        // Each status update from the appliance runs the same gated refresh used on resume.
        updateStats();
    }

    @Override
    public void onStatusUpdateFailed(Throwable error) {

    }

    @Override
    public void onStatusApplianceChanged(String newApplianceId) {

    }

    /**
     * Grid span lookup that asks the adapter for each position's width. The adapter is assigned in
     * initUI before this lookup is attached, so it is set by the time the grid queries it.
     */
    private class VacuumStatsSpanSizeLookup extends GridLayoutManager.SpanSizeLookup{

        private boolean isPhone = false;

        public VacuumStatsSpanSizeLookup(boolean isPhone) {
            this.isPhone = isPhone;
        }

        @Override
        public int getSpanSize(int position) {
            return mAdapter.requestSpanSize(position, isPhone);
        }
    }
}
