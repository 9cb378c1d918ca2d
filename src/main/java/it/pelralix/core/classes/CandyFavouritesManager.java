/*
 * Keeps an appliance's favourite programs in memory and mirrors additions and removals to
 * Persistence. Loading runs once on a Timer thread after a 500 ms delay, replaces the whole list,
 * then calls the delegate's onFavouritesReady on that background thread. Until loading finishes
 * the list is empty.
 */
package it.pelralix.core.classes;

import android.content.Context;

import it.pelralix.core.interfaces.CandyFavManagerInterface;
import it.pelralix.core.models.common.CandyFavourite;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CandyFavouritesManager {
    /**
     * Public and replaced wholesale by loadFavourites, so references taken earlier keep the old
     * list.
     */
    public ArrayList<CandyFavourite> favourites = new ArrayList<CandyFavourite>();
    CandyFavManagerInterface delegate;

    Context ctx;
    String applianceType;
    private String applianceId;

    public CandyFavouritesManager(String applianceType, CandyFavManagerInterface delegate, String applianceId, Context ctx){
        this.delegate = delegate;
        this.ctx = ctx;
        this.applianceType = applianceType;
        this.applianceId = applianceId;
    }


    public void loadFavourites(final ArrayList<CandyProgram> modelAvailablePrograms) {

        final Timer myTimer = new Timer();
        TimerTask myTask = new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the task lets the timer's thread end after this single run.
                myTimer.cancel();
                favourites  = Persistence.getFavourites(ctx, applianceType,applianceId, modelAvailablePrograms);
                CandyFavourite fav = new CandyFavourite();
                fav.setName("placeHolder");
                if(delegate!=null)
                    delegate.onFavouritesReady();
            }
        };
        myTimer.schedule(myTask, 500);



    }

    public ArrayList<CandyFavourite> getFavourites(){
        return this.favourites;
    }

    /**
     * True when any available program shares the favourite's position; an empty program list gives
     * false.
     */
    public static boolean isFavInFilter(CandyFavourite favourite, ArrayList<CandyProgram> modelAvailablePrograms){
        boolean res = false;
        int  iPos = favourite.getPosition();
        for (CandyProgram aAvailablePrograms : modelAvailablePrograms) {
            if(aAvailablePrograms.position == iPos){

                res = true;
            }
        }

        return res;
    }

    public void addFavorite(CandyFavourite favourite, String washerID){
        // Duplicates are detected with the list's contains, i.e. CandyFavourite's equals.
        if(this.favourites != null && !this.favourites.contains(favourite)) {
            favourite.setApplianceId(washerID);
            this.favourites.add(favourite);
            Persistence.addFavourite(favourite, ctx);
            // Position is copied from the favourite's program, so getProgram() must be non-null
            // here.
            favourite.setPosition(favourite.getProgram().position);
        }
    }

    public CandyFavourite getFavourite(int i){
        // Throws IndexOutOfBoundsException for an index outside the list.
        return this.favourites.get(i);
    }



    /**
     * Removes only the first favourite with this name, from storage before memory; no match leaves
     * both untouched.
     */
    public void deleteFavouriteByName(String name){
        CandyFavourite aux = null;
        for (CandyFavourite favourite : favourites) {
            if (favourite.name.equals(name)) {
                aux = favourite;
                break;
            }
        }
        if(aux != null) {
            Persistence.removeFavourite(aux, ctx);
            this.favourites.remove(aux);
        }
    }


}
