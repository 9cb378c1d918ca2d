/*
 * Shows one microwave recipe passed in the launching intent: a backdrop image, title, category
 * subtitle, servings, time, cooking type, collapsible info and ingredient lists, and a swipeable
 * pager with one fragment per recipe step. onCreate binds the shared views and listeners, then
 * calls the hooks getLayout, initUI, initStepsView and loadData in that order, and subclasses
 * override these to swap the layout or replace the pager. The recipe is kept in a static field
 * that the nested step fragments also read for their images, so it must be set before any fragment
 * builds its view. The options menu reads and changes the recipe's favorite state through
 * ResourcesManager.
 */
package it.pelralix.core.microwave;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.microwave.services.ResourcesManager;
import it.pelralix.core.microwave.util.DevelopUtils;
import it.pelralix.core.microwave.widget.AnimationLinearLayout;
import it.pelralix.core.microwave.widget.BulletList;
import it.pelralix.core.microwave.widget.PagerIndicator;
import it.pelralix.core.models.mw.CMWRecipe;
import it.pelralix.core.models.mw.CMWRecipeStep;

import java.io.File;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RecipeActivity extends AppCompatActivity
{

    /**
     * Intent extra key under which callers put the Serializable CMWRecipe that onCreate reads.
     */
    public static final String EXTRA_RECIPE = "recipe";

    /**
     * Static so that the static RecipeFragment can reach it; it is shared by all instances and
     * keeps the previous recipe when an intent carries none.
     */
    protected static CMWRecipe recipe;

    private ImageView         recipeImage;
    private TextView          cookingType;
    private TextView          time;
    private TextView          quantity;

    protected TextView   titleText;
    protected TextView   subtitleText;
    private CollapsingToolbarLayout collapsingToolbar;


    protected BulletList ingredientsList;

    private View         ingredientsAction;
    private ImageView    ingredientsIcon;

    private View                   infoAction;
    private ImageView              infoIcon;
    private AnimationLinearLayout infoList;
    private MenuItem favoriteMenu;

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link android.support.v4.app.FragmentStatePagerAdapter}.
     */
    private StepsPagerAdapter stepsPagerAdapter;
    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager         mViewPager;

    private PagerIndicator pagerIndicator;

    /**
     * Index of the selected step, starting at the first one; the pager listener updates it and
     * loadData applies it when the adapter is set.
     */
    private int page = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // getLayout is a hook so subclasses can supply their own layout; every findViewById below
        // searches that layout, so it must contain the ids used here.
        setContentView(getLayout());

        // The static recipe is overwritten only when the intent carries one; otherwise the value
        // left by an earlier launch is used.
        if (getIntent().getSerializableExtra(EXTRA_RECIPE) != null)
            recipe = (CMWRecipe) getIntent().getSerializableExtra(EXTRA_RECIPE);

        // Set up the toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titleText = (TextView) findViewById(R.id.titleText);
        subtitleText = (TextView) findViewById(R.id.subtitleText);

        // Set up the collapsing toolbar.
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        recipeImage = (ImageView) findViewById(R.id.backdrop);
        // Demo mode loads a bundled drawable looked up by name; otherwise the image comes from the
        // recipe's file. Loading errors are swallowed so the screen still opens.
        if (CandyApplication.isDemo(RecipeActivity.this))
        {
            int resId = CandyUIUtility.getResourceIdWithString(recipe.getImageForDemo(), RecipeActivity.this, "");
            try
            {
                Picasso.with(RecipeActivity.this).load(resId).noFade().into(recipeImage);
            }catch (Exception e){}
        }
        else
        {
            try
            {
                Picasso.with(RecipeActivity.this).load(recipe.getImageFile()).noFade().into(recipeImage);
            }catch (Exception e){}
        }

        AppBarLayout appbar = (AppBarLayout) findViewById(R.id.appbar);
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
        {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
            {
                // verticalOffset is 0 when the app bar is fully expanded and grows negative as it
                // collapses; the toolbar title appears only once the bar has moved 150 px or more,
                // so -200 shows the title while -80 keeps it blank.
                if (verticalOffset == 0)
                {
                    collapsingToolbar.setTitle("");
                }
                else if (verticalOffset <= -150)
                {
                    collapsingToolbar.setTitle(recipe.title);
                }
                else
                {
                    collapsingToolbar.setTitle("");
                }
            }
        });

        infoList = (AnimationLinearLayout) findViewById(R.id.infoList);
        infoAction = findViewById(R.id.infoAction);
        infoIcon = (ImageView) findViewById(R.id.infoIcon);

        infoAction.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Toggling does nothing unless the list reports it can expand; the icon follows
                // the new state, plus when collapsed and close when expanded.
                if (infoList.isExpandable())
                {
                    if (infoList.getVisibility() == View.VISIBLE)
                    {
                        infoList.collapse();
                        Picasso.with(RecipeActivity.this).load(R.drawable.plus).noFade().into(infoIcon);
                    }
                    else
                    {
                        infoList.expand();
                        Picasso.with(RecipeActivity.this).load(R.drawable.close).noFade().into(infoIcon);
                    }
                }
            }
        });
        // The info list starts expanded, so its icon starts as close to match the toggle logic
        // above; the ingredients list is not expanded here.
        infoList.expand();
        Picasso.with(this).load(R.drawable.close).noFade().into(infoIcon);

        quantity  = (TextView) findViewById(R.id.quantity);
        time = (TextView) findViewById(R.id.time);
        cookingType = (TextView) findViewById(R.id.cooking_type);

        ingredientsList = (BulletList) findViewById(R.id.ingredientsList);

        ingredientsIcon = (ImageView) findViewById(R.id.ingredientsIcon);

        ingredientsAction = findViewById(R.id.ingredientsAction);
        ingredientsAction.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same toggle as the info section, driven by the ingredients list's current
                // visibility.
                if (ingredientsList.isExpandable())
                {
                    if (ingredientsList.getVisibility() == View.VISIBLE)
                    {
                        ingredientsList.collapse();
                        Picasso.with(RecipeActivity.this).load(R.drawable.plus).noFade().into(ingredientsIcon);
                    }
                    else
                    {
                        ingredientsList.expand();
                        Picasso.with(RecipeActivity.this).load(R.drawable.close).noFade().into(ingredientsIcon);
                    }
                }
            }
        });

        // The hooks run after the shared views are bound and before loadData, which fills those
        // views and uses the pager that initStepsView looked up.
        initUI();
        initStepsView();

        loadData();
    }

    /**
     * Overridden by the wizard variant to use a layout without the step pager.
     */
    protected int getLayout()
    {
        return R.layout.activity_recipe;
    }

    /**
     * Empty hook where subclasses bind extra views before loadData runs.
     */
    protected void initUI()
    {
    }

    /**
     * Binds the step pager and its indicator; loadData relies on both, so a subclass that empties
     * this must also override loadData.
     */
    protected void initStepsView()
    {
        pagerIndicator = (PagerIndicator) findViewById(R.id.pagerIndicator);

        mViewPager = (ViewPager) findViewById(R.id.container);

        // Keep the page indicator in sync with the selected step.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // Remember the page so that loadData can restore it and the dots follow swipes.
                page = position;
                pagerIndicator.updateIndicators(page);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }
        });

        // Keeps two pages alive on each side of the current one, instead of the default one.
        mViewPager.setOffscreenPageLimit(2);

        // The screen width is read only to size the page margin on phones.
        WindowManager wm       = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        // On phones the margin is negative, so neighbouring pages overlap the current one by a
        // tenth of the width in portrait or a twentieth in landscape; e.g. 1080 px portrait gives
        // -108 px and 1920 px landscape gives -96 px. Tablets keep the default margin.
        if(!getResources().getBoolean(R.bool.isTablet))
        {
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                mViewPager.setPageMargin(-(metrics.widthPixels / 20));
            else
                mViewPager.setPageMargin(-(metrics.widthPixels / 10));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wraps the base context with Calligraphy so its font settings apply to views inflated by
        // this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    protected void loadData()
    {
        // ingredients is a single string that DevelopUtils splits into the bullet items.
        ingredientsList.setItems(DevelopUtils.ingredientStringToLst(recipe.ingredients));

        titleText.setText(recipe.title);

        String subtitle = CandyStringUtility.localizedPrograName(recipe.category, this);
        subtitleText.setText(subtitle);

        // Picks the plural unit when the parsed quantity is above one, e.g. 4 gives people while 1
        // or 0 gives person; if getQuantityInt throws, the raw quantity is shown with no unit.
        try
        {
            if (recipe.getQuantityInt() > 1)
                quantity.setText(recipe.quantity + " " + getString(R.string.MW_PEOPLE));
            else
                quantity.setText(recipe.quantity + " " + getString(R.string.MW_PERSON));
        }catch (Exception e)
        {
            quantity.setText(recipe.quantity);
        }

        time.setText(recipe.getMinutesLocalized(this));

        cookingType.setText(recipe.cooking);

        // A new adapter is built on each load from the recipe's steps, one fragment per step.
        stepsPagerAdapter = new StepsPagerAdapter(getSupportFragmentManager(), recipe.steps);
        mViewPager.setAdapter(stepsPagerAdapter);
        mViewPager.setCurrentItem(page);

        // The indicator gets one dot per step and then highlights the saved page.
        pagerIndicator.setIndicatorPage(recipe.steps.size());
        pagerIndicator.updateIndicators(page);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_recipe, menu);

        // Takes the first item of menu_recipe as the favorite action and keeps it for
        // onOptionsItemSelected.
        favoriteMenu = menu.getItem(0);

        // The icon shows the favorite state that ResourcesManager holds for this recipe id.
        if (ResourcesManager.getInstance().isFavorite(recipe.id))
            favoriteMenu.setIcon(getResources().getDrawable(R.drawable.favorite_menu_on));
        else
            favoriteMenu.setIcon(getResources().getDrawable(R.drawable.favorite_menu_off));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            // The Up arrow closes this screen.
            finish();
            return true;
        }

        if (id == R.id.action_recipe_favorite)
        {
            // The boolean returned by changeFavorite sets the icon: true shows the on icon, false
            // the off icon.
            if (ResourcesManager.getInstance().changeFavorite(recipe.id))
                favoriteMenu.setIcon(getResources().getDrawable(R.drawable.favorite_menu_on));
            else
                favoriteMenu.setIcon(getResources().getDrawable(R.drawable.favorite_menu_off));

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Supplies one RecipeFragment per step; FragmentPagerAdapter calls getItem only when no
     * fragment exists yet for a position, and the list size sets the page count.
     */
    private class StepsPagerAdapter extends FragmentPagerAdapter
    {

        private List<CMWRecipeStep> items;

        public StepsPagerAdapter(FragmentManager fm, List<CMWRecipeStep> items)
        {
            super(fm);

            this.items = items;
        }

        @Override
        public Fragment getItem(int position)
        {
            return RecipeFragment.newInstance(items.get(position));
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // The step description is also used as the page title.
            return items.get(position).description;
        }
    }

    /**
     * Static nested class so the framework can recreate it through the public no-argument
     * constructor; its step survives recreation in the argument bundle, while the step image still
     * comes from the activity's static recipe.
     */
    public static class RecipeFragment extends Fragment
    {

        /**
         * The fragment argument holding the recipe step.
         */
        private static final String ARG_RECIPE_STEP = "step";

        public RecipeFragment()
        {
        }

        ImageView img;

        /**
         * Returns a new instance of this fragment for the given recipe step.
         */
        public static RecipeFragment newInstance(CMWRecipeStep step)
        {
            // The step travels as a Serializable argument, which the framework restores when it
            // recreates the fragment.
            RecipeFragment fragment = new RecipeFragment();
            Bundle         args     = new Bundle();
            args.putSerializable(ARG_RECIPE_STEP, step);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.fragment_step_recipe, container, false);

            CMWRecipeStep step = (CMWRecipeStep) getArguments().getSerializable(ARG_RECIPE_STEP);

            TextView cookingText = (TextView) rootView.findViewById(R.id.step_description);

            cookingText.setText(step.description);

            img = (ImageView) rootView.findViewById(R.id.step_image);


            View stepCooking = rootView.findViewById(R.id.step_cooking);

            // The time and power row is shown only for steps with a cooking phase; otherwise it is
            // removed from the layout.
            if (step.hasCooking())
            {
                stepCooking.setVisibility(View.VISIBLE);

                TextView cookingTime  = (TextView) rootView.findViewById(R.id.cookingTime);
                TextView cookingPower = (TextView) rootView.findViewById(R.id.cookingPower);

                cookingTime.setText(step.getMinutesLocalized(getContext()));
                cookingPower.setText(step.getWattLocalized(getContext()));
            }
            else
                stepCooking.setVisibility(View.GONE);

            // The step's own position field, not its pager index, selects the image from the
            // recipe.
            int indexStep = step.position;

            // Demo builds use a bundled drawable; otherwise the image is hidden when its file is
            // absent. Loading errors are ignored.
            if (CandyApplication.isDemo(getActivity()))
            {
                int resId = CandyUIUtility.getResourceIdWithString(recipe.getStepImageFileForDemo(indexStep), getActivity(), "");
                try
                {
                    Picasso.with(getActivity()).load(resId).noFade().into(img);
                }catch (Exception e){}
            }
            else
            {
                File imgFile = recipe.getStepImageFile(indexStep);
                if (imgFile.exists())
                {
                    try
                    {
                        Picasso.with(getActivity()).load(imgFile).noFade().into(img);
                    }catch (Exception e){}
                }
                else
                {
                    img.setVisibility(View.GONE);
                }
            }


            return rootView;
        }
    }

}
