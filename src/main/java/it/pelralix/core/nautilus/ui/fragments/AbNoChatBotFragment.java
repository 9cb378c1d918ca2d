/*
 * Menu screen shown in place of a chatbot. onCreateView inflates a grid layout into the inherited
 * mView. onViewCreated then calls initUi, which shows a placeholder image on non-phone devices and
 * calls initMenu to attach click handlers: three open help, visual tips and assisted-washing
 * activities, and one opens the user manual in a browser. All view lookups go through mView rather
 * than the view parameter, so onCreateView must have run first. showWaterHardness picks between a
 * full activity and a dialog depending on device type.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.hnautilus.ui.activities.HNautilusWasherHardnessActivity;
import it.pelralix.core.nautilus.model.DishWasher;
import it.pelralix.core.nautilus.ui.activities.AbCareDoseSettingsActivity;
import it.pelralix.core.nautilus.ui.activities.NautilusAssistedWashingActivity;
import it.pelralix.core.nautilus.ui.activities.NautilusOnlineHelpActivity;
import it.pelralix.core.nautilus.ui.activities.VisualTipsActivity;
import it.pelralix.core.nautilus.ui.dialog.AbWaterHardnessDialogFragment;

/**
 * Implementation for Fragment when user has not chatbot active.
 */
public class AbNoChatBotFragment extends NautilusChatBotFragment {

    public final String TAG = this.getClass().getSimpleName();

    /**
     * @param savedInstanceState previous state of fragment
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * @param inflater           XML->Layout inflater
     * @param container          XML from previous container
     * @param savedInstanceState previous state of fragment
     * @return view for this fragment
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored in the inherited mView because initUi, initMenu and the click handlers all find
        // their views through it.
        mView = inflater.inflate(R.layout.nautilus_no_chatbot_grid_menu, container, false);
        return mView;
    }

    /**
     * @param view               the fragment view
     * @param savedInstanceState previous state of fragment
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initUi();
    }

    /**
     * Initialize ui part
     */
    private void initUi() {
        // Only non-phone devices show the placeholder. The null check lets layouts that lack this
        // image view load without a crash.
        if (!Utility.isPhone(getActivity())) {
            ImageView placeHolder = (ImageView) mView.findViewById(R.id.chatbot_chinese_placeholder_imageView);
            if (placeHolder != null) {
                placeHolder.setVisibility(View.VISIBLE);
            }
        }

        initMenu();
    }

    /**
     * Open a dialog with detailed information about water hardness
     */
    private void showWaterHardness() {
        // On phones, CandyApplication.isCandy selects AbCareDoseSettingsActivity when true and
        // HNautilusWasherHardnessActivity otherwise. Larger screens instead get a dialog held by
        // the child fragment manager under the tag "info".
        if (Utility.isPhone(getActivity())) {
            //start activity
            startActivity(new Intent(getActivity(), CandyApplication.isCandy(getActivity()) ? AbCareDoseSettingsActivity.class : HNautilusWasherHardnessActivity.class));
        } else {
            //start dialog
            AbWaterHardnessDialogFragment dialog = new AbWaterHardnessDialogFragment();
            dialog.show(getChildFragmentManager(), "info");
        }

    }

    /**
     * Initialize menu
     */
    private void initMenu() {

        // Resizing is done only on phones, before any listener is attached.
        if (Utility.isPhone(getActivity())) {
            resizeMenuItems();
        }

        DishWasher mWasher = CandyDataManager.getInstance(getActivity().getApplicationContext()).getNautilusDishwasher();
        final int mMinYear = getActivity().getResources().getInteger(R.integer.checkup_show_button_min_year);
        final int mMinWeek = getActivity().getResources().getInteger(R.integer.checkup_show_button_min_week);


        //Help sito
        mView.findViewById(R.id.help_online).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), NautilusOnlineHelpActivity.class);
            startActivity(intent);
        });
        mView.findViewById(R.id.visual_tips).setOnClickListener(view -> {

            Intent intent = new Intent(getActivity(), VisualTipsActivity.class);
            startActivity(intent);
        });

        // The manual opens through Utility.showOnBrowser at a fixed address instead of through an
        // in-app activity.
        mView.findViewById(R.id.user_manual).setOnClickListener(view -> Utility.showOnBrowser("http://go.manuals.example/am-dw", getActivity()));

        mView.findViewById(R.id.assisted_washing).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), NautilusAssistedWashingActivity.class);
            startActivity(intent);
        });

    }

    /**
     * @return true when this fragment is the home view
     */
    @Override
    public boolean onBackPressed() {
        // Always true, with no state checked: this fragment reports itself as the home view on
        // every back press.
        return true;
    }
}
