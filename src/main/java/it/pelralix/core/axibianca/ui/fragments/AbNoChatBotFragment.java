/*
 * Grid-menu variant of the chat-bot screen. It inflates a fixed menu layout into the inherited
 * mView, which initUi and initMenu then read. Each tile opens a screen: water hardness,
 * self-checkup, online help, the user manual in a browser, washing tips and assisted washing. The
 * checkup tile is shown only when the washer's serial number passes a year/week threshold taken
 * from resources, and onBackPressed reports true in every case.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.axi.ui.activities.AxiWasherHardnessActivity;
import it.pelralix.core.axibianca.helper.ApplianceHelper;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.axibianca.ui.activities.AbAssistedWashingActivity;
import it.pelralix.core.axibianca.ui.activities.AbCareDoseSettingsActivity;
import it.pelralix.core.axibianca.ui.activities.AbOnlineHelpActivity;
import it.pelralix.core.axibianca.ui.activities.VisualTipsActivity;
import it.pelralix.core.axibianca.ui.dialog.AbWaterHardnessDialogFragment;
import it.pelralix.core.classes.CandyConstants;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;

public class AbNoChatBotFragment extends AbChatBotFragment {

    // local variables
    public final String TAG = getClass().getSimpleName();

    // life cycle
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.no_chatbot_grid_menu, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Builds the menu from the view stored in mView by onCreateView.
        initUi();
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    // implementation
    private void initUi() {
        // Only non-phone layouts show the placeholder, and findViewById returns null when the
        // inflated layout has no such view.
        if (!Utility.isPhone(getActivity())) {
            ImageView mPlaceholder = (ImageView)mView.findViewById(R.id.chatbot_chinese_placeholder_imageView);
            if (mPlaceholder != null)
                mPlaceholder.setVisibility(View.VISIBLE);
        }

        initMenu();
    }

    private void showWaterHardness() {
        // Phones open a full-screen activity, and the Candy brand goes to care-dose settings
        // rather than the hardness screen. Other devices show a dialog on the child fragment
        // manager, tagged "info".
        if (Utility.isPhone(getActivity())) {
            Intent lIntent;
            if (CandyApplication.isCandy(getActivity())) lIntent = new Intent(getActivity(), AbCareDoseSettingsActivity.class);
            else lIntent = new Intent(getActivity(), AxiWasherHardnessActivity.class);
            startActivity(lIntent);
        } else {
            AbWaterHardnessDialogFragment mFragment = new AbWaterHardnessDialogFragment();
            mFragment.show(getChildFragmentManager(), "info");
        }
    }

    private void initMenu() {

        // Item resizing applies only on phones.
        if(Utility.isPhone(getActivity())) {
            resizeMenuItems();
        }

        CandyDataManager dataManager = CandyDataManager.getInstance(getActivity().getApplicationContext());
        // The washer comes from the data manager singleton, not from the host activity; a null
        // washer throws NullPointerException when its serial is read below.
        Washer washer = dataManager.getAxiBiancaWasher();


        // Minimum production year and week for the checkup tile, read from integer resources.
        final int yearMin = getActivity().getResources().getInteger(R.integer.checkup_show_button_min_year);
        final int weekMin = getActivity().getResources().getInteger(R.integer.checkup_show_button_min_week);

        mView.findViewById(R.id.hardness).setOnClickListener(v -> showWaterHardness());
        mView.findViewById(R.id.checkup).setOnClickListener(v -> invokeCheckup());
        // The tile's listener is set even when the serial check hides it.
        mView.findViewById(R.id.checkup).setVisibility(ApplianceHelper.isSerialAfterTimeBarrier(washer.serialNumber, yearMin, weekMin) ? View.VISIBLE : View.GONE);

        mView.findViewById(R.id.help_online).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AbOnlineHelpActivity.class));
            }
        });

        mView.findViewById(R.id.user_manual).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The Candy brand opens its own manual URL; other brands open the manual wizard
                // for the app's language.
                String brand = CandyApplication.getBrand(getActivity());
                boolean isCandy = CandyApplication.isCandy(brand);
                String lang = Utility.getLang(getActivity().getApplicationContext());

                String url = isCandy ? CandyConstants.getBiancaManualUrl(getActivity()) : CandyConstants.getManualWizard(lang);
                Utility.showOnBrowser(url,getActivity());
            }
        });

        mView.findViewById(R.id.washing_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent lIntent = new Intent(getActivity(), VisualTipsActivity.class);
                startActivity(lIntent);
            }
        });

        mView.findViewById(R.id.assisted_washing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent lIntent = new Intent(getActivity(),AbAssistedWashingActivity.class);
                startActivity(lIntent);
            }
        });

    }

}
