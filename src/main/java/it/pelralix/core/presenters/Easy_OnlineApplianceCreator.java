/*
 * Runs the online step of appliance enrollment. After a token check it asks the server whether an
 * appliance with the given model and connectivity exists, then either updates that appliance or
 * creates a new one dated from the stored NFC enrollment date. ConnectionManager reports back
 * through the callbacks on this object. A successful create or update saves the appliance locally
 * and starts a refresh of configured appliances, and onRefreshCompleted then clears the enrollment
 * statuses and tells the view the appliance is saved. The view must be an Activity, since every
 * call casts it.
 */
package it.pelralix.core.presenters;

import android.app.Activity;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.enrollment.NRLM_01_02_RegisterApplianceDataActivity;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.ApplianceCreationInterface;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.datamanager.CandyDataManagerInterface;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.persistence.Persistence;
import it.pelralix.core.presenters.enrollment.nfc.NFC_OnlineApplianceCreator;

import java.util.Date;

import org.json.JSONObject;

public class Easy_OnlineApplianceCreator implements ApplianceCreationInterface, CandyDataManagerInterface {

    private NFC_OnlineApplianceCreator.NFC_OnlineApplianceCreatorInterface view;
    /**
     * Lets the anonymous Runnable in createApplianceOnLine pass this object as the callback
     * target; inside the Runnable, this would name the Runnable itself.
     */
    private Easy_OnlineApplianceCreator responder = this;
    private String connectivity;
    /**
     * Holds the model given to createApplianceOnLine; createNewApplianceWithSerial sends it when
     * no existing appliance is found.
     */
    private String code;
    private String uid;
    private String model;
    private String type;
    private String interfaceType;

    public Easy_OnlineApplianceCreator(NFC_OnlineApplianceCreator.NFC_OnlineApplianceCreatorInterface view) {
        this.view = view;
    }

    /**
     * Keeps the arguments for the later callbacks. The existence check runs only if checkToken
     * succeeds; otherwise handleUnauthorized runs and no request is made.
     */
    public void createApplianceOnLine(final String model, final String type, final String interfaceType, final String connectivity) {
        this.code = model;
        this.type = type;
        this.interfaceType = interfaceType;
        this.connectivity = connectivity;

        CandyNetworkUtility.checkToken((Activity) view, new Runnable() {
            @Override
            public void run() {

                ConnectionManager.checkExistingApplianceWithModelConn(model, connectivity, (Activity) view, responder);
            }
        }, new Runnable() {
            @Override
            public void run() {
                CandyNetworkUtility.handleUnauthorized((Activity) view);
            }
        });

    }

    /**
     * Callback when the check for an existing appliance fails.
     */
    @Override
    public void onApplianceExistanceFail(Throwable entityNotFoundException, JSONObject imageBytes) {

        // A failed existence check is shown as a connection problem, with the generic error string
        // as title.
        String message = ((Activity) view).getString(R.string.CHECKCONN);
        String title = ((Activity) view).getString(R.string.GEN_ERROR);

        view.onCreationFailed(title, message);

    }

    /**
     * Updates the existing appliance if one was found, otherwise creates a new one.
     * @param appliance the existing appliance, or null
     */
    @Override
    public void onApplianceExistanceSuccess(final CandyAppliance appliance) {


        // A non-null appliance means the server already has one, so it is updated rather than
        // created; each branch repeats the token check before its request.
        if (appliance != null) {


            CandyNetworkUtility.checkToken(((Activity) view).getApplicationContext(), new Runnable() {
                @Override
                public void run() {

                    view.startedUpdate();
                    ConnectionManager.updateApplianceWithSerial(appliance,"","","","",(Activity) view,Easy_OnlineApplianceCreator.this);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    CandyNetworkUtility.handleUnauthorized((Activity) view);
                }
            });
        } else {
            CandyNetworkUtility.checkToken(((Activity) view).getApplicationContext(), new Runnable() {
                @Override
                public void run() {
                    view.startedCreation();

                    // The registration date comes from the NFC extra info stored under
                    // enroll.dg.date, parsed by DateTimeUtility and reformatted by
                    // getDateForServer for the request.
                    Date datacolore = DateTimeUtility.getDateYYYYMMDD(Persistence.getNFCExtraInfo("enroll.dg.date", (Activity) view));
                    String date = NRLM_01_02_RegisterApplianceDataActivity.getDateForServer(datacolore);
                    DateTimeUtility.getYYYY_MM_DD(datacolore);

                    ConnectionManager.createNewApplianceWithSerial(code, "", "", "", "", "", connectivity, date, (Activity) view, Easy_OnlineApplianceCreator.this);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    CandyNetworkUtility.handleUnauthorized((Activity) view);
                }
            });
        }

    }


    @Override
    public void onApplianceCreationFailure(Throwable entityNotFoundException, JSONObject imageBytes) {

        if (view == null) {
            return;
        }
        StringBuilder title = new StringBuilder();

        title.append("Could not create appliance");
        title.append("\n");
        title.append("General error :");
        title.append(entityNotFoundException.toString());


        String message=((Activity) view).getString(R.string.GEN_ERROR);

        // The GEN_ERROR string goes in the first argument and the built text, ending with the
        // throwable's toString, in the second.
        view.onCreationFailed(message, title.toString());

    }


    @Override
    public void onApplianceCreationSuccess(CandyAppliance appliance) {



        // The uid is kept even when the view is already gone and the rest is skipped.
        uid = appliance.uid;

        if (view == null) {
            return;
        }
        Activity ctx = (Activity) view;

        CandyDataManager.setEnrollmentTempConnectionType(connectivity, ((Activity) view).getApplicationContext());
        CandyDataManager.setEnrollmentTempUID(uid, ((Activity) view).getApplicationContext());

        // The serial and model from the server reply are stored as NFC extra info before the
        // appliance's model is replaced below with the one stored under enrollment.data.model.
        Persistence.setNFCExtraInfo("enroll.dg.serial", appliance.serialNumber, ((Activity) view).getApplicationContext());
        Persistence.setNFCExtraInfo("enroll.dg.model", appliance.model, ((Activity) view).getApplicationContext());


        CandyDataManager.updateAppStatus("confirmed.appliance", ctx);
        appliance.model = Persistence.getExtraInfo("enrollment.data.model", ctx);

        // Network and credential fields are blanked before the appliance is saved and marked
        // ready; security becomes the string "0".
        appliance.setIpAddress("");
        appliance.macAddress="";
        appliance.setEncryptionKey("");
        appliance.ssid = "";
        appliance.ssid_password = "";
        appliance.security = "" + 0;

        CandyDataManager.setEnrollmentTempUID(appliance.uid, ctx);

        CandyDataManager.saveConfiguredAppliance(appliance, ctx);
        CandyDataManager.markApplianceReady(appliance, ctx);

        CandyApplication.completedEnrollment = true;
        // This object stays registered until onRefreshCompleted deregisters it, after the refresh
        // the next line starts.
        Utility.getSharedDataManager((Activity) view).registerForNotification(this);

        Utility.getSharedDataManager((Activity) view).refreshConfiguredAppliances(this);
    }

    @Override
    public void onApplianceUpdateSuccess(CandyAppliance appliance) {

        uid = appliance.uid;

        // An update ends exactly like a creation, with the same local save and refresh.
        onApplianceCreationSuccess(appliance);
    }

    @Override
    public void onApplianceUpdateFail(Throwable entityNotFoundException, JSONObject imageBytes) {

        if (view == null) {
            return;
        }
        StringBuilder title = new StringBuilder();
        title.append("Could not update appliance");
        title.append(entityNotFoundException.getMessage());

        view.onUpdateFail("ERROR", title.toString());
    }

    /**
     * Callbacks that check for a null view then return without touching the UI.
     */
    public void onDestroy() {
        view = null;
    }


    public void dataReady() {
    }


    /**
     * Clears the enrollment statuses and notifies the view once the appliances are refreshed.
     */
    public void onRefreshCompleted() {

        if (view == null) {
            return;
        }
        Activity ctx=(Activity) view;
        // Deregisters first so further refresh notifications no longer reach this object, then
        // swaps the enrollment statuses for already.enrolled.something before telling the view.
        Utility.getSharedDataManager(ctx).deregisterForNotification(this);

        CandyDataManager.updateAppStatus("already.enrolled.something", ctx);
        CandyDataManager.removeStatus("enrolling.appliance", ctx);
        CandyDataManager.removeStatus("confirmed.appliance", ctx);
        CandyDataManager.removeStatus("not.ready.to.enroll.something", ctx);

        view.onApplianceSaved();
    }




}
