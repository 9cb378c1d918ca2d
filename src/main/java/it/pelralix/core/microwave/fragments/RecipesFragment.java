/*
 * Shows a searchable grid of recipes. onCreateView sets up the grid and starts LoadDataAsyncTask,
 * which loads recipes for the current language, category and tag off the main thread. The task
 * then installs a fresh RecipesAdapter and reapplies the current text filter. The search text and
 * the favourites toggle both go through filter(), which builds a sublist from the full recipes
 * list and hands it to the adapter, so the full list stays separate from what is shown. Tapping
 * the filter label opens a filter screen whose result sets the category and tag and triggers a
 * reload. Tapping a card opens that recipe's screen for result.
 */
package it.pelralix.core.microwave.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.microwave.ImageMapManager;
import it.pelralix.core.microwave.MWFilterActivity;
import it.pelralix.core.microwave.MWFilterActivityPhone;
import it.pelralix.core.microwave.MWFilterActivityWizard;
import it.pelralix.core.microwave.MWFilterActivityWizardPhone;
import it.pelralix.core.microwave.MicrowaveActivity;
import it.pelralix.core.microwave.RecipeActivity;
import it.pelralix.core.microwave.RecipeActivityPhone;
import it.pelralix.core.microwave.RecipeActivityWizard;
import it.pelralix.core.microwave.RecipeActivityWizardPhone;
import it.pelralix.core.microwave.services.ResourcesManager;
import it.pelralix.core.microwave.widget.SearchView;
import it.pelralix.core.models.mw.CMWRecipe;
import it.pelralix.core.persistence.Persistence;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A fragment representing a list of recipes.
 */
public class RecipesFragment extends Fragment implements View.OnClickListener {


    private static final boolean FILTER_ANIMATION = false;

    private RecyclerView recyclerView;
    private View progressBar;

    /**
     * Request code matched in onActivityResult to read the category and tag chosen in the filter
     * screen.
     */
    private static final int FILTER_INTENT = 111;
    /**
     * Request code passed when the adapter starts the recipe screen on its Activity context; it is
     * public and static so the static nested adapter can reach it.
     */
    public static int RECIPE_FAVORITE_REQUEST_CODE = 300;

    /**
     * Category and tag passed to Persistence.loadRecipes; both are reset to null before each
     * filter result is applied, so a missing extra clears that criterion.
     */
    private String filterCategory;
    private String filterTag;

    private SearchView searchView;
    private RecipesAdapter recipesAdapter;


    /**
     * Static so the adapter's click handler can read it; set in onCreateView from the isTablet
     * resource, it picks between the tablet and phone recipe screens.
     */
    public static boolean isTablet;
    private TextView searchViewText;
    /**
     * Last text passed to filter(), reapplied after each reload and whenever the favourites toggle
     * flips; null until the first filter call, which filter() treats like empty text.
     */
    private String currentFilter;

    /**
     * Full result of the last load; filter() always selects from this list, not from the adapter's
     * current list, so clearing the text can restore every recipe.
     */
    private List<CMWRecipe> recipes;

    /**
     * When true, filter() keeps only recipes whose id is a key in the favourites map from
     * ResourcesManager.
     */
    private boolean onlyFavorite = false;
    private ImageView searchFavorite;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public RecipesFragment() {
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_grid, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progressBar);

        searchFavorite = (ImageView) view.findViewById(R.id.search_favorite);

        searchFavorite.setOnClickListener(this);

        // Read on every view creation, so the static flag follows the current resources.
        isTablet = getContext().getResources().getBoolean(R.bool.isTablet);

        searchViewText = (TextView)view.findViewById(R.id.searchText);

        searchViewText.setOnClickListener(this);



        setupRecyclerView(recyclerView);
        if (searchView != null) {
            searchView.hideKeyboard();
        }


        // Started after the views are found, so onPreExecute can hide the grid and show the
        // progress bar.
        new LoadDataAsyncTask().execute();
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the layout manager so the column count follows the isTablet resource for the
        // new configuration.
        setupRecyclerView(recyclerView);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Setup dei parametri del recyclerView per il grid layout manager
     * @param recyclerView
     */
    private void setupRecyclerView(RecyclerView recyclerView) {

        recyclerView.setHasFixedSize(true);

        // Column count: tablet 3 and phone 2, each one fewer (2 and 1) when
        // CandyApplication.isHoover is true.
        if (getResources().getBoolean(R.bool.isTablet)) {
            GridLayoutManager mgr = new GridLayoutManager(recyclerView.getContext(), getTabletColsNum());
            recyclerView.setLayoutManager(mgr);
        }else {
            GridLayoutManager mgr = new GridLayoutManager(recyclerView.getContext(), getPhoneColsNum());
            recyclerView.setLayoutManager(mgr);
        }

    }

    private int getTabletColsNum(){
        if(CandyApplication.isHoover(getActivity())){
            return 2;
        }else {
            return 3;
        }
    }

    private int getPhoneColsNum(){
        if(CandyApplication.isHoover(getActivity())){
            return 1;
        }else {
            return 2;
        }
    }

    /**
     * Loads the recipe list off the main thread; started from onCreateView and again after each
     * filter result.
     */
    private class LoadDataAsyncTask extends AsyncTask<Void,Void,List<CMWRecipe>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<CMWRecipe> doInBackground(Void... params) {
            // Reads filterCategory and filterTag when it runs, so it uses the values that
            // onActivityResult sets just before execute.
            return Persistence.loadRecipes(getContext(), MicrowaveActivity.getLanguage(),filterCategory,filterTag);
        }

        @Override
        protected void onPostExecute(List<CMWRecipe> cmwRecipes) {

            // A null result becomes an empty list, so the adapter and filter() can still size and
            // iterate it.
            if(cmwRecipes==null){
                cmwRecipes = new LinkedList<>();
            }
            // The fragment may be detached by the time loading finishes; without an activity there
            // is no context for the adapter, so the result is dropped.
            if (getActivity() == null) {
                return;
            }
            recipes = cmwRecipes;
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Every load creates a new adapter over the full list, then reapplies the current
            // search text and favourites switch through filter().
            recipesAdapter = new RecipesAdapter(getActivity(),cmwRecipes);
            recyclerView.setAdapter(recipesAdapter);
            filter(currentFilter);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }


    /**
     * Binds recipes to grid cards; it keeps the list it is given and swaps in another one on
     * animateTo, removeItem and moveItem.
     */
    public static class RecipesAdapter extends RecyclerView.Adapter<RecipesAdapter.ViewHolder> {

        private final TypedValue mTypedValue = new TypedValue();
        private List<CMWRecipe> mValues;
        Context ctx;
        public RecipesAdapter(Context ctx,List<CMWRecipe> items) {
            // Resolves the theme's selectableItemBackground attribute into mTypedValue, following
            // references.
            ctx.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
            mValues = items;
            this.ctx = ctx;
        }

        public CMWRecipe getValueAt(int position) {
            return mValues.get(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recipe_grid_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The holder keeps the bound recipe, so the click listeners created below act on
            // whichever recipe the recycled view currently shows.
            holder.mBoundRecipe = mValues.get(position);
            holder.title.setText(mValues.get(position).title);

            // The category code is shown through CandyStringUtility.localizedPrograName, the same
            // call the filter result uses for its label.
            String cat = CandyStringUtility.localizedPrograName(mValues.get(position).category,ctx);
            holder.category.setText(cat);

            // The star state is read from ResourcesManager at bind time, so updateFavorites only
            // needs notifyDataSetChanged to refresh every star.
            if(ResourcesManager.getInstance().isFavorite(holder.mBoundRecipe.id) ){
                Picasso.with(ctx).load(R.drawable.favorite_on).noFade().into(holder.favoriteImageView);
            }
            else{
                Picasso.with(ctx).load(R.drawable.favorite_off).noFade().into(holder.favoriteImageView);
            }
            holder.favoriteAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // fireFavorite is called first and the state is then re-read, so the icon
                    // shows whatever ResourcesManager holds after the call.
                    ResourcesManager.getInstance().fireFavorite(holder.mBoundRecipe.id);
                    if(ResourcesManager.getInstance().isFavorite(holder.mBoundRecipe.id) ){
                       Picasso.with(ctx).load(R.drawable.favorite_on).into(holder.favoriteImageView);
                    }
                    else{
                        Picasso.with(ctx).load(R.drawable.favorite_off).into(holder.favoriteImageView);
                    }

                }
            });


            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    boolean isCandy = CandyApplication.isCandy(context);
                    Intent intent;

                    // Picks one of four screens: on tablet RecipeActivity for Candy and
                    // RecipeActivityWizard otherwise; on phone the matching Phone variants.
                    if(RecipesFragment.isTablet){
                        intent = new Intent(context, (isCandy ? RecipeActivity.class : RecipeActivityWizard.class));
                    }
                    else {

                        intent = new Intent(context, (isCandy ? RecipeActivityPhone.class : RecipeActivityWizardPhone.class));
                    }
                    intent.putExtra("recipe", holder.mBoundRecipe);

                    // Only an Activity can start for result; any other context opens the screen
                    // without a request code.
                    if(context instanceof Activity){
                        ((Activity)context).startActivityForResult(intent,RECIPE_FAVORITE_REQUEST_CODE);
                    }else {
                        context.startActivity(intent);
                    }

                }
            });
// Demo builds load a bundled drawable resolved from the recipe's demo image name; other builds
// load the file at the path ImageMapManager maps from id_string.
if (CandyApplication.isDemo(ctx)){
    int id = CandyUIUtility.getResourceIdWithString(holder.mBoundRecipe.getImageForDemo(),ctx,"");
    try {
        // A failed image load clears the image view, and the row still binds its title and
        // category.
        Picasso.with(ctx).load(id).noFade().into(holder.mImageView);
    }catch (Exception e){
        holder.mImageView.setImageDrawable(null);
    }

}else {
    String imagePath = ImageMapManager.getImagePath(holder.mBoundRecipe.id_string);

    File file = new File(imagePath);
    // Same fallback as the demo branch: an exception clears the image view and leaves the text
    // bound.
    try {
        Glide.with(ctx).load(file).into(holder.mImageView);
    } catch (Exception e) {
        holder.mImageView.setImageDrawable(null);
    }
}

        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        /**
         * Copies into a new list before removing, so the list handed to the constructor or
         * animateTo is left as it was.
         */
        public CMWRecipe removeItem(int position) {
            List<CMWRecipe> newValues = new LinkedList<>();
            newValues.addAll(mValues);
            final CMWRecipe item = newValues.remove(position);
            mValues = newValues;
            notifyItemRemoved(position);
            return item;
        }

        /**
         * Inserts into the current list in place, unlike removeItem and moveItem, which work on
         * copies.
         */
        public void addItem(int position, CMWRecipe model) {
            mValues.add(position, model);
            notifyItemInserted(position);
        }

        /**
         * Works on a copy like removeItem. For example, moving 0 to 2 in [A,B,C] removes A, giving
         * [B,C], then inserts at 2, giving [B,C,A].
         */
        public void moveItem(int fromPosition, int toPosition) {

            List<CMWRecipe> newValues = new LinkedList<>();
            newValues.addAll(mValues);
            final CMWRecipe model = newValues.remove(fromPosition);
            mValues = newValues;
            mValues.add(toPosition, model);
            notifyItemMoved(fromPosition, toPosition);
        }

        /**
         * Replaces the list wholesale and redraws every row; a null argument leaves the adapter
         * unchanged.
         */
        public void animateTo(List<CMWRecipe> models) {
            if (models != null) {

                mValues = models;
                notifyDataSetChanged();
            }
        }

        /**
         * Walks from the end, so removing index i does not shift the indexes still to be visited.
         */
        private void applyAndAnimateRemovals(List<CMWRecipe> newModels) {
            for (int i = mValues.size() - 1; i >= 0; i--) {
                final CMWRecipe model = mValues.get(i);
                if (!newModels.contains(model)) {
                    removeItem(i);
                }
            }
        }

        /**
         * Inserts each missing model at its index in newModels, going forward so that earlier
         * insertions put later indexes in place.
         */
        private void applyAndAnimateAdditions(List<CMWRecipe> newModels) {
            for (int i = 0, count = newModels.size(); i < count; i++) {
                final CMWRecipe model = newModels.get(i);
                if (!mValues.contains(model)) {
                    addItem(i, model);
                }
            }
        }

        /**
         * Walks newModels from the end, moving any model found at a different index in the current
         * list to its target position.
         */
        private void applyAndAnimateMovedItems(List<CMWRecipe> newModels) {
            for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
                final CMWRecipe model = newModels.get(toPosition);
                final int fromPosition = mValues.indexOf(model);
                if (fromPosition >= 0 && fromPosition != toPosition) {
                    moveItem(fromPosition, toPosition);
                }
            }
        }

        /**
         * Caches the card's views; mBoundRecipe is reassigned on every bind.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder  {
            public final View mView;
            public final ImageView mImageView;
            public final TextView title;
            public final TextView category;
            public final ImageView favoriteImageView;
            public final View favoriteAction;
            public CMWRecipe mBoundRecipe;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mImageView = (ImageView) view.findViewById(R.id.image);
                title = (TextView) view.findViewById(R.id.recipe_title);
                category = (TextView) view.findViewById(R.id.category);
                favoriteImageView = (ImageView) view.findViewById(R.id.favorite);
                favoriteAction = view.findViewById(R.id.favoriteAction);
            }

            @Override
            public String toString() {
                return super.toString() + " '" + title.getText();
            }

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Voice results reach the search view as the list of recognised strings.
        if (requestCode == SearchView.VOICE_RECOGNITION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            searchView.setVoiceCommand(matches);
        } else if (requestCode == FILTER_INTENT && resultCode == Activity.RESULT_OK) {
            // Both criteria are cleared first, so only the extras present in this result apply.
            filterTag = filterCategory = null;
            // Builds the label: a category plus a tag gives "localized category, tag", and a tag
            // alone gives just the tag, because the comma is added only when s is already
            // non-empty.
            String s ="";
            if(data.hasExtra("filter.category")){
                filterCategory = data.getStringExtra("filter.category");
                s = CandyStringUtility.localizedPrograName(filterCategory,getContext());

            }
            if(data.hasExtra("filter.tag")){
                if(!TextUtils.isEmpty(s)){
                    s+=", ";
                }
                filterTag = data.getStringExtra("filter.tag");
                s+=filterTag;
            }
            updateFilterDisplay(s);
            // Reloads with the new criteria; onPostExecute then reapplies currentFilter to the new
            // list.
            new LoadDataAsyncTask().execute();
        }
    }

    private void updateFilterDisplay(String filter){

        searchViewText.setText(filter);
    }

    /**
     * Wires the search callbacks so every edit, search, clear or Enter goes through filter(), and
     * any scroll state change hides the keyboard.
     */
    private void setupSearchView(){

        searchView.setSearchManager(this);
        searchView.setVoiceSearchEnable(false);
        searchView.setSearchListener(new SearchView.SearchListener() {

            @Override
            public void editAction(String text) {
                filter(text);
            }

            @Override
            public void searchAction(String text) {
                filter(text);

            }

            @Override
            public void cleanAction() {
                filter("");
            }

            @Override
            public void backAction() {
                searchView.hideKeyboard();
            }

            @Override
            public void onKeyborardEnterEvent(String text) {
                searchView.hideKeyboard();
                filter(text);
            }

            @Override
            public void onFocusChange(boolean hasFocus) {

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                searchView.hideKeyboard();
            }
        });
        searchView.setSearchEnabled(false);
    }

    /**
     * Derives the shown list from recipes. Non-empty text is lowercased and matched as a substring
     * of the title, tags or category, so "pasta" matches the title "Pasta al forno". The
     * favourites switch then narrows the result to ids in the favourites map. Before the first
     * load recipesAdapter is null, so nothing happens and currentFilter is not recorded.
     */
    private void filter(String s) {
        if(recipesAdapter!=null){
            currentFilter = s;
            Map<String,String> favorites = null;
            // Fetched only when the switch is on; in the branches below, favorites is read only
            // when onlyFavorite is true.
            if(onlyFavorite){
                 favorites = ResourcesManager.getInstance().getFavorites();
            }
            if(s!=null && s.length()>0){
                s = s.toLowerCase();
                if(recipesAdapter!=null && recipes!=null) {

                    List<CMWRecipe> filteredModelList = new LinkedList<CMWRecipe>();
                    for (CMWRecipe recipe : recipes) {
                        String recipeTitle = recipe.title.toLowerCase();
                        String recipeTag = recipe.tags.toLowerCase();
                        String recipeCategory = recipe.category.toLowerCase();
                        if ((recipeTitle !=null && recipeTitle.contains(s)) || (recipeTag !=null && recipeTag.contains(s)) || (recipeCategory!=null && recipeCategory.contains(s))) {
                        if(onlyFavorite){
                            if(favorites.containsKey(recipe.id)){
                                filteredModelList.add(recipe);
                            }
                        }else {
                            filteredModelList.add(recipe);
                        }
                        }
                    }
                    // Scrolls to the top so the first match is visible after the list shrinks.
                    recipesAdapter.animateTo(filteredModelList);
                    recyclerView.scrollToPosition(0);
                }
            }
            else{
                // Empty or null text: with favourites on, shows only the favourite recipes;
                // otherwise restores the full list.
                if(recipesAdapter!=null && recipes!=null  && onlyFavorite) {

                        List<CMWRecipe> filteredModelList = new LinkedList<CMWRecipe>();
                        for (CMWRecipe recipe : recipes) {
                            if(favorites.containsKey(recipe.id)){
                                filteredModelList.add(recipe);
                            }
                        }
                        recipesAdapter.animateTo(filteredModelList);
                        recyclerView.scrollToPosition(0);
                }
                else{
                    recipesAdapter.animateTo(recipes);
                    recyclerView.scrollToPosition(0);
                }


            }
        }
    }

    /**
     * Redraws the rows so their stars re-read ResourcesManager; it does not rerun filter(), so a
     * favourites-only list keeps its rows until the next filter call.
     */
    public void updateFavorites() {

        if(recipesAdapter!=null) {
            recipesAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        // The filter label opens the filter screen for the brand and form factor, for result; the
        // answer is handled under FILTER_INTENT.
        if (v == searchViewText) {
            boolean isCandy = CandyApplication.isCandy(getActivity());
            Intent intent;
            if(isCandy){
                intent = new Intent(getContext(), Utility.detectPhone(MWFilterActivity.class, MWFilterActivityPhone.class, getContext()));
            }else{
                intent = new Intent(getContext(), Utility.detectPhone(MWFilterActivityWizard.class, MWFilterActivityWizardPhone.class, getContext()));
            }

            this.startActivityForResult(intent, FILTER_INTENT);
        } else if (v == searchFavorite ) {
            // Flips the favourites switch, swaps its icon and refilters with the last text.
            onlyFavorite =!onlyFavorite;

            int resourceid = onlyFavorite?R.drawable.favorite_search_on:R.drawable.favorite_search_off;
                        Picasso.with(getContext()).load(resourceid).noFade().into(searchFavorite);

            filter(currentFilter);
        }
    }
}
