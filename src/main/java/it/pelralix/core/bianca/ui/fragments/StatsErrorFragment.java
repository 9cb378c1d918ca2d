/*
 * Shows the most recent appliance warning as a label and a date. Tapping the info text opens the
 * troubleshooting activity with that warning. initUI binds the views in onViewCreated, and the
 * host pushes the data later through setErrorWarning. This fragment extends Fragment directly, so
 * no demo or resume hooks apply to it.
 */
package it.pelralix.core.bianca.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.bianca.ui.activities.BiancaTroubleShootingActivity;
import it.pelralix.core.models.CandyErrorCodeEntry;
import it.pelralix.core.models.appliances.CandyWarning;

public class StatsErrorFragment extends Fragment {

    private View mView;
    /**
     * Passed as an intent extra, so its type must be one that putExtra accepts, such as
     * Serializable or Parcelable.
     */
    private CandyWarning mErrorWarning;
    private TextView mErrorLabel;
    private TextView mErrorDate;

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
        mErrorLabel = ((TextView)mView.findViewById(R.id.error_label));
        mErrorDate = ((TextView)mView.findViewById(R.id.error_date));
        TextView errorInfo = ((TextView)mView.findViewById(R.id.error_info));
        // Reads mErrorWarning when the click happens, not when the listener is set, so later calls
        // to setErrorWarning are picked up.
        errorInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), BiancaTroubleShootingActivity.class);
                intent.putExtra(BiancaTroubleShootingActivity.CANDY_WARNING_EXTRA_KEY, mErrorWarning);
                startActivity(intent);
            }
        });
    }

    private void getTitle(){
        if(getArguments()!=null){
            String title = getArguments().getString("EXTRA_TITLE");
            ((TextView)mView.findViewById(R.id.title)).setText(title);
        }
    }

    /**
     * Needs onViewCreated to have run first, since it writes to the text views bound in initUI. It
     * also needs a warning whose errorCodeEntry is non-null.
     */
    public void setErrorWarning(CandyWarning warning) {
        mErrorWarning = warning;
        CandyErrorCodeEntry entry = warning.errorCodeEntry;
        mErrorDate.setText(warning.getEventDateTime());
        mErrorLabel.setText((entry.claim));
    }
}
