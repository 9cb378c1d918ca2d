/*
 * Lets the user pick a tab count with two buttons and send it to the dishwasher. onCreateView
 * inflates the layout and loads Preferences, and onViewCreated wires the buttons and shows the
 * start value. Every change then goes through display(). Confirming stores the count under two
 * keys that NautilusTabsProgressBarFragment reads, sends an UpdateDataCommand, and closes the host
 * activity only when the command succeeds.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.nautilus.manager.Preferences;
import it.pelralix.core.nautilus.model.DishWasher;
import it.pelralix.core.nautilus.model.command.UpdateDataCommand;
import it.pelralix.core.nautilus.services.ServiceListener;
import it.pelralix.core.nautilus.ui.activities.NautilusActivity;

import okhttp3.ResponseBody;

public class NautilusTabSettingsFragment extends NautilusStatisticsBaseFragment {


    protected View mView;
    int mTabs = 0;
    private Preferences mPreferences;


    public NautilusTabSettingsFragment() {
        super();
    }

    /**
     * The count is kept only in this field and not in the fragment arguments, so a fragment
     * rebuilt through the no-argument constructor starts from 0.
     */
    public NautilusTabSettingsFragment(int tabs) {
        super();
        mTabs = tabs;
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.nautilus_set_tabs_fragment, container, false);
        mPreferences = Preferences.getInstance(getActivity());

        return mView;
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mView.findViewById(R.id.decrease).setOnClickListener(v -> decrease());
        mView.findViewById(R.id.increase).setOnClickListener(v -> increase());
        mView.findViewById(R.id.confirm).setOnClickListener(v -> confirmSelection());

        ((TextView)mView.findViewById(R.id.description)).setText(CandyStringUtility.internationalize(getActivity(), R.string.DW_TABS_HOWTO_TEXT, new String[]{"5"}));

        display(mTabs);
    }



    public void increase()
    {
        mTabs++;
        display(mTabs);
    }


    public void decrease()
    {
        // Keeps the count from going below 0. At 0 a tap changes nothing and the label is not
        // redrawn.
        if (mTabs>0) {
            mTabs--;
            display(mTabs);
        }
    }



    /**
     * Concatenation turns the int into text, so 12 becomes "12". setText with a plain int would be
     * read as a string resource id.
     */
    private void display(int liquid)
    {
        ((TextView)mView.findViewById(R.id.tabs)).setText(liquid+"");
    }



    protected void confirmSelection()
    {

        final NautilusActivity activity = (NautilusActivity) getActivity();

        DishWasher appliance = activity.getWasher();

        // Both keys get the same value, so the progress bar screen then shows a full box: 30 gives
        // max 30 and progress 30. These writes happen before the command is sent, so they remain
        // whatever the response is.
        mPreferences.set("MAX_TABS_SIZE",String.valueOf(mTabs));
        mPreferences.set("AVAILABLE_TABS",String.valueOf(mTabs));

        // mTabs is passed twice, matching the two stored values, and the command is addressed by
        // the appliance's uid.
        activity.getWasher().sendCommand(appliance.uid,
                new UpdateDataCommand(getContext(), mTabs, mTabs, appliance),
                new ServiceListener<ResponseBody>() {

                    @Override
                    public void onSuccess(ResponseBody object, boolean isDataValid) {
                        // The fragment may already be detached when the response arrives, so
                        // finish() is only called while an activity is attached.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }

                    }

                    @Override
                    public void onError(String errorMsg, Integer responseCode, boolean isOffline) {
                        // The same detachment check applies here. On error the activity is not
                        // finished.
                        NautilusActivity activity = (NautilusActivity) getActivity();
                        if (activity != null) {
                            NautilusActivity.showErrorDialog(R.string.CNY_BOT_ERROR_REQUEST,  activity);
                        }
                    }

                });
    }


}
