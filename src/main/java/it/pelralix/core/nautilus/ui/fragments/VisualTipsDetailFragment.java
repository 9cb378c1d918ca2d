/*
 * Shows one washing tip: its description text and its full-size image, decoded from the path the
 * tip carries. The tip travels in the fragment arguments under "visualTip", and onAttach reads it
 * back. fillTipsInfo fills the view once it exists. onResume puts the tip title in the action bar,
 * with the back arrow shown and the close item hidden.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.nautilus.model.VisualTip;
import it.pelralix.core.nautilus.ui.activities.VisualTipsActivity;

public class VisualTipsDetailFragment extends Fragment
{

    protected VisualTipsActivity mActivity;
    private VisualTip mVisualTip;


    /**
     * The tip is set here and kept in the arguments. onResume() and fillTipsInfo() both dereference
     * it, so this factory is the way to create the fragment.
     */
    public static VisualTipsDetailFragment getInstance(VisualTip visualTip)
    {
        VisualTipsDetailFragment fragment = new VisualTipsDetailFragment();
        fragment.setVisualTip(visualTip);

        return fragment;
    }


    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        mActivity = (VisualTipsActivity) context;
        // This replaces the field the factory set with the copy from the arguments. getArguments()
        // is null for a fragment built with the plain constructor, and then this line throws.
        mVisualTip = (VisualTip) getArguments().getSerializable("visualTip");
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.visual_tips_detail_fragment, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fillTipsInfo();

    }



    @Override
    public void onResume() {

        super.onResume();
        mActivity.setActionBarTitle(mVisualTip.getTitle());
        mActivity.showActionbarBackArrow(true);
        mActivity.showCloseItemInActionbar(false);
    }



    private void fillTipsInfo()
    {
        // getView() is only non-null after onCreateView has returned a view, which is why this
        // runs from onViewCreated.
        ImageView iconImageView = (ImageView) getView().findViewById(R.id.tips_image);
        ((TextView) getView().findViewById(R.id.description)).setText(mVisualTip.getDescription());

        // decodeFile returns null when the file is missing or cannot be decoded.
        // setImageBitmap(null) then leaves the image empty.
        Bitmap b = BitmapFactory.decodeFile(mVisualTip.getImageFileName());
        iconImageView.setImageBitmap(b);
    }



    private void setVisualTip(VisualTip visualTip) {

        mVisualTip = visualTip;
        // Kept in the arguments, so a fragment the system recreates gets its tip back.
        Bundle args = new Bundle();
        args.putSerializable("visualTip", visualTip);
        setArguments(args);
    }


}
