/*
 * Drives the NFC side of enrollment and then registers the appliance with the server.
 * scheduleCommnad asks the tag for the appliance's MAC address; on success it sends an enroll
 * command carrying the Wi-Fi settings and, once that succeeds, stores the MAC and tells the
 * activity with dataTransferred. proceedWithEnrollment, or fakeMac, which skips the NFC part, then
 * checks whether an appliance with that MAC exists. It updates or creates it online, saves it
 * locally, publishes the purchase date, and downloads programs for dual-tech appliances. Finally
 * it refreshes the configured appliances and reports completion. Each step hands off to the next
 * through callbacks, timers and UI-thread posts, so the steps run strictly in this order.
 */
package it.pelralix.core.presenters.enrollment.dualtech;

import android.content.Context;
import android.util.Log;

import it.candy.nfclibrary.classes.NFCLibrary;
import it.candy.nfclibrary.classes.NFCLibraryEE;
import it.candy.nfclibrary.classes.STDriver;
import it.candy.nfclibrary.interfaces.NFCSendEECommandInterface;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;
import it.candy.nfclibrary.models.dualtech.CandyNFCCommandMessage_01_ENROLL_APPLIANCE;
import it.candy.nfclibrary.models.dualtech.CandyNFCCommandMessage_02_GET_MAC_ADDRESS;
import it.pelralix.core.CandyApplication;
import it.pelralix.core.activities.enrollment.NRLM_01_02_RegisterApplianceDataActivity;
import it.pelralix.core.activities.enrollment.dualtech.NRLM_NFC_05_SendSSIDFiPlusActivity;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.ApplianceCreationInterface;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.datamanager.CandyDataManagerInterface;
import it.pelralix.core.managers.CandyDownloadableProgramsManager;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyWasherDualTech;
import it.pelralix.core.persistence.Persistence;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NRLM_NFC_05_SendSSIDFiPlusPresenter implements NFCSendEECommandInterface, ApplianceCreationInterface, CandyDataManagerInterface {

    private NRLM_NFC_05_SendSSIDFiPlusActivity view;
    /**
     * Passed to the enroll command in the slot where the MAC request uses 2000; the constructor
     * doubles it to 4000 for the fridge type.
     */
    private int UNSUCCESS_READ_RATE = 2000;
    /**
     * Attempts per command: a failure reported with retry r is resent only while r + 1 < 5, so
     * retry values 0 to 4 give five attempts. The fifth failure ends the transfer.
     */
    private int MAX_RETRY = 5;
    private int retry = 0;

    private String paramSSID;
    private String paramPasswd;
    private int paramSec;
    private String paramKey;
    private String mac;
    private String uid;
    private String applianceType;
    private String applianceConn;
    private String applianceInterface;
    private CandyAppliance appliance;

    public static NRLM_NFC_05_SendSSIDFiPlusPresenter getInstance(NRLM_NFC_05_SendSSIDFiPlusActivity view) {
        NRLM_NFC_05_SendSSIDFiPlusPresenter ret = new NRLM_NFC_05_SendSSIDFiPlusPresenter(view);
        return ret;
    }

    public void destroy() {
        cancelNFC();
        view = null;
    }

    public NRLM_NFC_05_SendSSIDFiPlusPresenter(NRLM_NFC_05_SendSSIDFiPlusActivity view) {
        this.view = view;
        // The enrollment type is read once here; it is later replaced by the server's product type
        // in onApplianceCreationSuccess.
        applianceType = CandyDataManager.getEnrollmentTempType(view);
        if(applianceType != null && applianceType.equalsIgnoreCase("fridge"))
            UNSUCCESS_READ_RATE = 4000;
    }

    /**
     * Only keeps the Wi-Fi settings in fields for the later enroll command; it does not store them
     * in the data manager.
     */
    public void scheduleCommnad(String ssid, String enc, int sec, String key) {
        paramSSID = ssid;
        paramPasswd = enc;
        paramSec = sec;
        paramKey = key;

        final CandyNFCCommandMessage_02_GET_MAC_ADDRESS message = new CandyNFCCommandMessage_02_GET_MAC_ADDRESS();
        message.init();
        message.debugLog();
        // The runnable runs after the tag exchange for the MAC request has started. Its follow-up
        // send goes through NFCLibraryEE with this presenter as the callback, which is what routes
        // the results to onNFCCommandSuccess and onNFCCommandFailure.
        NFCLibrary.sendCommandOnTag(message, getWaitForCheck());
    }

    private Runnable getWaitForCheck() {
        Runnable ret = new Runnable() {
            @Override
            public void run() {
                willWaitForCheck();
            }
        };
        return ret;
    }

    private void willWaitForCheck() {
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                t.cancel();
                retry = 0;
                    // After a 500 ms delay it sends again whatever command STDriver holds,
                    // starting its retry count at 0. The timer cancels itself first, so it fires
                    // only once.
                    NFCLibraryEE.sendCommand(STDriver.getCommand(), 500, 2000, 2000, 5, 2, NRLM_NFC_05_SendSSIDFiPlusPresenter.this, retry);
            }
        }, 500);
    }

    /**
     * Each driver call has its own try block, so a failure in the first does not stop
     * interruptWait. Exceptions are swallowed because this also runs from destroy.
     */
    public void cancelNFC() {
        try {
            CandyNFCCommandMessageBase current = STDriver.getCommand();
        } catch (Exception e) {
            ;
        }
        try {
            STDriver.interruptWait();
        } catch (Exception e) {
            ;
        }
    }

    @Override
    public void onNFCCommandFailure(Exception e, CandyNFCCommandMessageBase message, int retry) {
        Log.e("NFCLIBRARY", "onNFCCommandFailure(" + retry + ")");
        ;
        // The retry passed back is the count of the failed attempt, so it is incremented before
        // the comparison and passed on with the resend. Commands of any other type are not resent
        // and give no report.
        int didTry = retry + 1;
        if (didTry < MAX_RETRY) {
            if (message instanceof CandyNFCCommandMessage_02_GET_MAC_ADDRESS) {
                Log.e("NFCLIBRARY", "resend command CandyNFCCommandMessage_02_GET_MAC_ADDRESS (" + didTry + ")");
                NFCLibraryEE.sendCommand(message, 500, 2000, 2000, 5, 2, this, didTry);
            } else if (message instanceof CandyNFCCommandMessage_01_ENROLL_APPLIANCE) {
                Log.e("NFCLIBRARY", "resend command CandyNFCCommandMessage_01_ENROLL_APPLIANCE (" + didTry + ")");
                NFCLibraryEE.sendCommand(message, 500, 2000, 2000, 5, 2, this, didTry);
            }
        } else {
            // When attempts run out it cancels the NFC wait and reports the failure on the UI
            // thread. The null check sits inside the posted runnable because destroy may clear the
            // view before it runs.
            cancelNFC();
            view.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (view != null)
                        view.onTransmissionFailed();
                }
            });
        }
    }

    @Override
    public void onNFCCommandSuccess(byte[] encoded, CandyNFCCommandMessageBase message) {
        if (message instanceof CandyNFCCommandMessage_02_GET_MAC_ADDRESS) {
            // The parsed MAC is kept in a field until the enroll command succeeds, and only then
            // is it written to the data manager.
            mac = ((CandyNFCCommandMessage_02_GET_MAC_ADDRESS) message).parseResponse(encoded);

            try {
                // This pauses the calling thread for one second between the two tag exchanges, and
                // an interrupted sleep is ignored.
                Thread.sleep(1000);
            } catch (Exception e) {
            }

            CandyNFCCommandMessage_01_ENROLL_APPLIANCE enrollMessage = new CandyNFCCommandMessage_01_ENROLL_APPLIANCE();
            enrollMessage.init();
            enrollMessage.setSSID(paramSSID);
            enrollMessage.setPassword(paramPasswd);
            enrollMessage.setSecurity(paramSec);
            enrollMessage.setKey(paramKey);
            // The CRC is computed after all four setters, so any new field set on the message must
            // come before this call. The enroll send restarts its retry count at 0 and uses
            // UNSUCCESS_READ_RATE.
            enrollMessage.calcCRC();
            retry = 0;
            NFCLibraryEE.sendCommand(enrollMessage, 500, UNSUCCESS_READ_RATE, 2000, 10, 10, this, retry);
        } else if (message instanceof CandyNFCCommandMessage_01_ENROLL_APPLIANCE) {
            CandyDataManager.setEnrollmentMac(mac, view);
            nextStep();
        }
    }

    private void nextStep() {
        view.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.dataTransferred();
            }
        });
    }

    /**
     * Called by the activity after dataTransferred; the server part of enrollment starts only from
     * here or from fakeMac.
     */
    public void proceedWithEnrollment() {
        createApplianceOnline();
    }

    @Override
    public void onNFCTagPresenceConfirmed(CandyNFCCommandMessageBase message) {
        view.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null)
                    view.onTransmissionStarted();
            }
        });
    }

    @Override
    public void onNFCCommandFailureForNoAccess(CandyNFCCommandMessageBase message) {
        cancelNFC();
        view.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null)
                    view.onNoTransmission();
            }
        });
    }

    /**
     * Takes the place of the whole NFC exchange. It writes the given Wi-Fi settings and MAC
     * straight to the data manager, which the server steps read later, and then starts online
     * creation.
     */
    public void fakeMac(String ssid, String passwd, int sec, String enckey, String aMac) {
        if (view != null)
            view.onTransmissionStarted();

        CandyDataManager.setEnrollmentSSID(ssid, view);
        CandyDataManager.setEnrollmentPassword(passwd, view);
        CandyDataManager.setEnrollmentSecurity(sec, view);
        CandyDataManager.setEnrollmentEncriptionKey(enckey, view);
        CandyDataManager.setEnrollmentMac(aMac, view);
        mac = aMac;
        createApplianceOnline();
    }

    private void createApplianceOnline() {
        // Network calls and view updates must start on the main thread, so a call from any other
        // thread posts itself there and returns.
        if (!Utility.isMainThread()) {
            Utility.runOnMainThread(view, new Runnable() {
                @Override
                public void run() {
                    createApplianceOnline();
                }
            });
            return;
        }

        if (view != null)
            view.onCheckOnlineAppliance();

        {
            CandyNetworkUtility.checkToken(view, new Runnable() {
                @Override
                public void run() {
                    // Runs only after the token check succeeds; the result arrives in
                    // onApplianceExistanceSuccess or onApplianceExistanceFail.
                    ConnectionManager.checkExistingApplianceWithMac(mac, view, NRLM_NFC_05_SendSSIDFiPlusPresenter.this);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    CandyNetworkUtility.handleUnauthorized(view);
                }
            });
        }
    }

    @Override
    public void onApplianceExistanceFail(Throwable error, JSONObject response) {
        if (view != null)
            view.onCreationError(error);
    }

    @Override
    public void onApplianceExistanceSuccess(final CandyAppliance appliance) {
        // All enrollment values are read from the data manager, not from the fields. The local mac
        // shadows the field inside this method.
        final String applianceSerial = CandyDataManager.getEnrollmentTempSerial(view);
        final String encriptionKey = CandyDataManager.getEnrollmentEncriptionKey(view);
        final int security = CandyDataManager.getEnrollmentSecurity(view);
        final String ssid = CandyDataManager.getEnrollmentSSID(view);
        final String ssidpass = CandyDataManager.getEnrollmentPassword(view);
        final String mac = CandyDataManager.getEnrollmentMac(view);

        // A non-null result means the MAC is already known to the server, so that appliance is
        // updated with the new Wi-Fi settings. Otherwise a new one is created from the stored
        // serial. Both paths check the token first.
        if (appliance != null) { // an appliance with this mac already exists: update it
            CandyNetworkUtility.checkToken(view, new Runnable() {
                @Override
                public void run() {
                    if (view != null)
                        view.onUpdatingApplianceOnline();
                    ConnectionManager.updateApplianceWithSerial(appliance, encriptionKey, ssid, ssidpass, "" + security, view, NRLM_NFC_05_SendSSIDFiPlusPresenter.this);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    CandyNetworkUtility.handleUnauthorized(view);
                }
            });
        } else { // no appliance found: create a new one
            CandyNetworkUtility.checkToken(view, new Runnable() {
                @Override
                public void run() {
                    if (view != null)
                        view.onCreatingApplianceOnline();

                    ConnectionManager.createNewApplianceWithSerial(applianceSerial, mac, encriptionKey, ssid, ssidpass, "" + security, "", null, view, NRLM_NFC_05_SendSSIDFiPlusPresenter.this);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    CandyNetworkUtility.handleUnauthorized(view);
                }
            });
        }
    }

    @Override
    public void onApplianceCreationFailure(Throwable error, JSONObject response) {
        // The default message includes the error text. For example, a response of
        // {"appliance":{"errors":{"mac_address":["has already been taken"]}}} turns it into the
        // MAC-taken message.
        String status = "Could not create appliance\nGeneral error :" + error.toString();
        //handle the case we have an error from server (like DUPLICATE MAC ADDRESSES)
        if (response != null) {
            if (!response.isNull("appliance")) {
                try {
                    JSONObject ro = response.getJSONObject("appliance");
                    JSONObject errors = ro.getJSONObject("errors");
                    if (!errors.isNull("mac_address")) {
                        JSONArray macAView = errors.getJSONArray("mac_address");
                        if (macAView.getString(0).equals("has already been taken")) {
                            status = "Mac Address has already been taken";
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing "errors" object or an empty array throws JSONException, which
                    // gives a generic message without the error text.
                    status = "Could not create appliance\nGeneral error";
                }
            }
        }

        Exception e = new Exception(status);

        if (view != null)
            view.onCreationError(e);
    }

    @Override
    public void onApplianceCreationSuccess(CandyAppliance appliance) {
        // The identity fields set here are read later by onApplianceSaved to decide whether to
        // download programs.
        this.uid = appliance.uid;
        this.applianceType = appliance.productType;
        this.applianceConn = appliance.connectivity;
        this.applianceInterface = appliance.interfaceType;
        this.appliance = appliance;

        CandyDataManager.updateAppStatus("confirmed.appliance", view);

        String model = appliance.model != null ? appliance.model : "";
        String aMac = CandyDataManager.getEnrollmentMac(view);
        String aIp = CandyDataManager.getEnrollmentIp(view);
        String encKey = CandyDataManager.getEnrollmentEncriptionKey(view);
        String ssid = CandyDataManager.getEnrollmentSSID(view);
        String ssidpass = CandyDataManager.getEnrollmentPassword(view);
        int security = CandyDataManager.getEnrollmentSecurity(view);
        // we override the appliance info from enrollment data
        appliance.model = model;
        // The server's copy is overwritten with the local enrollment data, so the IP, MAC, key,
        // SSID, password and security that are saved are the ones held by the data manager.
        appliance.setIpAddress(aIp);
        appliance.macAddress = aMac;
        appliance.setEncryptionKey(encKey);
        appliance.ssid = ssid;
        appliance.ssid_password = ssidpass;
        appliance.security = "" + security;

        CandyDataManager.setEnrollmentTempUID(appliance.uid, view);

        if (view != null)
            view.onCreatingApplianceLocal();
        saveApplianceInBG(appliance, view);
    }

    @Override
    public void onApplianceUpdateSuccess(CandyAppliance appliance) {
        this.uid = appliance.uid;
        onApplianceCreationSuccess(appliance);
    }

    @Override
    public void onApplianceUpdateFail(Throwable error, JSONObject response) {
        if (view != null)
            view.onCreationError(error);
    }

    /**
     * Saving runs once on a timer thread after 500 ms, off the caller's thread. It then marks the
     * appliance ready and posts the purchase date publish back to the UI thread.
     */
    protected void saveApplianceInBG(final CandyAppliance appliance, final Context ctx) {
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                t.cancel();
                CandyDataManager.saveConfiguredAppliance(appliance, ctx);
                CandyDataManager.markApplianceReady(appliance, view.getApplicationContext());
                publishPurchaseDate(appliance.uid);
            }
        }, 500);
    }

    private void publishPurchaseDate(final String uid) {
        view.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                __publishPurchaseDate(uid);
            }
        });
    }

    private void __publishPurchaseDate(final String uid) {
        // The stored date is parsed as year-month-day and re-formatted for the server; a failed
        // publish is reported to the view as a creation error.
        String dateFromPersistence = Persistence.getNFCExtraInfo("enroll.dg.date", view);
        Date date = DateTimeUtility.getDateYYYYMMDD(dateFromPersistence);
        String strDate = NRLM_01_02_RegisterApplianceDataActivity.getDateForServer(date);
        String strDate2 = DateTimeUtility.getYYYY_MM_DD(date);

        /* publish the purchase date, reporting an error on failure */
        ConnectionManager.updateApplianceWithDateReceipt(uid, strDate, new Runnable() {
            @Override
            public void run() {
                onPurchaseDatePublished();
            }
        }, new Runnable() {
            @Override
            public void run() {
                onPurchaseDateNotPublished();
            }
        }, view);
    }

    private void onPurchaseDateNotPublished() {
        Exception e = new Exception("cannot publish creation date");
        if (view != null)
            view.onCreationError(e);
    }

    private void onPurchaseDatePublished() {
        // A 500 ms single-shot timer moves on to onApplianceSaved off the UI thread.
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                t.cancel();
                onApplianceSaved();
            }
        }, 500);
    }

    protected void onApplianceSaved() {
        // Uses the type, interface and connectivity stored at creation. Dual-tech appliances
        // finish only after their programs are downloaded; if the shared manager is absent it
        // throws instead, and the view is not told. Other appliances finish straight away on the
        // UI thread.
        if (CandyWasherDualTech.isDualTech(applianceType, applianceInterface, applianceConn)) {
            if (CandyDownloadableProgramsManager.sharedManager() != null) {
                CandyDownloadableProgramsManager.sharedManager().downloadDTDownloadableProgs(appliance, appliance.uid, new Runnable() {
                    @Override
                    public void run() {
                        completeEnrollmentDataLocal();
                    }
                }, view);
            } else {
                throw new RuntimeException("download program manager null");
            }
        } else {
            view.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    completeEnrollmentDataLocal();
                }
            });
        }
    }

    private void completeEnrollmentDataLocal() {
        // The status flags change first, so the app counts as enrolled before the appliance
        // refresh begins. The IP and MAC are normalized before they are stored on the enrolling
        // appliance.
        CandyDataManager.updateAppStatus("already.enrolled.something", view);
        CandyDataManager.removeStatus("enrolling.appliance", view);
        CandyDataManager.removeStatus("confirmed.appliance", view);
        CandyDataManager.removeStatus("not.ready.to.enroll.something", view);
        String aIp = Persistence.getExtraInfo("enrollment.data.ip", view);
        String aMac = Persistence.getExtraInfo("enrollment.data.mac", view);
        aIp = CandyStringUtility.normalize(aIp);
        aMac = CandyStringUtility.normalize(aMac);
        CandyDataManager.updateEnrollingAppliance(CandyDataManager.getEnrollmentTempType(view), aIp, aMac, view);
        view.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Registering before the refresh makes sure onRefreshCompleted is delivered to
                // this presenter.
                Utility.getSharedDataManager(view).registerForNotification(NRLM_NFC_05_SendSSIDFiPlusPresenter.this);
                Utility.getSharedDataManager(view).refreshConfiguredAppliances(NRLM_NFC_05_SendSSIDFiPlusPresenter.this);
            }
        });
    }

    @Override
    public void dataReady() {

    }

    @Override
    public void onRefreshCompleted() {
        // Deregistering here keeps later refreshes from triggering completion again. The global
        // flag is set before the view is told.
        Utility.getSharedDataManager(view).deregisterForNotification(this);
        CandyApplication.completedEnrollment = true;
        if (view != null)
            view.onApplianceEnrollmentCompleted();
    }

    @Override
    public void onUpdateJob(int n, int outOf, CandyNFCCommandMessageBase messageJustExecuted) {
    }
}
