/*
 * Shows one appliance warning, with its claim text and event time, and opens the troubleshooting
 * activity for it. The warning has to be handed in through setErrorWarning before the view is
 * created, because initUI reads it only once, in onViewCreated. A later call changes only what the
 * click handler sends. If no warning is set, the labels keep their text from the layout.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.ui.activities.AbTroubleShootingActivity;
import it.pelralix.core.models.CandyErrorCodeEntry;
import it.pelralix.core.models.appliances.CandyWarning;

public class AbStatsErrorFragment extends Fragment {

    private View mView;
    private TextView mErrorLabel;
    private TextView mErrorDate;

    private CandyWarning mErrorWarning;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_bianca_stats_error, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitle();
        initUI();
    }

    private void initUI() {
        mErrorLabel = (TextView) mView.findViewById(R.id.error_label);
        mErrorDate = (TextView) mView.findViewById(R.id.error_date);
        TextView errorInfo = (TextView) mView.findViewById(R.id.error_info);

        if (mErrorWarning != null) {
            // A warning shown here must carry an errorCodeEntry, because its claim is read without
            // a check.
            CandyErrorCodeEntry errorCode = mErrorWarning.errorCodeEntry;
            mErrorDate.setText(mErrorWarning.getEventDateTime());
            mErrorLabel.setText(errorCode.claim);
        }

        errorInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AbTroubleShootingActivity.class);
                // The field is read at click time, so the activity receives whatever warning is
                // set at that moment, including null.
                intent.putExtra(AbTroubleShootingActivity.CANDY_WARNING_EXTRA_KEY, mErrorWarning);
                startActivity(intent);
            }
        });
    }

    private void getTitle() {
        if (getArguments() == null) return;
        String extraTitle = getArguments().getString("EXTRA_TITLE");
        TextView titleTV = (TextView) mView.findViewById(R.id.title);
        titleTV.setText(extraTitle);
    }

    /**
     * Only stores the warning; the labels are not refreshed, so it takes visible effect only if it
     * is called before onViewCreated.
     */
    public void setErrorWarning(CandyWarning warning){
        mErrorWarning = warning;
    }
}
