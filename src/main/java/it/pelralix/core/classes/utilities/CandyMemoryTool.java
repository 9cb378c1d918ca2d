package it.pelralix.core.classes.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import it.pelralix.core.R;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads the big background and shelf pictures of the phone screens at the size of their view (so a
 * full-resolution drawable is never decoded for a small view) and gives their memory back when the
 * screen goes.
 */
public class CandyMemoryTool {

    /** Bitmaps decoded here: only these are recycled by recycleImage. */
    private static final Map<Bitmap, Boolean> ownBitmaps = Collections.synchronizedMap(new WeakHashMap<Bitmap, Boolean>());

    /**
     * The context to keep for long: the application's, never an activity.
     */
    public static Context getContext(Context ctx) {
        if (ctx == null) {
            return null;
        }
        Context app = ctx.getApplicationContext();
        return app != null ? app : ctx;
    }

    /**
     * Decodes resId once iv has its size and shows it; stretch fills the whole view (FIT_XY).
     * tag names the picture in the log.
     */
    public static void postLoadImage(final ImageView iv, final Resources res, final int resId, final String tag, final Context ctx, final boolean stretch) {
        if (iv == null || res == null) {
            return;
        }
        iv.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = decode(iv, res, resId, null, tag, ctx);
                show(iv, bmp, resId, stretch);
                Utility.logMessage("[memory]", "loaded " + tag, ctx);
            }
        });
    }

    /**
     * As postLoadImage, from a file path.
     */
    public static void postLoadImageFromFile(final ImageView iv, final String path, final String tag, final Context ctx, final boolean stretch) {
        if (iv == null || path == null) {
            return;
        }
        iv.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = decode(iv, null, 0, path, path, ctx);
                if (bmp == null) {
                    Utility.logMessage("[memory]", "cannot decode " + path + " (" + tag + ")", ctx);
                    return;
                }
                show(iv, bmp, 0, stretch);
            }
        });
    }

    /**
     * Decodes the resource (path null) or the file at the size of iv; null when it is not a bitmap or
     * memory runs out. name goes to the log.
     */
    private static Bitmap decode(ImageView iv, Resources res, int resId, String path, String name, Context ctx) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        decode(res, resId, path, opts);
        opts.inSampleSize = sampleSize(opts, iv.getWidth(), iv.getHeight());
        opts.inJustDecodeBounds = false;
        try {
            return decode(res, resId, path, opts);
        } catch (OutOfMemoryError e) {
            Utility.logMessage("[memory]", "out of memory loading " + name, ctx);
            return null;
        }
    }

    private static Bitmap decode(Resources res, int resId, String path, BitmapFactory.Options opts) {
        return path == null ? BitmapFactory.decodeResource(res, resId, opts) : BitmapFactory.decodeFile(path, opts);
    }

    private static void show(ImageView iv, Bitmap bmp, int fallbackRes, boolean stretch) {
        if (stretch) {
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        if (bmp != null) {
            ownBitmaps.put(bmp, Boolean.TRUE);
            iv.setImageBitmap(bmp);
        } else if (fallbackRes != 0) {
            // not a bitmap resource (e.g. a vector or a colour): let the view load it
            iv.setImageResource(fallbackRes);
        }
    }

    /**
     * Largest power of two that keeps the picture at least as big as the view.
     */
    private static int sampleSize(BitmapFactory.Options opts, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        int h = opts.outHeight, w = opts.outWidth;
        while ((h / (sample * 2)) >= reqHeight && (w / (sample * 2)) >= reqWidth) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Empties iv and frees the bitmap it showed if it was decoded here.
     */
    public static void recycleImage(ImageView iv) {
        if (iv == null) {
            return;
        }
        Drawable d = iv.getDrawable();
        iv.setImageDrawable(null);
        if (d instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) d).getBitmap();
            if (bmp != null && ownBitmaps.remove(bmp) != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
    }

    /**
     * Frees the appliance icons of the phone header (CandyUIUtility.initApplianceIconPhone).
     */
    public static void recycleAppliancePhoneView(Activity act) {
        if (act == null) {
            return;
        }
        View small = act.findViewById(R.id.phone_appliance_icon_large);
        View large = act.findViewById(R.id.phone_appliance_icon_large_selected);
        if (small instanceof ImageView) {
            recycleImage((ImageView) small);
        }
        if (large instanceof ImageView) {
            recycleImage((ImageView) large);
        }
    }
}
