/*
 * Shows one microwave cooking entry handed over as a serializable Intent extra: its title, time,
 * power, description, bullet list of extra info and image, plus a preview of the first linked
 * recipe when any exist. onCreate finds every view and wires the listeners, and only then calls
 * loadData, which fills the views from the cooking object. The cooking field is shared by
 * loadData, the toolbar offset listener and the show-all-recipes button. The description's toggle
 * state lives in cookingTextExpand, and setupExpandCollapse keeps the action label in step with
 * it.
 */
package it.pelralix.core.microwave;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.microwave.util.DevelopUtils;
import it.pelralix.core.microwave.widget.BulletList;
import it.pelralix.core.microwave.widget.ExpandableTextView;
import it.pelralix.core.models.mw.CMWCooking;
import it.pelralix.core.models.mw.CMWRecipe;
import it.pelralix.core.persistence.Persistence;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CookingActivity extends AppCompatActivity {

    /**
     * Key under which the launching Intent must carry a serializable CMWCooking; onCreate casts
     * whatever it finds there.
     */
    public static final String EXTRA_COOKING = "cooking";


    private CMWCooking cooking;

    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView cookingImage;
    private TextView cookingTime;
    private TextView cookingPower;
    private TextView titleText;
    private ImageView infoIcon;
    private BulletList infoList;
    private View infoAction;

    private ExpandableTextView cookingText;
    private TextView cookingTextAction;


    private View cookingRecipeLayout;
    private TextView cookingGotoRecipe;
    private List<CMWRecipe> recipes;
    /**
     * Starts true, so the first label set in onCreate is the MW_EXPAND text; every tap on the
     * action layout flips it.
     */
    private boolean cookingTextExpand = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooking);

        // When the extra is absent, cooking keeps its default null.
        if (getIntent().getSerializableExtra(EXTRA_COOKING) != null) {
            cooking = (CMWCooking) getIntent().getSerializableExtra(EXTRA_COOKING);
        }




        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar runs first, so the support action bar exists when the Up arrow is
        // enabled.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titleText = (TextView) findViewById(R.id.titleText);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        cookingImage = (ImageView) findViewById(R.id.backdrop);
        cookingTime = (TextView) findViewById(R.id.cookingTime);
        cookingPower = (TextView) findViewById(R.id.cookingPower);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // the title is shown only once the toolbar is mostly collapsed
                if (verticalOffset == 0) {
                    collapsingToolbar.setTitle("");
                }
                else if (verticalOffset <= -150) {
                    // verticalOffset is 0 when the bar is fully expanded and grows more negative
                    // as it collapses: at -200 the title is set, while at -100 the else branch
                    // blanks it.
                    collapsingToolbar.setTitle(cooking.title);
                } else {
                    collapsingToolbar.setTitle("");
                }

            }
        });

        infoList = (BulletList) findViewById(R.id.infoList);
        infoAction = findViewById(R.id.infoAction);
        infoIcon = (ImageView) findViewById(R.id.infoIcon);


        infoAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list's visibility is the toggle state. A visible list is collapsed and the
                // icon becomes the plus drawable; otherwise the list is expanded and the close
                // drawable is shown.
                if (infoList.getVisibility() == View.VISIBLE) {
                    infoList.collapse();
                    Picasso.with(CookingActivity.this).load(R.drawable.plus).noFade().into(infoIcon);
                } else {
                    infoList.expand();
                    Picasso.with(CookingActivity.this).load(R.drawable.close).noFade().into(infoIcon);
                }


            }
        });


        cookingText = (ExpandableTextView) findViewById(R.id.cookingText);
        cookingTextAction = (TextView) findViewById(R.id.cookingTextAction);


        // Sets the initial label before loadData decides whether the label is visible at all.
        setupExpandCollapse(cookingTextExpand);


        findViewById(R.id.cookingTextActionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is flipped before the relabel so that the label matches the new state;
                // invertText is then called on the text view itself.
                cookingTextExpand = !cookingTextExpand;
                setupExpandCollapse(cookingTextExpand);
                cookingText.invertText();



            }
        });

        cookingRecipeLayout = findViewById(R.id.cookingRecipeLayout);
        cookingGotoRecipe = (TextView) findViewById(R.id.cookingGotoRecipe);

        cookingGotoRecipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Context context = CookingActivity.this;

                // The class passed to the Intent is whatever Utility.detectPhone returns for the
                // two recipe-list activities. The extra is the full recipeKeys of this cooking,
                // not only the recipe previewed below.
                Intent intent = new Intent(context, Utility.detectPhone(AllRecipesActivity.class, AllRecipesActivityPhone.class, CookingActivity.this));
                intent.putExtra(AllRecipesActivity.ALL_RECIPES_KEY, cooking.recipeKeys);
                context.startActivity(intent);

            }
        });


        // Must stay after all findViewById calls, because loadData writes into every view field.
        loadData();


    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that views inflated by this activity get its
        // font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up arrow enabled in onCreate arrives as android.R.id.home; finishing returns to
        // whatever activity is below this one in the back stack.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Copies the cooking fields into the views, loads the image, and shows the linked-recipe
     * section only when at least one recipe is found.
     */
    private void loadData() {


        // The cleaned extra-info string is turned into the bullet items by
        // DevelopUtils.infoStringToLst.
        infoList.setItems(DevelopUtils.infoStringToLst(cooking.getCleanExtraInfo()));
        titleText.setText(cooking.title);


        cookingText.setText(cooking.description);


        // The action label appears only when the text view reports both conditions. INVISIBLE, not
        // GONE, keeps the label's space in the layout.
        if (cookingText.isExpandable() && cookingText.isTrimmable()) {
            cookingTextAction.setVisibility(View.VISIBLE);

        } else {
            cookingTextAction.setVisibility(View.INVISIBLE);

        }


        cookingTime.setText(cooking.getMinutesLocalized(this));
        cookingPower.setText(cooking.getWattLocalized(this));


        // In demo mode the image is a drawable resource looked up by name; otherwise it is loaded
        // from the image file. Any exception is swallowed, so a failed load leaves the backdrop
        // unchanged.
        if (CandyApplication.isDemo(this)) {

            int resId = CandyUIUtility.getResourceIdWithString(cooking.getImageForDemo(), this, "");

            try {
                Picasso.with(this).load(resId).noFade().into(cookingImage);
            } catch (Exception e) {

            }
        } else {
            try {
                Picasso.with(this).load(cooking.getImageFile()).noFade().into(cookingImage);
            } catch (Exception e) {
                //noop
            }
        }


        // Loads only the recipes whose keys appear in cooking.recipeKeys, in the current microwave
        // language.
        recipes = Persistence.loadRecipesWithKeys(this, MicrowaveActivity.getLanguage(), cooking.recipeKeys);


        // A null or empty result hides the whole recipe section in the else branch.
        if (recipes != null && recipes.size() > 0) {
            cookingRecipeLayout.setVisibility(View.VISIBLE);
            SpannableString ss = new SpannableString(getString(R.string.MW_SHOW_ALL_RECIPES));
            // The underline spans from 0 to the string's length, so the whole label is underlined.
            ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
            cookingGotoRecipe.setText(ss);

            // Only the first recipe is previewed. It is final so that the anonymous click listener
            // can capture it.
            final CMWRecipe r = recipes.get(0);

            findViewById(R.id.recipeItemRootLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Context context = v.getContext();

                    Intent intent = new Intent(context, Utility.detectPhone(RecipeActivity.class, RecipeActivityPhone.class, context));
                    // The recipe is passed under the literal key "recipe". The context comes from
                    // the clicked view, not from a captured activity reference.
                    intent.putExtra("recipe", r);
                    context.startActivity(intent);

                }
            });

            // The favourite control of the reused recipe cell is removed from this preview.
            findViewById(R.id.favorite).setVisibility(View.GONE);


            ((TextView)findViewById(R.id.recipe_title)).setText(r.title);
            ((TextView)findViewById(R.id.category)).setText(r.categoryLoc(this));


            ImageView imageView = (ImageView)findViewById(R.id.image);


            if (CandyApplication.isDemo(this)) {

                int resId = CandyUIUtility.getResourceIdWithString(r.getImageForDemo(), this, "");

                try {
                    Picasso.with(this).load(resId).noFade().into(imageView);
                } catch (Exception e) {

                }
            } else {
                try {
                    Picasso.with(this).load(r.getImageFile()).noFade().into(imageView);
                } catch (Exception e) {
                    //noop
                }
            }




        } else {
            cookingRecipeLayout.setVisibility(View.GONE);
        }



    }

    /**
     * A true flag shows the MW_EXPAND label and a false flag shows MW_COLLAPSE, always underlined
     * across its full length.
     */
    private void setupExpandCollapse(boolean expand) {

        String expansionString = getString(R.string.MW_EXPAND);

        if (!expand) {
            expansionString = getString(R.string.MW_COLLAPSE);
        }

        SpannableString ss = new SpannableString(expansionString);
        ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
        cookingTextAction.setText(ss);
    }






}
