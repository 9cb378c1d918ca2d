/*
 * Lets the user pick at most one category and one tag and returns them to the caller as an
 * activity result. onCreate fills the static filtersLabels and filtersImages from getLabels and
 * getImages, which subclasses override. It then gathers the tags of all recipes in the current
 * language and builds the UI. When Utility.isPhone is false, categories are six fixed cells;
 * otherwise they are a horizontal list. Both paths store the chosen label key in selectedCategory,
 * and the search, reset and close buttons decide which result is set.
 */
package it.pelralix.core.microwave;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.microwave.adapters.CategoryListAdapter;
import it.pelralix.core.microwave.adapters.TagListAdapter;
import it.pelralix.core.models.mw.CMWRecipe;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.List;

public class MWFilterActivity extends AppCompatActivity implements TagListAdapter.TagListAdapterInterface, View.OnClickListener, CategoryListAdapter.CategoryListAdapterInterface {

    private RecyclerView mRecyclerView;
    private RecyclerView mCatRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayoutManager linearLayoutManager2;
    private TagListAdapter tagAdapter;
    private CategoryListAdapter categoryAdapter;
    private List<String> tags;
    private Button buttonSearch;
    private Button buttonReset;
    private View buttonClose;

    public static final String FILTER_TAG = "filter.tag";
    public static final String FILTER_CATEGORY = "filter.category";

    public String selectedTag;
    public String selectedCategory;
    private GridView gridCatFilter;

    /**
     * Raw list of the tablet category cell views in index order; selectCategory walks it to
     * restyle every cell.
     */
    private ArrayList categoryContainer = new ArrayList();


    /**
     * These are label keys, not display text; cells show them through
     * CandyStringUtility.localizedPrograName.
     */
    private static String MW_CAT_CHILDREN = "MW_CAT_CHILDREN";
    private static String MW_CAT_HEALTH = "MW_CAT_HEALTH";
    private static String MW_CAT_VEGETARIAN = "MW_CAT_VEGETARIAN";
    private static String MW_CAT_CLASSICS   = "MW_CAT_CLASSICS";
    private static String MW_CAT_VEGAN = "MW_CAT_VEGAN";
    private static String MW_CAT_SPRING = "MW_CAT_SPRING";
    private static String MW_CAT_GLUTEN_FREE = "MW_CAT_GLUTEN_FREE";


    /**
     * Static, so they are shared across instances. They are reassigned in each onCreate, and index
     * i of the labels pairs with index i of the images.
     */
    public static String[] filtersLabels;
    public static int[] filtersImages;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_microwave_filter);


        // Must run before initUI, because both category paths index into these arrays.
        filtersImages = getImages();
        filtersLabels = getLabels();

        List<CMWRecipe> recipes = Persistence.loadRecipes(this, MicrowaveActivity.getLanguage(), null, null);

        // Tags come from every recipe that was loaded, so each tag offered matches at least one
        // recipe.
        tags = calculateTags(recipes);

        initUI();

    }


    /**
     * The six entries line up with the six tablet cells bound in initTabletView and with the image
     * array order.
     */
    protected String[] getLabels() {
        return new String[] {MW_CAT_CHILDREN, MW_CAT_HEALTH, MW_CAT_VEGETARIAN, MW_CAT_CLASSICS, MW_CAT_VEGAN, MW_CAT_GLUTEN_FREE};
    }

    protected int[] getImages() {
        return new int[] {R.drawable.mw_filter_baby, R.drawable.mw_filter_health, R.drawable.mw_filter_veg, R.drawable.mw_filter_classic, R.drawable.mw_filter_vegan, R.drawable.mw_filter_glufree};
    }




    private void initUI() {



        if (Utility.isPhone(this)) {
            initPhoneView();
        } else {
            initTabletView();
        }


        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);


        // The tag list scrolls horizontally, and the adapter reports taps back through
        // onTagSelected on this activity.
        tagAdapter = new TagListAdapter(this, tags, this);

        mRecyclerView = (RecyclerView) findViewById(R.id.grid_filter_tag);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(tagAdapter);


        buttonSearch = (Button)findViewById(R.id.button_search);
        buttonSearch.setOnClickListener(this);
        buttonReset = (Button)findViewById(R.id.button_reset);
        buttonReset.setOnClickListener(this);
        buttonClose = findViewById(R.id.button_close);
        buttonClose.setOnClickListener(this);



    }




    /**
     * Binds the cells mw_cat_1 to mw_cat_6 to indexes 0 to 5, so the label and image arrays need
     * at least six entries.
     */
    protected void initTabletView() {

        categoryContainer.add(initCategory(R.id.mw_cat_1, 0));
        categoryContainer.add(initCategory(R.id.mw_cat_2, 1));
        categoryContainer.add(initCategory(R.id.mw_cat_3, 2));
        categoryContainer.add(initCategory(R.id.mw_cat_4, 3));
        categoryContainer.add(initCategory(R.id.mw_cat_5, 4));
        categoryContainer.add(initCategory(R.id.mw_cat_6, 5));


    }


    private View initCategory(int id, final int index) {

        String label = filtersLabels[index];
        label = CandyStringUtility.localizedPrograName(label, this);

        int image = filtersImages[index];

        View ret = findViewById(id);

        // The index is stored as the view tag so that markCategorySelected can tell which label a
        // cell shows.
        ret.setTag(index);

        TextView tv = (TextView)ret.findViewById(R.id.cell_mw_filter_text);
        tv.setText(label);

        ImageView iv = (ImageView)ret.findViewById(R.id.cell_mw_filter_image);

        Picasso.with(this).load(image).noFade().into(iv);


        ret.findViewById(R.id.cell_mw_filter_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectCategory(index);

            }
        });

        return  ret;

    }


    private void selectCategory(int index) {


        // Every cell is redrawn on each tap. Tapping index 2, for example, underlines cell 2 and
        // resets the other five to plain text.
        for (int i = 0; i < categoryContainer.size(); i++) {

            markCategorySelected((View) categoryContainer.get(i), index);

        }

        // Stores the untranslated key, which is also what the search result carries.
        selectedCategory = filtersLabels[index];


    }

    private void markCategorySelected(View v, int index) {

        // Unboxes the Integer tag that initCategory set on the cell.
        int i = (int) v.getTag();
        View ret = v;
        TextView tv = (TextView)ret.findViewById(R.id.cell_mw_filter_text);

        String label = filtersLabels[i];
        label = CandyStringUtility.localizedPrograName(label, this);


        if (index == i) {
            SpannableString ss = new SpannableString(label);
            ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
            tv.setText(ss);
        } else {
            tv.setText(label);
        }



    }


    protected void initPhoneView() {


        linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);


        // The adapter gets this activity as its callback, so list taps arrive in
        // onCategorySelected.
        categoryAdapter = new CategoryListAdapter(this, this);

        mCatRecyclerView = (RecyclerView) findViewById(R.id.grid_filter_category);
        mCatRecyclerView.setHasFixedSize(true);
        mCatRecyclerView.setLayoutManager(linearLayoutManager2);
        mCatRecyclerView.setAdapter(categoryAdapter);

    }



    /**
     * Splits each recipe's comma-separated tags and skips pieces that are blank after trimming.
     * Kept tags stay untrimmed, and the duplicate check compares untrimmed text. For example,
     * "soup, quick,,soup" yields "soup" and " quick".
     */
    private List<String> calculateTags(List<CMWRecipe> list) {

        List<String> ret = new ArrayList<>();

        for (CMWRecipe r : list) {
            for (String t : r.tags.split(",")) {
                if (!TextUtils.isEmpty(t.trim()) && !ret.contains(t)) {
                    ret.add(t);
                }
            }
        }


        return ret;

    }

    @Override
    public void onTagSelected(String tag) {
        // Remembers the tag for the search result and has the adapter mark it as selected.
        selectedTag = tag;
        tagAdapter.setTagSelected(tag);
    }


    @Override
    public void onClick(View v) {

        // Search returns RESULT_OK with only the selections that are non-null. Reset returns
        // RESULT_OK with no extras, so no filter is set. Close returns RESULT_CANCELED with no
        // data.
        if (v == buttonSearch) {

            Intent resultData = new Intent();

            if (selectedCategory != null) {
                resultData.putExtra(FILTER_CATEGORY, selectedCategory);
            }
            if (selectedTag != null) {
                resultData.putExtra(FILTER_TAG, selectedTag);
            }

            setResult(RESULT_OK, resultData);
            finish();


        } else if (v == buttonReset) {

            Intent resultData = new Intent();

            setResult(RESULT_OK, resultData);
            finish();
        } else if (v == buttonClose) {
            setResult(RESULT_CANCELED);
            finish();
        }

    }

    @Override
    public void onCategorySelected(int category) {

        // The list position indexes filtersLabels directly, so adapter positions must follow the
        // label order.
        selectedCategory = filtersLabels[category];
        categoryAdapter.setTagSelected(category);

    }
}
