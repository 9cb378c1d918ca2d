/*
 * Keeps the in-memory list of washer favourites for one appliance id and mirrors changes to
 * Persistence. loadFavourites reads the stored favourites on a java.util.Timer background thread
 * after a 500 ms delay. It replaces the whole list, then calls the delegate's onFavouritesReady,
 * so the list is filled only after that callback. addFavorite and deleteFavouriteByName change the
 * list and the persisted store together.
 */
package it.pelralix.core.models.common;

import android.app.Activity;
import android.content.Context;

import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyFavManagerInterface;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CandyWasherFavouritesManager {
    /**
     * Replaced wholesale by loadFavourites; a reference taken earlier still points to the old
     * list.
     */
    public ArrayList<CandyFavourite> favourites;
    Context ctx;
    CandyFavManagerInterface delegate;
    private String applianceId;

    public CandyWasherFavouritesManager(CandyFavManagerInterface delegate, String applianceId , Context ctx) {
        favourites = new ArrayList<>();
        this.delegate = delegate;
        this.ctx = ctx;
        this.applianceId = applianceId;
    }

    public void loadFavourites(final ArrayList<CandyProgram> modelAvailablePrograms) {

        final Timer switchTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                favourites = Persistence.getFavourites(ctx, CandyWasherFavourite.APPLIANCE_TYPE, applianceId, modelAvailablePrograms);

                // ctx must be an Activity here, or the cast throws ClassCastException.
                if (! Utility.isPhone((Activity) ctx)) {
                    CandyFavourite favorite = new CandyFavourite();
                    favorite.setName("placeHolder");
                }

                // The callback runs on the timer's thread, not on the thread that called
                // loadFavourites.
                if (delegate != null)
                delegate.onFavouritesReady();

                // Cancelling the one-shot timer lets its thread end after this task.
                switchTimer.cancel();
            }
        };

        switchTimer.schedule(task, 500);
    }

    public ArrayList<CandyFavourite> getFavourites() {
        return favourites;
    }

    public void addFavorite(CandyWasherFavourite fav) {
        // Skipped when the list is null or already holds an equal favourite. Otherwise the
        // favourite is appended and stored, takes its program's position, and the washer
        // favourites timestamp is updated.
        if (favourites != null && !favourites.contains(fav)) {
            favourites.add(fav);
            Persistence.addFavourite(fav, ctx);
            fav.setPosition(fav.getProgram().position);
            CandyDataManager.updateWasherFavsTimestamp(ctx);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public CandyFavourite getFavourite(int pos) {
        return favourites.get(pos);
    }

    /**
     * Removes only the first favourite whose name equals the argument, from both the store and the
     * list; no match changes nothing.
     */
    public void deleteFavouriteByName(String name) {
        CandyFavourite toRemove = null;
        for (CandyFavourite fav : favourites) {
            if (fav.name.equals(name)) {
                toRemove = fav;
                break;
            }
        }
        if (toRemove != null) {
            Persistence.removeFavourite(toRemove, ctx);
            favourites.remove(toRemove);
        }
    }
}
