package it.pelralix.core.microwave;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import it.pelralix.core.R;
import it.pelralix.core.microwave.dto.OutOfBox;
import it.pelralix.core.microwave.fragments.AccessoriesFragment;
import it.pelralix.core.microwave.fragments.CookingsFragment;
import it.pelralix.core.microwave.fragments.RecipesFragment;
import it.pelralix.core.microwave.fragments.TipsFragment;
import it.pelralix.core.microwave.services.ResourcesManager;
import it.pelralix.core.models.mw.CMWOOB;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Home of the microwave: tabs with the recipes, the cooking programs, the tips and, when the
 * downloaded data has any, the accessories. The first time it opens after the home screen it
 * shows the out-of-box hints.
 */
public class MicrowaveActivity extends AppCompatActivity
{

    /**
     * Language of the microwave data used when the data has nothing in the phone's language.
     */
    private static final String DEFAULT_LANGUAGE = "en";

    /**
     * Cleared by the home screen each time it opens this screen; set once the out-of-box hints
     * have been shown, so they appear once per visit.
     */
    public static boolean alreadyShownOOTB = false;

    /**
     * Locale of the microwave data that every microwave screen reads, chosen in onCreate.
     */
    private static String language;

    private ViewPager viewPager;

    /**
     * The locale value the stored microwave data is read with: the phone's language when the data
     * has recipes in it, otherwise English. Before this screen has chosen one it is the phone's
     * language.
     */
    public static String getLanguage()
    {
        if (language == null)
            return Locale.getDefault().getLanguage();

        return language;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microwave);

        // The fragments and the recipe screens use both managers through their static accessors,
        // so they are set up before any tab is created.
        ResourcesManager.init(this);
        ImageMapManager.init(getApplicationContext());

        language = chooseLanguage(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.GEN_MICROWAVE);

        boolean withAccessories = !Persistence.loadAccessories(this, language).isEmpty();

        viewPager = (ViewPager) findViewById(R.id.container);
        MicrowavePagerAdapter adapter = new MicrowavePagerAdapter(getSupportFragmentManager(), withAccessories);
        viewPager.setAdapter(adapter);
        // Keeps every tab alive, so each fragment has set its isTablet flag before any item of
        // another tab is tapped.
        viewPager.setOffscreenPageLimit(adapter.getCount());

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        if (!alreadyShownOOTB)
        {
            alreadyShownOOTB = true;
            showOutOfBox(loadOutOfBox());
        }
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The phone's language when the stored recipes include it, otherwise English.
     */
    private static String chooseLanguage(Context context)
    {
        String phoneLanguage = Locale.getDefault().getLanguage();

        if (!Persistence.loadRecipes(context, phoneLanguage, null, null).isEmpty())
            return phoneLanguage;

        return DEFAULT_LANGUAGE;
    }

    /**
     * The downloaded hints in the chosen language; when none were downloaded, the bundled ones in
     * that language, or in English when the bundle has none in it.
     */
    private List<CMWOOB> loadOutOfBox()
    {
        List<CMWOOB> hints = Persistence.loadOOBS(this, language);
        if (!hints.isEmpty())
            return hints;

        List<OutOfBox> bundled = ResourcesManager.getInstance().getOutOfBoxs();
        if (bundled == null)
            return hints;

        hints = bundledInLanguage(bundled, language);
        if (hints.isEmpty())
            hints = bundledInLanguage(bundled, DEFAULT_LANGUAGE);

        return hints;
    }

    private static List<CMWOOB> bundledInLanguage(List<OutOfBox> bundled, String locale)
    {
        List<CMWOOB> hints = new ArrayList<>();
        for (OutOfBox item : bundled)
        {
            if (locale.equalsIgnoreCase(item.locale))
                hints.add(item);
        }
        return hints;
    }

    /**
     * Shows the hints one at a time in a dialog: Next goes to the following hint, Close on the
     * last one ends. Nothing is shown when there are no hints.
     */
    private void showOutOfBox(final List<CMWOOB> hints)
    {
        showOutOfBoxHint(hints, 0);
    }

    private void showOutOfBoxHint(final List<CMWOOB> hints, final int index)
    {
        if (hints == null || index >= hints.size() || isFinishing())
            return;

        CMWOOB hint = hints.get(index);
        final boolean last = index == hints.size() - 1;

        new AlertDialog.Builder(this)
                .setTitle(hint.title)
                .setMessage(hint.description)
                .setCancelable(true)
                .setPositiveButton(last ? R.string.GEN_CLOSE : R.string.GEN_NEXT, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        if (!last)
                            showOutOfBoxHint(hints, index + 1);
                    }
                })
                .show();
    }

    /**
     * Recipe screens opened from a grid come back here under RECIPE_FAVORITE_REQUEST_CODE, whatever
     * their result: the recipes tab then redraws its favourite marks, which may have changed there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RecipesFragment.RECIPE_FAVORITE_REQUEST_CODE)
        {
            for (Fragment fragment : getSupportFragmentManager().getFragments())
            {
                if (fragment instanceof RecipesFragment)
                    ((RecipesFragment) fragment).updateFavorites();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Recipes, cookings and tips, then accessories when there are any.
     */
    private class MicrowavePagerAdapter extends FragmentPagerAdapter
    {

        private final boolean withAccessories;

        MicrowavePagerAdapter(FragmentManager fm, boolean withAccessories)
        {
            super(fm);
            this.withAccessories = withAccessories;
        }

        @Override
        public Fragment getItem(int position)
        {
            switch (position)
            {
                case 0:
                    return new RecipesFragment();
                case 1:
                    return new CookingsFragment();
                case 2:
                    return new TipsFragment();
                default:
                    return new AccessoriesFragment();
            }
        }

        @Override
        public int getCount()
        {
            return withAccessories ? 4 : 3;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            switch (position)
            {
                case 0:
                    return getString(R.string.MW_NAVIGATION_RECIPES);
                case 1:
                    return getString(R.string.MW_NAVIGATION_COOKINGS);
                case 2:
                    return getString(R.string.MW_NAVIGATION_TIPS);
                default:
                    return getString(R.string.MW_NAVIGATION_ACCESSORIES);
            }
        }
    }
}
