/*
 * Extends the base microwave download chain with an accessories step that runs after the images
 * and before storing, and stores the accessories ahead of the base data.
 */
package it.pelralix.core.presenters.enrollment.mw;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.models.mw.CMWAccessory;
import it.pelralix.core.persistence.Persistence;
import it.pelralix.core.presenters.enrollment.mw.jsonadapter.CMWAccessoriesAdapter;

import java.util.List;

/**
 * Adds an accessories step after the base steps: this presenter downloads recipes, tips,
 * cookings, OOBs, images, then accessories.
 */
public class NRLM_MW_DownloadMWHooverDataPresenter extends NRLM_MW_DownloadMWDataPresenter {
    /**
     * Equals the base STEP_COMPLETED, so the step++ after images lands here instead of on
     * completion; after accessories the step is 6, which the base default branch turns into
     * downloadCompleted.
     */
    private static final int STEP_ACCESSORIES = 5;
    private List<CMWAccessory> accessories;

    public NRLM_MW_DownloadMWHooverDataPresenter(NRLM_MW_DownloadMWDataInterface responder) {
        super(responder);
    }

    @Override
    protected void __run() {
        if(step == STEP_ACCESSORIES) {
            responder.onDownloadAccessories();
            // The reply comes back to the base onStepStaticSuccess, where a null url skips
            // accessories and goes straight to storing.
            ConnectionManager.downloadStaticMWStep("mw_accessories", (Context) responder, this);
        }else
            super.__run();
    }

    @Override
    protected void parseResponse(String response) {
        if(step==STEP_ACCESSORIES) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(List.class, new CMWAccessoriesAdapter());
            Gson customGson = gsonBuilder.create();
            accessories = customGson.fromJson(response, List.class);
            // This branch advances and runs the next step itself, because it does not delegate to
            // the base parse.
            step++;
            run();
        }else
            super.parseResponse(response);
    }

    @Override
    protected void insertMWData() {
        if (responder == null) return;
        // Accessories are stored first on the timer thread, then the base insertion runs with its
        // own responder check.
        insertAccessories((Context)responder);
        super.insertMWData();
    }

    private void insertAccessories(Context ctx){
        Persistence.insertAccessories(accessories, ctx);
    }
}
