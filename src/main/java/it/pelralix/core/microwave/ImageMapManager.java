/*
 * Loads the image maps from Persistence into a single static instance and answers name lookups and
 * file-path lookups. init must run before getImage or the one-argument getImagePath, because both
 * read the static instance. The two-argument getImagePath uses the Context it is given instead.
 */
package it.pelralix.core.microwave;

import android.content.Context;

import it.pelralix.core.models.mw.CMWImageMap;
import it.pelralix.core.persistence.Persistence;

import java.io.File;
import java.util.ArrayList;

public class ImageMapManager {


    ArrayList<CMWImageMap> maps;
    Context ctx;
    private static ImageMapManager instance;


    public ImageMapManager(Context ctx) {
        this.ctx = ctx;
        maps = (ArrayList<CMWImageMap>) Persistence.loadMaps(ctx);
    }

    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static ImageMapManager init(Context ctx) {
        if (instance == null) {
            instance = new ImageMapManager(ctx);
        }
        return instance;
    }

    public static String getImage(String name) {

        // Matching ignores case and skips entries with a null id. The first match wins, and null
        // is returned when nothing matches.
        for (CMWImageMap im : instance.maps) {
            if (im.id != null && im.id.equalsIgnoreCase(name)) {
                return im.id_string;
            }
        }

        return null;

    }


    public static String getImagePath(String id) {

        String name = id;

        String ret = instance.ctx.getFilesDir() + "/mwimages/" + name + ".jpg";

        File f = new File(ret);

        // The .png path is returned without checking that it exists. For example, id "abc" yields
        // files/mwimages/abc.jpg when that file exists, and files/mwimages/abc.png otherwise.
        if (!f.exists()) {
            ret = instance.ctx.getFilesDir() + "/mwimages/" + name + ".png";
        }

        return ret;

    }



    public static String getImagePath(String id, Context context) {

        String name = id;

        String ret = context.getFilesDir() + "/mwimages/" + name + ".jpg";

        File f = new File(ret);

        if (!f.exists()) {
            ret = context.getFilesDir() + "/mwimages/" + name + ".png";
        }

        return ret;

    }
}
