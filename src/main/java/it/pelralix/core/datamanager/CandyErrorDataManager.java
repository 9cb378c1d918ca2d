/*
 * Downloads error-code definitions, stores each entry through Persistence, then fetches their
 * suggestion images into the app's files directory under errors/. downloadErrors passes this
 * object to a ConnectionManager as the callback. Either errorDownloaded overload defers parsing by
 * 200 ms onto a Timer thread, reports progress and completion to registered listeners, then starts
 * the image download. Images are queued on the main thread and fetched one at a time, and each
 * completion or failure triggers the next. Image downloads use the ConnectionManager that
 * downloadErrors creates, so downloadErrors must run first.
 */
package it.pelralix.core.datamanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import it.pelralix.core.classes.CandyJSONUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.interfaces.CandyErrorDataManagerNotifiable;
import it.pelralix.core.interfaces.CandyErrorDownloadInterface;
import it.pelralix.core.models.CandyErrorCodeEntry;
import it.pelralix.core.persistence.Persistence;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CandyErrorDataManager implements CandyErrorDownloadInterface {

	Context ctx;
    private ConnectionManager connectionManager;
    private static String ERROR_FOLDER = "/errors/";
	
	private static CandyErrorDataManager instance;
	private boolean downloadingErrors;

    /**
     * Pending image URLs: replaced only on the main thread in __downloadErrorImages and drained
     * from the front by consumeQueueImages.
     */
    ArrayList <String>imagesQueue;
	private Handler handler;
    private static final String logSource = "[errormng]";
    ArrayList <CandyErrorDataManagerNotifiable> listNotifiables = new ArrayList<CandyErrorDataManagerNotifiable>();
	public CandyErrorDataManager(Context ctx) {
		super();
		this.ctx = ctx;
		handler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * The first call creates the shared instance; later calls ignore their context argument.
	 */
	public static CandyErrorDataManager getInstance(Context ctx){
		if (instance == null)
			instance = new CandyErrorDataManager(ctx);
		return instance;
	}
	
	public void registerForNotification (CandyErrorDataManagerNotifiable v){
		// Duplicates are ignored, so a listener receives each notification once.
		if (!listNotifiables.contains(v)){
			listNotifiables.add(v);
		}
	}

	public void deregisterForNotification (CandyErrorDataManagerNotifiable v){
		if (listNotifiables.contains(v)){
			listNotifiables.remove(v);
		}
	}
	

    public void downloadErrors(){
        downloadingErrors = true;
        if (this.connectionManager!=null) connectionManager = null;
        // A fresh ConnectionManager replaces any earlier one; results come back through
        // errorNotDownloaded or one of the errorDownloaded overloads.
        this.connectionManager = new ConnectionManager();
        this.connectionManager.downloadErrors(this, ctx);
    }
// = =================================================
// = Errorconnectioninterface
// = =================================================

    @Override
    public void errorNotDownloaded() {
        // Only logs: on this path listeners get no onErrorReady and no images are downloaded.
        Utility.logMessage(logSource, "!!! errorNotDownloaded", ctx);
    }

    @Override
    public void errorDownloaded(final JSONArray json) {
				Utility.logMessage(logSource, "error donwloaded. start parsing now", ctx);
				// Parsing runs on the Timer's background thread 200 ms later; the task cancels the
				// timer first, so its thread ends after this single run.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						timer.cancel();
						__errorDownloaded(json);
					}
				}, 200);
		
		
	}
	@Override
	
	public void errorDownloaded(final String json) {
		
				Utility.logMessage(logSource, "error donwloaded. start parsing now", ctx);
				// Same deferred single-run scheduling as the JSONArray overload.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						timer.cancel();
						__errorDownloaded(json);
					}
				}, 200);
		
		
	}
	
	private void __errorDownloaded(String json) {
		
		if (json != null) {
		    ObjectMapper mapper = new ObjectMapper();

		    try {
		    	// Expects a top-level JSON array of objects, each holding its entry under the
		    	// error_code key; a malformed document is caught and printed, and execution still
		    	// reaches notifyDone.
		    	List<Map<String, Map>> myObjects = mapper.readValue(json, 
		                mapper.getTypeFactory().constructCollectionType(List.class, 
		                Map.class));
		    	
		    	int c = myObjects.size();
		    	int s = 0;
		    	ArrayList <CandyErrorCodeEntry> list = new ArrayList<CandyErrorCodeEntry>(c);
		    	while (s<c){
		    		CandyErrorCodeEntry entry = CandyJSONUtility.errorEntryWithMap(myObjects.get(s).get("error_code"));
		    		list.add(entry);
					Persistence.insertErrorCode(entry, ctx);
		    		s ++;
		    		// s has already been incremented, so progress runs from 1 of c to c of c; for
		    		// 3 entries listeners see 1/3, 2/3, 3/3.
		    		this.notifyParsed(s, c);
		    	}
		        
		    } catch (JsonParseException e) {
		        e.printStackTrace();
		    } catch (JsonMappingException e) {
		        e.printStackTrace();
		    } catch (IOException e) {
		        e.printStackTrace();
		    }

			
		}
		// Reached even for null input or a parse failure, so on this path listeners hear
		// completion before images are fetched.
		notifyDone();
        downloadErrorImages();
		
	}

    public void __errorDownloaded(JSONArray json) {

        if (json != null) {

            int c = json.length();
            int s = 0;
            ArrayList <CandyErrorCodeEntry> list = new ArrayList<CandyErrorCodeEntry>(c);
            while (s<c){
                CandyErrorCodeEntry entry;
                try {
                    // An element without an error_code object throws JSONException and is skipped
                    // with no progress call; with 3 entries and the second bad, listeners see 1/3
                    // and then 3/3.
                    entry = CandyJSONUtility.errorEntryWithJSON((JSONObject)json.getJSONObject(s).get("error_code"));
                    list.add(entry);
                    Persistence.insertErrorCode(entry, ctx);
                    this.notifyParsed(s + 1, c);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                s++;


            }


        }
        notifyDone();
        downloadErrorImages();

    }
	private void notifyParsed (int parsed, int total){
		// Iterates over a copy, so a listener may deregister itself inside the callback without
		// breaking the loop.
		for (CandyErrorDataManagerNotifiable d: new ArrayList<CandyErrorDataManagerNotifiable>(listNotifiables)){
            d.onParsed(parsed, total);
        }
			
	}

	private void notifyDone (){
		for (CandyErrorDataManagerNotifiable d: new ArrayList<CandyErrorDataManagerNotifiable>(listNotifiables)){
			d.onErrorReady();
		}
			
	}

    public static String getImagePathFromUrl(String sUrl, Context ctx) {
        String imageName = sUrl.substring(sUrl.lastIndexOf('/')+1, sUrl.length());
        if (imageName.indexOf('?')!=-1)
            imageName = imageName.substring(0, imageName.indexOf('?'));
        return (getErrorFolder(ctx)+imageName);
    }

    private static String getErrorFolder(Context c){
        return (c.getFilesDir()+ERROR_FOLDER);
    }

    public void downloadErrorImages(){
        // Called on the main thread, the work moves to a Timer thread after 200 ms; called on any
        // other thread, it runs directly.
        if (Utility.isMainThread()){
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    __downloadErrorImages();
                }
            },200);
        }else{
            __downloadErrorImages();
        }
    }
    private void __downloadErrorImages(){

        final ArrayList<String> newQueue = new ArrayList<String>();
        ArrayList <String> urls = Persistence.getErrorSuggestionsImagesUrl(ctx);
        String sURL;
        for (int s = 0 ; s<urls.size() ; s++){
            sURL = urls.get(s);
            // imageNeedsRefresh returns true, so every stored URL is queued.
            if (imageNeedsRefresh())
                newQueue.add(sURL);
        }
        Utility.logMessage(logSource, "found "+newQueue.size()+" images to download", ctx);
        // downloads are started from the main thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Swapping the queue on the main thread discards anything left from an earlier run
                // before the new queue starts.
                if (imagesQueue!=null){
                    imagesQueue.clear();
                    imagesQueue = null;
                }
                imagesQueue = newQueue;
                consumeQueueImages();
            }
        });
    }

    private void consumeQueueImages (){

        // Downloads one image at a time: the success and failure callbacks both recurse, so a
        // failed URL is logged and skipped and the queue keeps going.
        if (imagesQueue.size()>0){
            final String sURL = imagesQueue.remove(0);
            final String imagePath = getImagePathFromUrl(sURL, ctx);
            // Makes sure the errors folder exists before each download writes into it.
            Utility.createPathIfNeeded(getErrorFolder(ctx), ctx);
            connectionManager.downloadImage(sURL, imagePath, new Runnable() {
                @Override
                public void run() {
                    Utility.logMessage(logSource, "image downloaded to " + imagePath, ctx);
                    consumeQueueImages();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    Utility.logMessage(logSource, "error downloading " + sURL, ctx);
                    consumeQueueImages();
                }
            }, ctx);
        }else{
            Utility.logMessage(logSource, "all images donwloaded", ctx);
        }
    }

	private boolean imageNeedsRefresh(){
		boolean need = true;
        return need;
	}

	public CandyErrorCodeEntry getErrorEntry(String errorCode, String lang_code, String cha_code){
		// Reads only local Persistence for the given errorCode, lang_code and cha_code and never
		// triggers a download.
		CandyErrorCodeEntry entry = Persistence.getErrorByCode(errorCode,lang_code, cha_code, ctx);

		return entry;
	}



	
	
	}
