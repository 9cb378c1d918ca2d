package it.pelralix.core.microwave.services;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import it.pelralix.core.microwave.dto.OutOfBox;

import java.util.List;
import java.util.Map;

/**
 * Process-wide facade over image loading, bundled JSON data and favorites. init must run before
 * getInstance returns anything but null.
 */
public class ResourcesManager {

    private static ResourcesManager ourInstance;
    private ImageLoaderManager imageLoaderManager;
    private ServicesManager servicesManager;
    private DataManager dataManager;

    /**
     * Returns null until init has been called.
     */
    public static ResourcesManager getInstance() {
        return ourInstance;
    }

    private Context context;

    private ResourcesManager(Context context) {
        // The application context is a global singleton for your process.
        // Use of it may be fine in some specific cases, but should be avoided
        // for most things. In particular, it should be avoided for UI
        // operations, since a UI is never displayed on the global application
        // context.
        if (context instanceof Activity) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
        // The managers receive the argument as given, not this.context. Each one normalises it
        // through CandyMemoryTool.getContext itself.
        imageLoaderManager = new ImageLoaderManager(context);
        servicesManager = new ServicesManager(context);
        // DataManager opens the writable database in its constructor, so init does disk I/O on the
        // calling thread.
        dataManager= new DataManager(context);
    }

    public static boolean isInstanced() {
        return ourInstance != null;
    }

    /**
     * Init.
     *
     * @param context the context
     */
    public static void init(Context context) {
        // Only the first call creates the instance. Later contexts are used only by initFont,
        // which runs on every call.
        if (ourInstance == null) {
            ourInstance = new ResourcesManager(context);
        }
        ourInstance.initFont(context);
    }

    /**
     * Load image from resources.
     *
     * @param imageView   the image view
     * @param resourceInt the resource int
     */
    public void loadImageFromResources(ImageView imageView, int resourceInt) {
        imageLoaderManager.loadImageFromResources(imageView, resourceInt);

    }

    /**
     * Load image from url.
     *
     * @param imageView the image view
     * @param imageUrl  the image url
     */
    public void loadImageFromUrl(ImageView imageView, String imageUrl) {
        imageLoaderManager.loadImageFromUrl(imageView, imageUrl);
    }



    /**
     * Gets the out of box list.
     *
     * @return the list
     */
    public List<OutOfBox> getOutOfBoxs() {
        return servicesManager.getOutOfBoxs();
    }

    /**
     * Deletes a favorite recipe.
     *
     * @return the number of deleted rows, or -1
     */
    public long deleteFavorite(String recipeUuid) {
        return dataManager.deleteFavorite(recipeUuid);
    }

    /**
     * Inserts a favorite recipe.
     *
     * @return the row id, or -1
     */
    public long insertFavorite(String recipeUuid, String description) {
        return dataManager.insertFavorite(recipeUuid, description);
    }

    /**
     * Toggles a favorite recipe.
     *
     * @return the favorites after the change
     */
    public Map<String, String> fireFavorite(String recipeUuid) {
        // The toggle result is discarded. Callers get the whole favorites map after the change.
        dataManager.fireFavorite(recipeUuid);
        return dataManager.getFavorites();
    }

    /**
     * Toggles a favorite recipe.
     *
     * @return true if the recipe is now a favorite
     */
    public boolean changeFavorite(String recipeUuid) {
        // True if the recipe was added, false if it was removed.
        return dataManager.fireFavorite(recipeUuid);
    }

    /**
     * Checks whether a recipe is a favorite.
     *
     * @return true if it is a favorite
     */
    public boolean isFavorite(String recipeUuid) {
        return dataManager.isFavorite(recipeUuid);
    }

    /**
     * Gets the favorites.
     *
     * @return the favorites by recipe uuid
     */
    public Map<String, String> getFavorites() {
        return dataManager.getFavorites();
    }

    /**
     * Init font.
     *
     * @param context the context
     */
    private void initFont(Context context) {
    }

}
