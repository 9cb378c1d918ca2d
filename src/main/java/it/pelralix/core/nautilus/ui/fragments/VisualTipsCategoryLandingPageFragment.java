/*
 * Builds the entry screen of the washing tips. It reads tips.json from external storage, keeps one
 * tile per category and shows the tiles in a grid. onAttach stores the host VisualTipsActivity,
 * and onViewCreated sets up the RecyclerView and fills the adapter. Tapping a tile asks the
 * activity to show the tips of that tile's category. onResume sets the action bar title and shows
 * the close item instead of the back arrow.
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
import java.util.HashMap;
import java.util.Map;

public class VisualTipsCategoryLandingPageFragment extends Fragment
{
    /**
     * One column on phones and three on tablets, chosen by getColumnCount().
     */
    private static final int COLUMN_COUNT_PHONE = 1;
    private static final int COLUMN_COUNT_TABLET = 3;
    /**
     * Gap between cells in dp, converted to pixels before it reaches the item decoration.
     */
    private static final int COLUMN_SPACING = 20;

    private VisualTipsAdapter mAdapter;
    private VisualTipsActivity mActivity;


    public static VisualTipsCategoryLandingPageFragment getInstance()
    {
        return new VisualTipsCategoryLandingPageFragment();
    }


    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // This cast throws ClassCastException if the host is not a VisualTipsActivity. onResume
        // and viewTips rely on this reference.
        mActivity = (VisualTipsActivity) context;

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
        // The decoration gets the same column count as the layout manager, because
        // getColumnCount() returns the same value on both calls.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(getColumnCount(), ConverterHelper.convertDpToPixel(getActivity(),
                COLUMN_SPACING), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A tap passes on only the tile's category string, not the tile itself.
        mAdapter = new VisualTipsAdapter(visualTip -> viewTips(visualTip.getCategory()));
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
        // The adapter is cleared first, so a second fill after the view is recreated does not
        // append duplicate tiles.
        mAdapter.clearVisualtips();

        FileInputStream fin = null;
        String rootPath;
        String fileJSONPath;
        InputStreamReader streamReader;
        String fileIMGFullPath;
        String fileIMGThumbsPath;
        VisualTip visualTip;
        Map<String, VisualTip> categoryTipMap = null;

        try {
            // The root folder is <external storage>/nautilus/tips, with json and images subfolders
            // below it.
            rootPath = Environment.getExternalStorageDirectory() + File.separator + "nautilus" + File.separator + "tips";
            fileJSONPath = rootPath + File.separator + "json" + File.separator;
            fileIMGFullPath = rootPath + File.separator + "images" + File.separator;
            // Both image paths name the same images folder. The full/ and thumbs/ subfolders are
            // appended per tip below.
            fileIMGThumbsPath = rootPath + File.separator + "images" + File.separator;

            File file = new File(fileJSONPath, "tips.json");
            fin = new FileInputStream(file);
            streamReader = new InputStreamReader(fin);
            BufferedReader streamReaderOutput = new BufferedReader(streamReader);
            Gson gson = new Gson();

            // Gson maps the whole file onto Tips in one pass. getResult() supplies the list walked
            // below.
            Tips tipsJsonObj = gson.fromJson(streamReaderOutput, Tips.class);

            // keep only the first tip of each category
            categoryTipMap = new HashMap<>();
            for (Result result : tipsJsonObj.getResult()) {
                visualTip = new VisualTip();
                // The category key itself is the string being translated, so the tile title is the
                // translated category name. No description is set on these tiles.
                visualTip.setTitle(CandyStringUtility.internationalize(getActivity(), result.getCategory(), new String[0]));
                // For example, image "a.png" gives <root>/images/full/a.png here and
                // <root>/images/thumbs/a.png on the next line.
                visualTip.setImageFileName(fileIMGFullPath + "full/" + result.getImage());
                visualTip.setThumbFileName(fileIMGThumbsPath + "thumbs/" + result.getImage());
                visualTip.setCategory(result.getCategory());

                // A later result with the same category is built and then dropped. The tile
                // therefore carries the image of that category's first result in the file.
                if (categoryTipMap.get(result.getCategory()) == null) {
                    categoryTipMap.put(result.getCategory(), visualTip);
                }
            }

            // HashMap keeps no insertion order, so the order of the tiles need not follow the
            // order of the categories in the file.
            for (Map.Entry<String, VisualTip> entry : categoryTipMap.entrySet()) {
                mAdapter.addVisualTip(entry.getValue());
            }
        } catch (IOException e) {
            // A missing or unreadable file is only logged, and the adapter stays empty after the
            // clear above.
            e.printStackTrace();
        } finally {
            // fin is still null when opening failed, so close is only tried on a stream that was
            // opened.
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // This runs after success or failure, so the grid always redraws and shows an empty list
        // when loading failed.
        mAdapter.notifyDataSetChanged();
    }



    private void viewTips(String category) {

        mActivity.showTipsFragment(category);
    }



    public int getColumnCount() {
        int columnCount;

        // Anything Utility.isPhone does not report as a phone gets the tablet column count.
        if (Utility.isPhone(getActivity())) {
            columnCount = COLUMN_COUNT_PHONE;
        } else {
            columnCount = COLUMN_COUNT_TABLET;
        }

        return columnCount;
    }


}
