/*
 * Shows an image and a text that are passed as resource IDs in the fragment arguments, under the
 * keys filled by the stats fragments' showInfo methods. The arguments are captured in onCreate and
 * applied in onCreateView. Each key is optional, and a missing key leaves the layout's default.
 * The title key is defined here, but this fragment does not read it.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.pelralix.core.R;

public class AbStatsInfoFragment extends Fragment {

    /**
     * All three keys hold int resource IDs, not strings.
     */
    public static final String CONTENT_RES_ID_EXTRA = "content_extra";
    public static final String IMAGE_RES_ID_EXTRA = "image_res_id_extra";
    public static final String TITLE_RES_ID_EXTRA = "title_extra";


    private View mView;
    private Bundle mExtras;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so mExtras is ready by the time the views are filled.
        mExtras = getArguments();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_ab_stats_info, container, false);

        if (mExtras != null) {
            if (mExtras.containsKey(IMAGE_RES_ID_EXTRA)) {
                ImageView imageView = (ImageView) mView.findViewById(R.id.stats_info_imageView);
                imageView.setImageResource(mExtras.getInt(IMAGE_RES_ID_EXTRA));
            }

            if (mExtras.containsKey(CONTENT_RES_ID_EXTRA)) {
                TextView textView = (TextView) mView.findViewById(R.id.stats_info_textView);
                // setText(int) treats the value as a string resource ID, so a raw number stored
                // under this key would not be shown as text.
                textView.setText(mExtras.getInt(CONTENT_RES_ID_EXTRA));
            }
        }

        return mView;
    }
}
