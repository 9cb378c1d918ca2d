/*
 * Downloads microwave content in a fixed sequence of steps (recipes, tips, cookings, OOBs,
 * images), stores it, and then, unless started for login, registers the enrolling appliance online
 * and saves it locally. Network calls take this object as their callback, and each success handler
 * bumps the shared step counter and calls run, which checks the token and dispatches the next step
 * in __run. The responder is cast to Context and Activity throughout, so it must be an Activity.
 * onDestroy nulls it, and later callbacks that check it return early.
 */
package it.pelralix.core.presenters.enrollment.mw;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.ApplianceCreationInterface;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.datamanager.CandyDataManagerInterface;
import it.pelralix.core.interfaces.MWDownloadDataConnectionInterface;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.mw.CMWCooking;
import it.pelralix.core.models.mw.CMWImageMap;
import it.pelralix.core.models.mw.CMWOOB;
import it.pelralix.core.models.mw.CMWRecipe;
import it.pelralix.core.models.mw.CMWTip;
import it.pelralix.core.persistence.Persistence;
import it.pelralix.core.presenters.enrollment.mw.jsonadapter.CMWCookingsAdapter;
import it.pelralix.core.presenters.enrollment.mw.jsonadapter.CMWImageMapAdapter;
import it.pelralix.core.presenters.enrollment.mw.jsonadapter.CMWOOBSAdapter;
import it.pelralix.core.presenters.enrollment.mw.jsonadapter.CMWRecipesAdapter;
import it.pelralix.core.presenters.enrollment.mw.jsonadapter.CMWTipsAdapter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class NRLM_MW_DownloadMWDataPresenter implements MWDownloadDataConnectionInterface, ApplianceCreationInterface, CandyDataManagerInterface {
    /**
     * Step indices advance by one per finished step; any value from STEP_COMPLETED up falls to the
     * default branch of __run, and a subclass can intercept higher values before delegating.
     */
    private static final int STEP_RECIPES = 0;
    private static final int STEP_TIPS = 1;
    private static final int STEP_COOKINGS = 2;
    private static final int STEP_OOBS = 3;
    private static final int STEP_IMAGES = 4;
    private static final int STEP_COMPLETED = 5;
    /**
     * Receives progress, error and completion callbacks; nulled by onDestroy.
     */
    protected NRLM_MW_DownloadMWDataInterface responder;
    private List<CMWTip> tips;
    private List<CMWCooking> cookings;
    private List<CMWOOB> oobs;
    private List<CMWImageMap> imageMaps;
    /**
     * Zip reference read from the image metadata and held until the image map JSON has been
     * parsed, when it is passed to the zip download.
     */
    private String staticZip;
    private List<CMWRecipe> recipes;
    /**
     * Passed only to the image zip download; the other requests go through ConnectionManager calls
     * without it.
     */
    private final AsyncHttpClient connectionManager;
    /**
     * Last progress text sent, kept so that a repeated percentage is not sent twice.
     */
    private String lastMessage = "";
    /**
     * Current step index, shared with subclasses and reset to 0 by both public entry points.
     */
    protected int step;
    /**
     * When true, insertMWData finishes right after storing the data instead of registering the
     * appliance.
     */
    private boolean forLogin = false;
    private String uid;

    public NRLM_MW_DownloadMWDataPresenter(NRLM_MW_DownloadMWDataInterface responder){
        this.responder = responder;
        connectionManager = new AsyncHttpClient();
    }

    public void onDestroy(){
        responder = null;
    }

    /**
     * Starts the chain from recipes. forLogin keeps whatever value it had, so on a presenter
     * already started with downloadMWDataLogin the appliance registration is still skipped.
     */
    public void downloadMWData() {
        this.step = 0;
        run();
    }

    /**
     * Per-step entry point: returns if detached, otherwise checks the token and runs __run on
     * success or hands the Activity to handleUnauthorized.
     */
    protected void run() {
        if (responder == null) return;
        CandyNetworkUtility.checkToken((Context)responder, new Runnable() {
            @Override
            public void run() {
                __run();
            }
        }, new Runnable() {
            @Override
            public void run() {
                CandyNetworkUtility.handleUnauthorized((Activity) NRLM_MW_DownloadMWDataPresenter.this.responder);
            }
        });

    }

    /**
     * Each case first tells the responder which step is starting, then requests that step's
     * metadata with this as callback.
     */
    protected void __run() {
        switch (this.step){
            case STEP_RECIPES: {
                responder.onDownloadRecipes();
                ConnectionManager.downloadStaticMWStep("mw_recipes", (Context) responder, this);
                break;
            }
            case STEP_TIPS: {
                responder.onDownloadTips();
                ConnectionManager.downloadStaticMWStep("mw_tips", (Context) responder, this);
                break;
            }
            case STEP_COOKINGS: {
                responder.onDownloadCooking();
                ConnectionManager.downloadStaticMWStep("mw_cookings", (Context) responder, this);
                break;
            }
            case STEP_OOBS: {
                responder.onDownloadOOBS();
                ConnectionManager.downloadStaticMWStep("mw_oobs", (Context) responder, this);
                break;
            }
            case STEP_IMAGES: {
                responder.onDownloadImages();
                ConnectionManager.downloadMWImagesZip((Context) responder, this);
                break;
            }
            // In this class it is reached with step 5, once the images are unpacked.
            default: {
                downloadCompleted();
                break;
            }
        }
    }

    /**
     * Runs insertMWData once on a Timer thread after 300 ms, so storing happens off the calling
     * thread; the task cancels its own timer so that thread ends after the single run.
     */
    private void downloadCompleted() {
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                insertMWData();
            }
        };
        timer.schedule(task, 300);
    }

    @Override
    public void onStepStaticSuccess(JSONObject response) {
        if (responder == null) return;
        // Replies received during the images step carry different metadata and take their own
        // path.
        if(step==STEP_IMAGES) {
            onStepStaticImageSuccess(response);
            return;
        }
        // A null url means nothing to fetch for this step, so it is skipped: at step 1, for
        // example, the chain moves straight to step 2 and tips stays unset.
        if(response!=null && response.isNull("url")) {
            step++;
            run();
            return;
        }
        String url;
        try {
            // A missing url or last_update key throws JSONException and ends the chain through
            // onStepStaticFail.
            url = response.getString("url");
            String last_update = response.getString("last_update");
        }
        catch (JSONException e) {
            onStepStaticFail(e);
            return;
        }

        // The local file name carries the step index, so step 2 gives step_2file.gzip.
        ConnectionManager.downloadMWStep(url, "step_"+step+"file.gzip", (Context)responder,this);
    }

    /**
     * The image metadata holds the image map JSON url and a zip reference; the zip reference is
     * stored and the JSON is fetched first.
     */
    private void onStepStaticImageSuccess(JSONObject response) {
        String url = null;
        try {
            url = response.getString("url");
            staticZip = response.getString("zip");
            String last_update = response.getString("last_update");
        }
        catch (JSONException e) {
            onStepStaticFail(e);
            return;
        }
        ConnectionManager.downloadMWImagesJSON(url, (Context)responder, this);
    }

    @Override
    public void onStepStaticFail(Throwable error) {
        // The step is not advanced, so the chain stops here and the responder is told.
        Log.e("xxx", "failed to download step"+step);
        if (responder == null) {
            return;
        }
        responder.onError(CandyStringUtility.internationalize((Activity)responder,R.string.CHECKCONN,new String[] {String.valueOf(error.getMessage())}));
    }

    @Override
    public void onStepDownloadSuccess(byte[] gzippedFile) {
        if (responder == null) return;
        // With a null payload the method returns without parsing, advancing or reporting an error.
        if(gzippedFile!=null) {
            try {
                String dataString = unzip(gzippedFile, (Context) responder);
                parseResponse(dataString);

            } catch (IOException e) {
                e.printStackTrace();
                // A payload that is not valid gzip ends the chain through the same error path as a
                // metadata failure.
                onStepStaticFail(e);
            }
        }
    }

    /**
     * Registering the adapter for List.class makes fromJson hand the whole JSON to that adapter,
     * which builds the typed list. Each step has its own adapter and field. A step with no branch
     * here still advances, so subclasses can parse their own steps and delegate the rest.
     */
    protected void parseResponse(String response) {
        if(step==STEP_RECIPES) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(List.class, new CMWRecipesAdapter());
            Gson customGson = gsonBuilder.create();
            recipes = customGson.fromJson(response, List.class);
        }
        else if(step==STEP_TIPS) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(List.class, new CMWTipsAdapter());
            Gson customGson = gsonBuilder.create();
            tips = customGson.fromJson(response, List.class);
        }
        else if(step==STEP_COOKINGS) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(List.class, new CMWCookingsAdapter());
            Gson customGson = gsonBuilder.create();
            cookings = customGson.fromJson(response, List.class);
        }
        else if(step==STEP_OOBS) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(List.class, new CMWOOBSAdapter());
            Gson customGson = gsonBuilder.create();
            oobs = customGson.fromJson(response, List.class);
        }
        // Advancing here is what chains the static steps: after OOBs (3) are parsed, step becomes
        // 4 and run starts the images step.
        step++;
        run();
    }

    @Override
    public void onImageJsonloadSuccess(byte[] mJsonFile) {
        if (responder == null) return;
        try {
            // The image map arrives gzipped and is unpacked and parsed like the static steps
            // before the zip named in staticZip is requested.
            String dataString = unzip(mJsonFile, (Context)responder);
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(List.class, new CMWImageMapAdapter());
            Gson customGson = gsonBuilder.create();
            imageMaps = customGson.fromJson(dataString, List.class);

            ConnectionManager.downloadMWImagesZIPMW(connectionManager, staticZip, (Context)responder, this);

        }catch (IOException e) {
            e.printStackTrace();
            onStepStaticFail(e);
        }

    }

    @Override
    public void onImageJsonloadFail(Throwable error, String m) {
        if (responder == null) return;
        ConnectionManager.downloadMWImagesZip((Context)responder, this);
    }

    @Override
    public void onImageDownloadFail(Throwable error) {
        if (responder == null) return;
        ConnectionManager.downloadMWImagesZip((Context)responder, this);
    }

    @Override
    public void onImageDownloadSuccess(File archiveFile) {
        if (responder == null) return;
        String dataPath = ((Context)responder).getFilesDir()+"/mwimages/";

        File dir = new File(dataPath);
        if(!dir.exists()){
            dir.mkdir();
        }

        unpackZip(archiveFile,dataPath);
        step++;
        run();
    }

    /**
     * Extracts each file entry into destDirPath under its base name only, so entry
     * icons/food/a.png is written as destDirPath + a.png, and same-named entries in different
     * folders overwrite each other. Returns false on the first IOException, leaving earlier files
     * written.
     */
    private boolean unpackZip(File archiveFile, String destDirPath)
    {
        InputStream is = null;
        ZipInputStream zis = null;
        try
        {
            is = new FileInputStream(archiveFile);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            // A single 1 KB buffer is reused; each entry is copied in chunks until read returns -1
            // at that entry's end.
            byte[] buffer = new byte[1024];
            while((ze = zis.getNextEntry()) != null)
            {
                String filename = ze.getName();

                // Directory entries are skipped; all files go flat into destDirPath
                if (ze.isDirectory()) {
                    continue;
                } else {
                    //take just the filename
                    filename = filename.substring(filename.lastIndexOf("/")+1);
                }
                FileOutputStream fout = new FileOutputStream(destDirPath+filename);
                try {
                    Log.e("-", "unzipped image "+destDirPath+filename);
                    int count;
                    while ((count = zis.read(buffer)) != -1)
                    {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    fout.close();
                }
                zis.closeEntry();
            }

            zis.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            // Closing the ZipInputStream also closes the wrapped file stream, so only one of the
            // two needs closing.
            try {
                if (zis != null) zis.close();
                else if (is != null) is.close();
            } catch (IOException ignored) {
            }
        }

        return true;
    }

    @Override
    public void onImageDownloadProgress(long downloaded, long total) {
        if (responder == null) return;
        // Percent is downloaded over total times 100, truncated: 512 of 2048 bytes gives 25, and
        // 2047 of 2048 gives 99.
        int percent =(int)(((float)downloaded / total) * 100.0);
        String progressMessage = "download images "+percent+"%";
        // Negative results, such as when total is negative, are not reported.
        if (percent<0) {
            return;
        }
        // Consecutive equal messages, compared ignoring case, are suppressed, so the responder
        // sees each percent change once.
        if ( lastMessage==null || lastMessage.equalsIgnoreCase(progressMessage)==false ) {
            lastMessage=progressMessage;
            responder.onProgressUpdate(lastMessage);
        }
    }

    @Override
    public void onStepDownloadFail(Throwable error) {
        // A failed step download ends the chain and tells the responder, as a failed static step does.
        onStepStaticFail(error);
    }

    /**
     * Runs on the timer thread from downloadCompleted. Lists are stored in a fixed order; the
     * image map is skipped when null, while the other lists are passed as they are and may be null
     * for a step whose url was null. For login the chain ends here; otherwise appliance
     * registration starts on the UI thread.
     */
    protected void insertMWData() {
        if (responder == null) return;
        responder.onSavingData();
        Context ctx = (Context) responder;
        insertRecipes(ctx);
        insertTips(ctx);
        insertCookings(ctx);
        insertOOBs(ctx);
        if(imageMaps!=null)
            insertImageMap(ctx);
        if(forLogin){
            responder.onDownloadCompleted();
        }else
            onDataInserted();
    }

    private void onDataInserted() {
        if (responder == null) return;
        NRLM_MW_DownloadMWDataPresenter me = this;
        ((Activity)responder).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                me.createApplianceOnline();
            }
        });
    }

    /**
     * After a token check, asks the server for an appliance matching the temporary enrollment
     * model, with this as the callback for the answer.
     */
    private void createApplianceOnline(){
        final String model = CandyDataManager.getEnrollmentTempModel((Activity)responder);
        CandyNetworkUtility.checkToken((Activity)responder, new Runnable() {
            @Override
            public void run() {
                ConnectionManager.checkExistingApplianceWithModelConn(model,"none", (Activity) responder, NRLM_MW_DownloadMWDataPresenter.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                CandyNetworkUtility.handleUnauthorized((Activity) NRLM_MW_DownloadMWDataPresenter.this.responder);
            }
        });
    }

    private void insertImageMap(final Context ctx) {
        Persistence.insertImageMap(imageMaps, ctx);
    }

    private void insertRecipes(Context ctx) {
        Persistence.insertRecipes(recipes, ctx);
    }

    private void insertTips(Context ctx) {
        Persistence.insertTips(tips, ctx);
    }

    private void insertCookings(Context ctx) {
        Persistence.insertCookings(cookings, ctx);
    }

    private void insertOOBs(Context ctx) {
        Persistence.insertOOBS(oobs, ctx);
    }

    @Override
    public void onApplianceExistanceFail(Throwable error, JSONObject json) {
        if (responder == null) return;
        String msg = CandyStringUtility.internationalize((Activity)responder,R.string.CHECKCONN,new String[] {error.getMessage()});
        responder.onError(msg);
    }

    @Override
    public void onApplianceExistanceSuccess(final CandyAppliance appliance) {
        if (responder == null) return;
        // Read up front for the creation branch; the update branch does not use it.
        final String applianceSerial = CandyDataManager.getEnrollmentTempSerial((Activity) responder);
        // A new appliance is created only when none exists. If one is found, it is updated, and
        // the update ends like a creation.
        if(appliance!=null) {
            CandyNetworkUtility.checkToken((Activity)responder, new Runnable() {
                @Override
                public void run() {
                    ConnectionManager.updateApplianceWithSerial(appliance, "", "", "", "0", (Activity) responder, NRLM_MW_DownloadMWDataPresenter.this);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    CandyNetworkUtility.handleUnauthorized((Activity) NRLM_MW_DownloadMWDataPresenter.this.responder);
                }
            });
        }
        else {
            CandyNetworkUtility.checkToken((Activity)responder, new Runnable() {
                @Override
                public void run() {
                    ConnectionManager.createNewApplianceWithSerial(applianceSerial, "", "", "", "", "0", "", null, (Activity) responder, NRLM_MW_DownloadMWDataPresenter.this);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    CandyNetworkUtility.handleUnauthorized((Activity) NRLM_MW_DownloadMWDataPresenter.this.responder);
                }
            });
        }
    }

    @Override
    public void onApplianceCreationFailure(Throwable e, JSONObject data) {
        if (responder == null) return;
        String msg = "Could not create appliance\nGeneral error :"+e.toString();
        responder.onError(msg);
    }

    @Override
    public void onApplianceCreationSuccess(CandyAppliance appliance) {
        if (responder == null) return;
        final Activity newall = (Activity)responder;
        uid = appliance.uid;
        CandyDataManager.updateAppStatus("confirmed.appliance", newall);
        String model = Persistence.getExtraInfo("enrollment.data.model",newall);
        appliance.model = model;

        appliance.setIpAddress("");
        appliance.macAddress = "";
        appliance.setEncryptionKey("");
        appliance.ssid = "";
        appliance.ssid_password = "";
        appliance.security = ""+0;

        CandyDataManager.setEnrollmentTempUID(appliance.uid, newall);

        saveApplianceInBG(appliance, newall);
    }

    /**
     * After 500 ms on a Timer thread, saves the appliance and marks it ready, then moves to the UI
     * thread in onApplianceSaved; the task cancels its timer so it runs once.
     */
    private void saveApplianceInBG(final CandyAppliance appliance, final Context ctx) {
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                CandyDataManager.saveConfiguredAppliance(appliance, ctx);
                CandyDataManager.markApplianceReady(appliance, ctx);
                onApplianceSaved();
            }
        };
        timer.schedule(task, 500);
    }

    private void onApplianceSaved() {
        if (responder == null) return;
        final Activity ctx = (Activity)responder;
        ((Activity)responder).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Registering before the refresh keeps this presenter listening while the refresh
                // runs; onRefreshCompleted deregisters it.
                Utility.getSharedDataManager(ctx).registerForNotification(NRLM_MW_DownloadMWDataPresenter.this);
                Utility.getSharedDataManager(ctx).refreshConfiguredAppliances(NRLM_MW_DownloadMWDataPresenter.this);
            }
        });
    }

    @Override
    public void dataReady() {}

    @Override
    public void onRefreshCompleted() {
        if (responder == null) return;
        Activity ctx = (Activity)responder;
        Utility.getSharedDataManager(ctx).deregisterForNotification(this);

        CandyDataManager.updateAppStatus("already.enrolled.something", ctx);
        CandyDataManager.removeStatus("enrolling.appliance", ctx);
        CandyDataManager.removeStatus("confirmed.appliance", ctx);
        CandyDataManager.removeStatus("not.ready.to.enroll.something", ctx);
        responder.onDownloadCompleted();
    }

    @Override
    public void onApplianceUpdateSuccess(CandyAppliance appliance) {
        // An update is handled like a creation so both paths end with the same save and refresh;
        // onApplianceCreationSuccess sets the uid again.
        uid = appliance.uid;
        onApplianceCreationSuccess(appliance);
    }

    @Override
    public void onApplianceUpdateFail(Throwable error, JSONObject json) {
        if (responder == null) return;
        responder.onError("Could not update appliance\n"+error.getMessage());
    }

    /**
     * Login variant of the same chain. forLogin stays true for the life of this presenter, so
     * insertMWData ends with onDownloadCompleted and no appliance is created or updated.
     */
    public void downloadMWDataLogin() {
        this.step = 0;
        forLogin = true;
        run();
    }

    /**
     * Gunzips the bytes as UTF-8 and joins the lines without their line breaks, which keeps JSON
     * text valid because JSON strings cannot hold raw line breaks.
     */
    public String unzip(byte[] file,Context ctx) throws IOException {
        String outStr = "";
        GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(file));
        BufferedReader bf = new BufferedReader(new InputStreamReader(gis, "UTF-8"));
        String line;
        while ((line=bf.readLine())!=null) {
            outStr += line;
        }
        System.out.println("Output String lenght : " + outStr.length());
        return outStr;
    }

    /**
     * Unlike unzip, keeps a newline after every line, including the last, and decodes with the
     * platform default charset. Closing the reader also closes the stream.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Callbacks driven by the presenter; the implementation must be an Activity because the
     * presenter casts it. onDownloadAccessories is called only by the accessories subclass.
     */
    public interface NRLM_MW_DownloadMWDataInterface {
        public void onDownloadRecipes();
        public void onDownloadTips();
        public void onDownloadCooking();
        public void onDownloadOOBS();
        public void onDownloadAccessories();
        public void onDownloadImages();
        public void onSavingData();
        public void onDownloadCompleted();
        public void onProgressUpdate(String m);
        public void onError(String m);
        public void onImagesUnzipped();
    }
}
