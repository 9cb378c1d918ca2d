/*
 * Shows the wash programs used most on the washer of the hosting statistics activity, as up to
 * five rows or a not-enough-data message. Statistics reach it through updateStatistics, which
 * stores them and, outside demo mode, redraws through updateUI. The rows come from an
 * AbStatsProgramAdapter and are added to a plain LinearLayout one by one. The info icon opens an
 * explanation screen on phones and an explanation dialog on other devices.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.axibianca.adapter.AbStatsProgramAdapter;
import it.pelralix.core.axibianca.helper.StatisticsHelper;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.axibianca.model.statistics.Statistics;
import it.pelralix.core.axibianca.ui.activities.AbStatisticsActivity;
import it.pelralix.core.axibianca.ui.activities.AbStatsInfoActivity;
import it.pelralix.core.axibianca.ui.dialog.AbStatsInfoDialogFragment;
import it.pelralix.core.classes.utilities.Utility;

public class AbStatsProgramsFragment extends AbStatisticsBaseFragment {



    private View mView;
    private Statistics mStatistics;
    /**
     * Upper limit on the number of program rows added to the container.
     */
    public static final int SHOWED_PROGRAMS = 5;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_bianca_stats_programs, container, false);

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getTitle();

        mView.findViewById(R.id.stats_programs_i_imageView).setOnClickListener(view1 -> {
            showInfo();
        });
    }

    @Override
    protected void updateUI() {

        // Does nothing until statistics have been delivered and the fragment is attached, since
        // getActivity() is null while detached.
        if (mStatistics != null && getActivity() != null) {

            TextView notEnoughDataMessage = (TextView) mView.findViewById(R.id.not_enough_data_message);

            LinearLayout headersContainer = (LinearLayout) mView.findViewById(R.id.headers_container);
            LinearLayout programsContainer = (LinearLayout) mView.findViewById(R.id.programs_container);

            // The host must be an AbStatisticsActivity; the washer type, resolved from its
            // interface type and connectivity, tells the helper whether to build the BIANCA
            // program list.
            Washer w = ((AbStatisticsActivity)getActivity()).getWasher();
            AbStatsProgramAdapter adapter = new AbStatsProgramAdapter(getActivity(),
                    StatisticsHelper.getStatisticPrograms(mStatistics, false, Washer.getType(w.interfaceType,w.connectivity).equals(Washer.WasherType.BIANCA), getActivity()));

            LinearLayout container = (LinearLayout) mView.findViewById(R.id.programs_container);
            // Clearing first stops rows from piling up when statistics arrive more than once.
            container.removeAllViews();

            // Adds min(count, SHOWED_PROGRAMS) rows: 7 programs give 5 rows, 4 programs give 4.
            for (int i = 0; i < (adapter.getCount() < SHOWED_PROGRAMS ? adapter.getCount() : SHOWED_PROGRAMS); i++) {
                container.addView(adapter.getView(i, null, container));
            }

            // Fewer than three programs hides the headers and rows and shows the message instead,
            // so with 2 programs the rows added above stay hidden.
            headersContainer.setVisibility(adapter.getCount() < 3 ? View.GONE : View.VISIBLE);
            programsContainer.setVisibility(adapter.getCount() < 3 ? View.GONE : View.VISIBLE);
            notEnoughDataMessage.setVisibility(adapter.getCount() < 3 ? View.VISIBLE : View.GONE);

        }
    }

    @Override
    public void fillWithDemoData() {

        // Passes true for both flags, so the list does not depend on the washer, and exactly
        // SHOWED_PROGRAMS rows are then requested from the adapter.
        AbStatsProgramAdapter adapter = new AbStatsProgramAdapter(getActivity(), StatisticsHelper.getStatisticPrograms(mStatistics, true, true, getActivity()));

        LinearLayout container = (LinearLayout) mView.findViewById(R.id.programs_container);
        container.removeAllViews();

        for (int i = 0; i < SHOWED_PROGRAMS; i++) {
            container.addView(adapter.getView(i, null, container));
        }
    }

    @Override
    public void updateStatistics(Statistics statistics) {
        mStatistics = statistics;
        // In demo mode the statistics are only stored and the view keeps its current content.
        if(!CandyApplication.isDemo(getActivity()))
        updateUI();
    }

    private void getTitle() {
        // Without arguments the title keeps the text from the layout.
        if (getArguments() != null) {
            String title = getArguments().getString("EXTRA_TITLE");
            TextView textView = (TextView) mView.findViewById(R.id.title);
            textView.setText(title);
        }
    }

    private void showInfo() {
        Bundle bundle = new Bundle();

        bundle.putInt("title_extra", R.string.TEMP_STATS_INFO_TITLE);
        bundle.putInt("image_res_id_extra", R.drawable.anticalcare);
        bundle.putInt("content_extra", R.string.TEMP_STATS_INFO_CONTENT);

        // Phones get a full activity with the same bundle as extras; other devices get a dialog
        // hosted by this fragment's child fragment manager.
        if (Utility.isPhone(getActivity())) {
            Intent intent = new Intent(getActivity(), AbStatsInfoActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            AbStatsInfoDialogFragment fragment = new AbStatsInfoDialogFragment();
            fragment.setArguments(bundle);
            fragment.show(getChildFragmentManager(), "stats_info");
            // show() only schedules the transaction, so it is run now to create the dialog before
            // getDialog() is called on the next line.
            getChildFragmentManager().executePendingTransactions();
            // Dialog.setOnDismissListener replaces any listener already set, so forwarding to
            // fragment.onDismiss keeps the dialog fragment's own dismiss handling.
            fragment.getDialog().setOnDismissListener(i -> {
                fragment.onDismiss(i);
            });
        }
    }
}
