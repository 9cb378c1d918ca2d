package it.pelralix.core.microwave.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderManager {
    private static final boolean DUMMY_IMAGE = true;
    private Context context;
    /**
     * The Options.
     */
    private DisplayImageOptions options;

    /**
     * The fade-in memory is the static displayedImages list, so every listener instance shares it,
     * and it grows by one entry for each distinct URI that completes.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * The Displayed images.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only the first completed load of a URI animates; a later load of the same URI
                // appears at once, without fading.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades the bitmap the loader has already set in over 500 milliseconds.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            ImageView imageView = (ImageView) view;

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.NONE_SAFE)
                    .build();
            String uriString = "drawable://" + R.drawable.dummy;
            // The listener is null so that a failure of the dummy image itself does not call back
            // into onLoadingFailed.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uriString, imageView, options, null);
        }
    }

    /**
     * The Animate first display listener.
     */
    private AnimateFirstDisplayListener animateFirstDisplayListener;

    /**
     * Instantiates a new Image loader manager.
     *
     * @param context the context
     */
    ImageLoaderManager(Context context) {
        this.context = CandyMemoryTool.getContext(context);
        // 1024 * 1024 * 50 = 52,428,800 bytes of disk cache, further capped at 100 files.
        int diskCache=1024 * 1024 * 50;
        ImageLoaderConfiguration config =
                new ImageLoaderConfiguration.Builder(context)
                        .diskCacheSize(diskCache)
                        .diskCacheFileCount(100)
                        .threadPoolSize(10)
                        .threadPriority(Thread.MAX_PRIORITY)
                        .memoryCache(new LruMemoryCache(1024 * 1024))
                        .memoryCacheSize(1024 * 1024)
                        .memoryCacheSizePercentage(13)
                        .denyCacheImageMultipleSizesInMemory()
                        .writeDebugLogs()
                        .build();
        // ImageLoader is a singleton; if it is already initialised, the earlier configuration
        // stays and only a warning is logged, so a second manager does not change these settings.
        ImageLoader.getInstance().init(config);

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .build();

        animateFirstDisplayListener = new AnimateFirstDisplayListener();
    }

    /**
     * Load image from url. Always shows the dummy placeholder image.
     *
     * @param imageView the image view
     * @param imageUrl  the image url
     */
    void loadImageFromUrl(ImageView imageView, String imageUrl) {
        String s = "drawable://" + R.drawable.dummy;
        ImageLoader.getInstance().displayImage(s, imageView, options, animateFirstDisplayListener);
    }

    /**
     * Load image from resources.
     *
     * @param imageView   the image view
     * @param resourceInt the resource int
     */
    void loadImageFromResources(ImageView imageView, int resourceInt) {
        String uriString = "drawable://" + resourceInt;
        ImageLoader.getInstance().displayImage(uriString, imageView, options, animateFirstDisplayListener);
    }

}
