/*
 * Lists the recipes chosen by a key string from the intent in a grid, each with a favorite toggle,
 * and opens the recipe screen on tap. onCreate sets up the ResourcesManager and the grid, shows a
 * wait dialog and schedules loadData on a timer thread after 300 ms. loadData reads the recipes
 * from Persistence, then onDataLoaded, run on the UI thread, installs the adapter and dismisses
 * the dialog. The adapter reads the activity's recipes field directly, and the ResourcesManager
 * singleton holds the favorite state.
 */
package it.pelralix.core.microwave;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.microwave.fragments.RecipesFragment;
import it.pelralix.core.microwave.services.ResourcesManager;
import it.pelralix.core.models.mw.CMWRecipe;
import it.pelralix.core.persistence.Persistence;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AllRecipesActivity extends AppCompatActivity {

    /**
     * Extra key for the string that is handed to Persistence.loadRecipesWithKeys to choose which
     * recipes to load.
     */
    public static String ALL_RECIPES_KEY = "all.recipes";
    private List<CMWRecipe> recipes;
    private RecipesAdapter recipesAdapter;
    private RecyclerView recyclerView;
    private ProgressDialog wp;
    /**
     * Stays null if the launching intent lacks the extra, and is passed through unchanged in that
     * case.
     */
    private String recipesKeys;
    /**
     * Kept so onDestroy can cancel a load that has not run yet.
     */
    private Timer loadTimer;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_recipes);

        // Must run before binding, since onBindViewHolder calls ResourcesManager.getInstance for
        // favorite state.
        ResourcesManager.init(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.MW_NAVIGATION_RECIPES);

        recipes = new ArrayList<>();




        if(getIntent().hasExtra(ALL_RECIPES_KEY)){
            recipesKeys = getIntent().getStringExtra(ALL_RECIPES_KEY);
        }

        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);

        setupRecyclerView(recyclerView);

        // The dialog stays up until onDataLoaded dismisses it.
        wp = CandyUIUtility.showWaitProgress(this,R.string.GEN_WAIT);
        // recipes are loaded off the UI thread after a short delay
        loadTimer = new Timer();
        loadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                loadData();
            }
        }, 300);


    }



    @Override
    protected void onDestroy() {
        // Cancelling drops a pending load, but a load already running still completes and posts to
        // the UI thread.
        if (loadTimer != null) {
            loadTimer.cancel();
            loadTimer = null;
        }
        super.onDestroy();
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);

        // The grid uses three columns on tablets and a single column otherwise.
        if(getResources().getBoolean(R.bool.isTablet)) {
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(),3));
        }else{
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(),1));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Runs on the Timer thread, so the persistence read stays off the UI thread; the view work is
     * posted back because views may only be touched on the UI thread.
     */
    private void loadData() {


        recipes = Persistence.loadRecipesWithKeys(this, MicrowaveActivity.getLanguage(),recipesKeys);


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onDataLoaded();
            }
        });

    }

    private void onDataLoaded(){

        recipesAdapter = new RecipesAdapter(this,recipes);
        recyclerView.setAdapter(recipesAdapter);

        // Nulling the field after dismissing means a second call will not dismiss it again.
        if(wp != null && wp.isShowing()){
            wp.dismiss();
            wp = null;
        }
    }





    /**
     * mBoundRecipe is reassigned on every bind, so the click listeners read the recipe currently
     * shown in this recycled row.
     */
    private class RecipeViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView title;
        public final TextView category;
        public final ImageView mImageView, favoriteImageView;
        public final View favoriteAction;
        public CMWRecipe mBoundRecipe;

        public RecipeViewHolder(View view) {
            super(view);
            mView = view;
            mImageView = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.recipe_title);
            category = (TextView) view.findViewById(R.id.category);
            favoriteImageView = (ImageView) view.findViewById(R.id.favorite);
            favoriteAction = view.findViewById(R.id.favoriteAction);
        }

    }





    /**
     * The constructor arguments are ignored; all methods read the enclosing activity's recipes
     * field.
     */
    private class RecipesAdapter extends RecyclerView.Adapter<RecipeViewHolder> {

        public RecipesAdapter(Context context, List<CMWRecipe> items) {
        }

        @Override
        public RecipeViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recipe_grid_item, parent, false);
            return new RecipeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecipeViewHolder holder, int position) {


            // Set before the listeners below, which capture the holder and read mBoundRecipe when
            // clicked rather than when bound.
            holder.mBoundRecipe = recipes.get(position);
            holder.title.setText(recipes.get(position).title);
            String translatedCategory =  CandyStringUtility.localizedPrograName(recipes.get(position).category,AllRecipesActivity.this);
            holder.category.setText(translatedCategory);

            // The icon reflects the favorite state held in ResourcesManager at bind time.
            if (ResourcesManager.getInstance().isFavorite(holder.mBoundRecipe.id) ) {
                Picasso   .with(  AllRecipesActivity.this  )
                        .load( R.drawable.favorite_on  )
                        .noFade()
                        .into(holder.favoriteImageView);
            } else{
                Picasso   .with(   AllRecipesActivity.this  )
                        .load( R.drawable.favorite_off  )
                        .noFade()
                        .into(holder.favoriteImageView);
            }

            holder.favoriteAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After fireFavorite, the icon is redrawn from what isFavorite reports, not
                    // from an assumed new state.
                    ResourcesManager.getInstance().fireFavorite(holder.mBoundRecipe.id);
                    if (ResourcesManager.getInstance().isFavorite(holder.mBoundRecipe.id) ) {
                        Picasso   .with(   AllRecipesActivity.this  )
                                .load( R.drawable.favorite_on  )
                                .noFade()
                                .into(holder.favoriteImageView);
                    } else{
                        Picasso   .with(   AllRecipesActivity.this  )
                                .load( R.drawable.favorite_off  )
                                .noFade()
                                .into(holder.favoriteImageView);
                    }
                }
            });

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent;
                    // Tablets open RecipeActivity and other devices open RecipeActivityPhone, each
                    // getting the recipe under the extra key "recipe".
                    if (getResources().getBoolean(R.bool.isTablet)) {
                        intent = new Intent(context, RecipeActivity.class);
                    } else {
                        intent = new Intent(context, RecipeActivityPhone.class);
                    }
                    intent.putExtra("recipe", holder.mBoundRecipe);


                    // A result is requested, with RecipesFragment's request code, only when the
                    // view's context is an Activity; otherwise the screen opens with no result.
                    if(context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, RecipesFragment.RECIPE_FAVORITE_REQUEST_CODE);
                    }else{
                        context.startActivity(intent);
                    }
                }
            });

            // The image path is looked up by the recipe's id_string, and any error while loading
            // it is swallowed, leaving the image view as it was.
            String imagePath = ImageMapManager.getImagePath(holder.mBoundRecipe.id_string, AllRecipesActivity.this);
            File imageFile = new File(imagePath);

            try {
                Picasso.with(AllRecipesActivity.this)
                        .load(imageFile)
                        .noFade()
                        .into(holder.mImageView);
            } catch (Exception e) {
            }

        }

        @Override
        public int getItemCount() {
            // Reports zero rows while recipes is null.
            return recipes == null ? 0 : recipes.size();
        }

    }



}
