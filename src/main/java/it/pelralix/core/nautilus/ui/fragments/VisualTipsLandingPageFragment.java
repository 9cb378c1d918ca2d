/*
 * Lists the washing tips of one category in a grid and opens a tip's detail on tap. onAttach reads
 * the category from the fragment arguments. onViewCreated builds the RecyclerView and fills it
 * from the same tips.json the category page reads, keeping only results whose category equals that
 * string. A tap hands the whole VisualTip to VisualTipsActivity.showTipDetailFragment. onResume
 * sets the same title and action bar items as the category page.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.nautilus.adapter.VisualTipsAdapter;
import it.pelralix.core.nautilus.helper.ConverterHelper;
import it.pelralix.core.axibianca.helper.GridSpacingItemDecoration;
import it.pelralix.core.nautilus.model.Result;
import it.pelralix.core.nautilus.model.Tips;
import it.pelralix.core.nautilus.model.VisualTip;
import it.pelralix.core.nautilus.ui.activities.VisualTipsActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class VisualTipsLandingPageFragment extends Fragment
{
    /**
     * Two columns on phones and three on tablets, chosen by getColumnCount().
     */
    private static final int COLUMN_COUNT_PHONE = 2;
    private static final int COLUMN_COUNT_TABLET = 3;
    private static final int COLUMN_SPACING = 20;

    private VisualTipsAdapter mAdapter;
    private VisualTipsActivity mActivity;
    private String category;


    /**
     * Goes through the argument-setting constructor, so the category is kept when the system
     * recreates the fragment.
     */
    public static VisualTipsLandingPageFragment getInstance(String category)
    {
        return new VisualTipsLandingPageFragment(category);
    }


    /**
     * The system recreates the fragment through this constructor. The category then comes only
     * from the saved arguments.
     */
    public VisualTipsLandingPageFragment() {}

    /**
     * The category is kept in the arguments, so a fragment the system recreates gets it back, and
     * is compared against each result's category in fillAdapter().
     */
    public VisualTipsLandingPageFragment(String category) {
        Bundle args = new Bundle();
        args.putString("category", category);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        mActivity = (VisualTipsActivity) context;
        // getArguments() is null when the no-argument constructor was used directly, and this line
        // then throws. A null category matches no result and gives an empty grid.
        category = getArguments().getString("category");

    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.visual_tips_landing_page_fragment, container, false);
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.tips_recycle_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), getColumnCount());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(getColumnCount(), ConverterHelper.convertDpToPixel(getActivity(),
                COLUMN_SPACING), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Unlike the category page, a tap passes the full tip, which already holds its title,
        // description and image path.
        mAdapter = new VisualTipsAdapter(visualTip -> viewTipDetail(visualTip));
        recyclerView.setAdapter(mAdapter);

        fillAdapter();

    }



    @Override
    public void onResume() {

        super.onResume();
        mActivity.setActionBarTitle(getString(R.string.WM_WASHING_TIPS));
        mActivity.showActionbarBackArrow(false);
        mActivity.showCloseItemInActionbar(true);
    }



    private void fillAdapter()
    {
        // Cleared first, so a repeated fill does not add the same tips twice.
        mAdapter.clearVisualtips();

        FileInputStream fin;
        String rootPath;
        String jsonFilePath;
        InputStreamReader streamReader;
        String imageFolderPath;
        String imageFullFolder;
        String imageThumbsFolder;
        VisualTip visualTip;

        try {
            rootPath = Environment.getExternalStorageDirectory() + File.separator + "nautilus" + File.separator + "tips";
            jsonFilePath = rootPath + File.separator + "json" + File.separator;
            imageFolderPath = rootPath + File.separator + "images" + File.separator;
            // Full-size images and thumbnails sit in sibling full and thumbs folders under images.
            // The image name is appended to each below.
            imageFullFolder = imageFolderPath + "/full";
            imageThumbsFolder = imageFolderPath + "/thumbs";

            File file = new File(jsonFilePath, "tips.json");
            fin = new FileInputStream(file);
            streamReader = new InputStreamReader(fin);
            BufferedReader streamReaderOutput = new BufferedReader(streamReader);
            Gson gson = new Gson();
            Tips tipsJsonObj = gson.fromJson(streamReaderOutput, Tips.class);

            for (Result result : tipsJsonObj.getResult())
            {
                // equals is called on each result's category, so a result without a category
                // throws NullPointerException here.
                if (result.getCategory().equals(category))
                {
                    visualTip = new VisualTip();
                    // The title and description are translated from the result's name and detail
                    // keys, with no format arguments.
                    visualTip.setTitle(CandyStringUtility.internationalize(getActivity(), result.getName(), new String[0]));
                    visualTip.setImageFileName(imageFullFolder  + "/" + result.getImage());
                    visualTip.setThumbFileName(imageThumbsFolder + "/" + result.getImage());
                    visualTip.setDescription(CandyStringUtility.internationalize(getActivity(), result.getDetail(), new String[0]));

                    // Tips are added in file order, unlike the category page, which goes through a
                    // HashMap.
                    mAdapter.addVisualTip(visualTip);
                }
            }

        } catch (IOException e) {
            // An IOException, such as a missing tips.json, is only logged and leaves the adapter
            // empty.
            e.printStackTrace();
        }

        // This runs after success or failure, so the grid redraws either way.
        mAdapter.notifyDataSetChanged();
    }

    private void viewTipDetail(VisualTip visualTip) {

        mActivity.showTipDetailFragment(visualTip);
    }


    public int getColumnCount() {
        int columnCount;

        // Same phone check as the category page; only the column constants differ.
        if (Utility.isPhone(getActivity())) {
            columnCount = COLUMN_COUNT_PHONE;
        } else {
            columnCount = COLUMN_COUNT_TABLET;
        }

        return columnCount;
    }


}
