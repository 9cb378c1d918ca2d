/*
 * Keeps the oven favourites in memory and mirrors each change to Persistence. Loading runs on a
 * Timer thread 500 ms after construction, then calls the delegate's onFavouritesReady. Until then
 * favourites is an empty list. Adding and deleting update both the list and the store, and refresh
 * the favourites timestamp.
 */
package it.pelralix.core.models.common;

import android.content.Context;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyOvenFavInterface;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CandyOvenFavouritesManager {
  
  public ArrayList<CandyOvenFavourite> favourites = new ArrayList<CandyOvenFavourite>();
  Context ctx;
  CandyOvenFavInterface delegate;
  
  public CandyOvenFavouritesManager(CandyOvenFavInterface aDelegate, Context ctx) {
    this.delegate = aDelegate;
    this.ctx = ctx;
    
    loadFavourites();
  }
  
  public void loadFavourites() {
	  final Timer timer = new Timer();
	  // The task cancels its own timer, so it runs once; the delegate is called on the timer
	  // thread.
	  timer.schedule(new TimerTask() {
		@Override
		public void run() {
			timer.cancel();
			favourites = Persistence.getOvenFavourites(ctx);
			if(!CandyApplication.isPhone)
			{
				CandyOvenFavourite favorite = new CandyOvenFavourite();
				favorite.setName("placeHolder");
				
			}
		    if (delegate != null)
		      delegate.onFavouritesReady();
		}
	}, 500); 
      
  }
  
  public ArrayList<CandyOvenFavourite> getFavourites() {
    return favourites;
  }
  
  public void addFavourite(CandyOvenFavourite favourite) {
    // Does nothing when the store returned a null list.
    if (favourites != null) {
      favourites.add(favourite);
      Persistence.addOvenFavourite(favourite, ctx);
      CandyDataManager.updateOvenWasherFavsTimestamp(ctx);
    }
  }
  
  public CandyOvenFavourite getFavourite(String aName) {
    // Returns the first favourite with an equal name, or null when none matches.
    for (CandyOvenFavourite fav : favourites) {
      if (fav.getName().equals(aName))
        return fav;
	}
    
    return null;
  }
  
  public CandyOvenFavourite getFavourite(int index) {
    return favourites.get(index);
  }
  
  public void deleteFavourite(int index) {
    // favourites.get(index) runs first, so a bad index throws before the store or the timestamp is
    // touched.
    Persistence.removeOvenFavouriteWithSerial(favourites.get(index).getSerial(), ctx);
    CandyDataManager.updateOvenWasherFavsTimestamp(ctx);
    
    
    favourites.remove(index);
  }
  
  public static String favName(String id, Context ctx) {
	  // Reads from the persistent store only, not from the in-memory list.
	  return Persistence.getOvenFavouriteWithID(id, ctx);
  }
  
}
