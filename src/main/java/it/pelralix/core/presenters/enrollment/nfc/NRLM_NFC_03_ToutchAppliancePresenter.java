/*
 * Enrolls an appliance by NFC: a scanned code is checked with the server, the appliance is then
 * created or updated online, its purchase date is published, and its storable programs are
 * downloaded and stored locally. startPairing starts the chain. onValidationSuccess keeps the
 * model, type, serial, interface type and connectivity in fields that createApplianceOnLine,
 * saveSerialForEnrollment and the download step read later, so validation must succeed before
 * those are called. Each server step goes on in a callback that starts the next: existence check,
 * create or update, date publish, program download, local insert, appliance refresh, and last
 * view.onApplianceSaved. The view is cast to Activity and Context throughout, so the view must be
 * an Activity.
 */
package it.pelralix.core.presenters.enrollment.nfc;

import android.app.Activity;
import android.content.Context;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.util.Log;

import it.candy.nfclibrary.classes.NFCUtility;
import it.candy.nfclibrary.classes.STDriver;
import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.enrollment.NRLM_01_02_RegisterApplianceDataActivity;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.ApplianceCreationInterface;
import it.pelralix.core.connectionmanager.ApplianceValidationInterface;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.datamanager.CandyDataManagerInterface;
import it.pelralix.core.interfaces.CandyNFCDWProgramsDownloadInterface;
import it.pelralix.core.interfaces.CandyNFCProgramsDownloadInterface;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.programs.CandyDishWasherNFCStorableProgram;
import it.pelralix.core.models.programs.CandyWasherNFCStorableProgram;
import it.pelralix.core.nfc.programs.CandyNFCStorableProgram;
import it.pelralix.core.persistence.Persistence;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callback interfaces that ConnectionManager and the data manager call back on. The
 * presenter passes itself as the responder, so every result of the enrollment chain returns here.
 */
public class NRLM_NFC_03_ToutchAppliancePresenter implements
		ApplianceValidationInterface,
		CandyDataManagerInterface,
		ApplianceCreationInterface,
		CandyNFCProgramsDownloadInterface, CandyNFCDWProgramsDownloadInterface{
	
	/**
	 * Set by getInstance and cleared by onDestroy. Only the pairing result paths check it for null
	 * before use.
	 */
	private NRLM_NFC_03_TouchAppliancePhoneInterface view = null;

	/**
	 * The model, type, code, interface type and connectivity fields are filled together by
	 * onValidationSuccess. The type also chooses the download call and the type under which
	 * programs are stored.
	 */
	private String type;
	private String code;
	private String expectedType;
	private String model;
	private String interfaceType;
	private String connectivity;
	/**
	 * Set when creation or update succeeds, and used as the key when downloaded programs are
	 * inserted. The program callbacks therefore rely on it being set earlier in the chain.
	 */
	private String uid;
	
	/**
	 * The same object as this, handed to ConnectionManager and the data manager as the callback
	 * target from inside anonymous classes.
	 */
	NRLM_NFC_03_ToutchAppliancePresenter responder = this;
	/**
	 * Keeps no shared instance: each call builds a new presenter bound to the given view.
	 */
	public static NRLM_NFC_03_ToutchAppliancePresenter getInstance(NRLM_NFC_03_TouchAppliancePhoneInterface initview){
		NRLM_NFC_03_ToutchAppliancePresenter ret = new NRLM_NFC_03_ToutchAppliancePresenter();
		ret.view = initview;
		return ret;
	}
	public void reset(){
		
	}
	
	public interface NRLM_NFC_03_TouchAppliancePhoneInterface{
		void onPaired(String model, String description);
		void onSerialFound(String serial);
		void onApplianceSaved();
		void onUpdateFail(String title, String message);
		void onCreationFailed(String title, String message);
		void onSerialNotFound();
		void startedUpdate();
		void startedCreation();
		void onNotPaired();
	}
	
	/**
	 * The expected type is read first; validation passes it (the demo answer echoes it) and
	 * onValidationSuccess compares against it.
	 */
	public void startPairing(final String __code){
		// Read before the token check, so the field is already set when onValidationSuccess
		// compares against it.
		expectedType = CandyDataManager.getEnrollmentTempType((Context)view);
		// checkToken gets two runnables. The first runs the validation, and the other branch calls
		// handleUnauthorized on the same Activity.
		CandyNetworkUtility.checkToken((Activity) view, new Runnable() {
			
			@Override
			public void run() {
				ConnectionManager.validateApplianceCode(__code, expectedType,
						(Activity)view, NRLM_NFC_03_ToutchAppliancePresenter.this);		
			}
		},
				
		new Runnable() {

				@Override
				public void run() {
					CandyNetworkUtility.handleUnauthorized((Activity)view);	
				}
			});
	}
	
	@Override
	public void onValidationSuccess(String __model, String __type,
			JSONObject extinfo, String __interfaceType, String brand, String connType) {
		// With a null extinfo nothing is reported, so the view is told neither onPaired nor
		// onNotPaired.
		if (extinfo != null){
			
				// check that the appliance validated is of the correct type
				if (!__type.equals(expectedType) ){
					if (!CandyAppliance.compatibleAppliance(__type, expectedType)){
						view.onNotPaired();
						return;
					}
				}
				
				if (!Utility.sameBrand(brand, (Activity)view)){
					view.onNotPaired();
					return;
				}
				
				
				// A null expected connection type skips this check. The comparison ignores case,
				// so "NFC" matches "nfc".
				String expConnType = CandyDataManager.getEnrollmentExpectedConnectionType((Context)view);
				if(expConnType!=null && !expConnType.equalsIgnoreCase(connType)){
					view.onNotPaired();
					return;
				}

			
			// getting info about the appliances
			JSONObject ext = null;
			String conn = null;
			// If this read throws, conn stays null and ext may stay null for the serial lookup
			// below.
			try {
				ext = (JSONObject)extinfo.get("appliance");
				conn = ext.getString("connectivity");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String code = null;
			
			// getting the serial
			try {
				// The sixteen_digits_code value becomes the code field. Creation and
				// saveSerialForEnrollment later send or store it as the serial.
				code= (String)ext.get("sixteen_digits_code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The fields are overwritten only after the type, brand and connection checks have all
			// passed.
			this.model = __model;
			this.type = __type;
			this.interfaceType = __interfaceType;
			this.code = code;
			connectivity = conn;
			
			// The view gets labelled strings; a model "X1" arrives as "Model: X1" and the serial
			// as "S/N: " plus the code.
			if (view!=null)
				view.onPaired("Model: "+__model, "S/N: "+ code);
		}
	}

	@Override
	public void onValidationFailure(Throwable error, JSONObject extinfo) {
		if (view!=null)
			view.onNotPaired();
	}

	@Override
	public void dataReady() {
	}

	/**
	 * The local responder hides the field of the same name but refers to the same object.
	 */
	public void createApplianceOnLine(){
		final NRLM_NFC_03_ToutchAppliancePresenter responder = this;
		CandyNetworkUtility.checkToken((Activity) view, new Runnable() {
			
			@Override
			public void run() {
				// Looks up an existing appliance for the validated model with connection "nfc".
				// The answer arrives in onApplianceExistanceSuccess or onApplianceExistanceFail.
				ConnectionManager.checkExistingApplianceWithModelConn(model,"nfc",(Activity)view,
						responder);				
			}
		},
				
		new Runnable() {

				@Override
				public void run() {
					CandyNetworkUtility.handleUnauthorized((Activity)view);	
				}
			});
		
		
	}
	@Override
	public void onApplianceExistanceFail(Throwable error,
			JSONObject additionalinfo) {
		
		
		// Both strings come from resources through the view cast to Activity.
		String title = ((Activity)view).getString(R.string.GEN_ERROR);
		String msg = ((Activity)view).getString(R.string.CHECKCONN);
		view.onCreationFailed(title, msg);
	}
	@Override
	public void onApplianceExistanceSuccess(final CandyAppliance appliance) {
    	
    	
    	// A found appliance is updated, with empty strings for the four serial arguments. A null
    	// result creates a new appliance from the stored code and connectivity. Both calls pass
    	// this presenter as the responder.
    	if (appliance != null){
    		
    		
    		CandyNetworkUtility.checkToken(((Activity)view).getApplicationContext(), new Runnable() {
				
				@Override
				public void run() {
					view.startedUpdate();
					ConnectionManager.updateApplianceWithSerial(appliance, "","","", "", (Activity)view, responder);
				}
			}, 
			
			new Runnable() {
				
				@Override
				public void run() {
					CandyNetworkUtility.handleUnauthorized((Activity)view);	
				}
			});

    		
    	}
    	else{
    		
    		
    		CandyNetworkUtility.checkToken(((Activity)view).getApplicationContext(), new Runnable() {
				
				@Override
				public void run() {
					view.startedCreation();
			    	ConnectionManager.createNewApplianceWithSerial(code,	
		    				"", "", "", "",
		    				"", connectivity, null, (Activity)view, responder);
				}
			}, 
			
			new Runnable() {
				
				@Override
				public void run() {
					CandyNetworkUtility.handleUnauthorized((Activity)view);	
				}
			});

    	}
      }
      
	@Override
	public void onApplianceCreationFailure(Throwable error,
			JSONObject additionalinfo) {
		
		// These defaults cover the case where building the message throws. For a null error,
		// error.toString() throws, m becomes "Could not create appliance\nGeneral error", and t
		// stays "General error".
		String t = "General error";
		String m = "Could not create appliance";
		try{
			m+= "\n"+"General error :"+error.toString();
			t = ((Activity)view).getString(R.string.GEN_ERROR);
		}
		catch (Exception e){
			m = "Could not create appliance"+"\n"+"General error";
		}
		view.onCreationFailed(t, m);
	}

	@Override
	public void onApplianceCreationSuccess(CandyAppliance appliance) {
		// Stores the temp connection type and UID, the serial and model as NFC extra info, then
		// saves the appliance and marks it ready before publishing the purchase date.
		uid = appliance.uid;
		CandyDataManager.setEnrollmentTempConnectionType(connectivity, ((Activity)view).getApplicationContext());
	    CandyDataManager.setEnrollmentTempUID(uid, ((Activity)view).getApplicationContext());
		Persistence.setNFCExtraInfo("enroll.dg.serial", appliance.serialNumber, ((Activity)view).getApplicationContext());
		Persistence.setNFCExtraInfo("enroll.dg.model", appliance.model, ((Activity)view).getApplicationContext());
		CandyDataManager.saveConfiguredAppliance(appliance, ((Activity)view).getApplicationContext());
		CandyDataManager.markApplianceReady(appliance, ((Activity)view).getApplicationContext());
		
		//Update purchase date
		publishPurchaseDate(uid);
	}
	
	/**
	 * The date stored under "enroll.dg.date" is parsed as year-month-day digits and reformatted
	 * for the server, then sent with the two runnables as success and failure handlers.
	 */
	private void publishPurchaseDate(final String applianceId) {
		String strPurchaseDateFromNfc = Persistence.getNFCExtraInfo("enroll.dg.date", (Activity) this.view);
		final Date purchaseDate = DateTimeUtility.getDateYYYYMMDD(strPurchaseDateFromNfc);
		String formattedStrPurchaseDate = NRLM_01_02_RegisterApplianceDataActivity.getDateForServer(purchaseDate);
		DateTimeUtility.getYYYY_MM_DD(purchaseDate);
		
		ConnectionManager.updateApplianceWithDateReceipt(applianceId,
				formattedStrPurchaseDate,
				new Runnable() {
					@Override
					public void run() {
						// The local purchase date changes only after the server has accepted it,
						// and the download step follows right after.
						Persistence.updatePurchaseDate(applianceId,
								purchaseDate,
								(Context)view);
						onPurchaseDatePublished();
					}
				},
				new Runnable() {
					@Override
					public void run() {
						onPurchaseDateNotPublished();
					}
				}, 
				(Activity) view);
	}
	
	/**
	 * Programs are downloaded only after the date is accepted; a failed publish is reported to
	 * the view.
	 */
	private void onPurchaseDateNotPublished() {
		view.onUpdateFail(((Activity)view).getString(R.string.GEN_ERROR), ((Activity)view).getString(R.string.CHECKCONN));
	}
	
	private void onPurchaseDatePublished() {
		// Waits 500 ms on a Timer thread. The task cancels its own timer, so the thread ends after
		// this single run, and onApplianceSaved then moves the work to the UI thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				onApplianceSaved();
			}
		}, 500);
	}

	@Override
	public void onApplianceUpdateSuccess(CandyAppliance appliance) {
		// Creation success sets uid again with the same value and runs the same save and publish
		// path, so an update and a creation finish the same way.
		uid = appliance.uid;
		onApplianceCreationSuccess(appliance);
	}

	@Override
	public void onApplianceUpdateFail(Throwable error, JSONObject additionalinfo) {

        // The error message is appended straight after the fixed text with no separator.
        String red = "Could not update appliance" + error.getMessage();
		view.onUpdateFail("ERROR", red);
	}
	

	@Override
	public void onRefreshCompleted() {
		// Removes the registration made in the program callbacks, marks enrollment complete and
		// tells the view. This is the last step of the chain.
		Utility.getSharedDataManager((Activity)view).deregisterForNotification(this);
		Utility.getSharedDataManager((Activity)view).deregisterForNotification(this);
		CandyApplication.completedEnrollment = true;
		view.onApplianceSaved();
	}

	/**
	 * Unlike view.onApplianceSaved, this private method only starts the program download on the UI
	 * thread.
	 */
	private void onApplianceSaved() {
		((Activity)view).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				downloadNFCProgram();
			}
		});
	}
	
	
	private void downloadNFCProgram() {
		
		// The brand is reduced to "candy" or "hoover". The type "washer-nfc" is sent as "washer".
		final String finalBrand = CandyApplication.isCandy(CandyApplication.getBrand(((Activity)view))) ? "candy" : "hoover";
		// type2 is copied into the final type3 so the anonymous runnable can read it.
		String type2 = type;
		if (type!=null&&type.equalsIgnoreCase("washer-nfc")){
			type2 = "washer";
		}
		final String type3 = type2;
		CandyNetworkUtility.checkToken(((Activity)view).getApplicationContext(), new Runnable() {
					@Override
					public void run() {
						
						// Only "dishwasher", in any case, uses the dishwasher endpoint. Every
						// other type, null included, uses downloadNFCPrograms.
						if(type3!=null && type3.equalsIgnoreCase("dishwasher")){
							ConnectionManager.downloadDishwasherNFCPrograms(finalBrand, interfaceType, type3, ((Activity)view).getApplicationContext(), 
								    responder, null);
						}
						else{
					    	ConnectionManager.downloadNFCPrograms(finalBrand, interfaceType, type3, ((Activity)view).getApplicationContext(), 
							    	    responder);		
						}
						}
					}, new Runnable() {
						
						@Override
						public void run() {
							CandyNetworkUtility.handleUnauthorized((Activity)view);	
							}
						});
	}

	@Override
	public void onProgramsDownloaded(final List<CandyWasherNFCStorableProgram> result) {
		// The insert runs on the Timer thread after 500 ms. The data manager calls are posted back
		// to the UI thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				// The Jinling check wins whatever the type. Otherwise "washer_dryer" is stored
				// under its own type and every other type under "washer-nfc", so "washer" ends up
				// stored as "washer-nfc".
				if (CandyApplication.isJinling((Activity)view)){
					Persistence.insertNFCFATStorablePrograms(result, 
		    				((Activity)view).getApplicationContext(), uid);
				}
				else {
					if((type != null) && (type.equalsIgnoreCase("washer_dryer"))) {
						Persistence.insertNFCStorablePrograms(result, 
			    				((Activity)view).getApplicationContext(), uid, type);
					} else {
						Persistence.insertNFCStorablePrograms(result, 
			    				((Activity)view).getApplicationContext(), uid, "washer-nfc");
					}
				}
				
				CandyDataManager.updateAppStatus("already.enrolled.something", (Activity)view);

				((Activity)view).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Registration comes before the refresh so that onRefreshCompleted reaches
						// this presenter.
						Utility.getSharedDataManager((Activity)view).registerForNotification(responder);
						Utility.getSharedDataManager((Activity)view).refreshConfiguredAppliances(responder);
					}
				});
			}
		}, 500);
	}

	@Override
	public void onStorableProgramsDownloaded(final List<CandyNFCStorableProgram> result) {
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						timer.cancel();
						// Extended programs are always stored under "washer-nfc", whatever the
						// validated type.
						Persistence.insertNFCStorableExtendedPrograms(result, ((Activity)view).getApplicationContext(), uid, "washer-nfc");
						CandyDataManager.updateAppStatus("already.enrolled.something", (Activity)view);
					    ((Activity)view).runOnUiThread(new Runnable() {
					        @Override
					        public void run() {
								Utility.getSharedDataManager((Activity)view).registerForNotification(responder);
					    		Utility.getSharedDataManager((Activity)view).refreshConfiguredAppliances(responder);
					        }
					    });
					}
				}, 500);
	}

	/**
	 * A failed download is reported to the view, which is then never told onApplianceSaved.
	 */
	@Override
	public void onProgramsDownloadFail(Throwable error) {
		// Reuses the creation-failed callback with the generic connection message.
		view.onCreationFailed(((Activity)view).getString(R.string.GEN_ERROR), ((Activity)view).getString(R.string.CHECKCONN));
	}

	@Override
	public void onFatStorableProgramsDownloaded(final List<CandyWasherNFCStorableProgram> result) {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				// FAT programs are inserted by uid alone, with no type.
				Persistence.insertNFCFATStorablePrograms(result, 
	    				((Activity)view).getApplicationContext(), uid);
				CandyDataManager.updateAppStatus("already.enrolled.something", (Activity)view);
			    ((Activity)view).runOnUiThread(new Runnable() {
			        @Override
			        public void run() {
						Utility.getSharedDataManager((Activity)view).registerForNotification(responder);
			    		Utility.getSharedDataManager((Activity)view).refreshConfiguredAppliances(responder);
			        }
			    });
			}
		}, 500);
	}

	@Override
	public void onProgramsDWDownloaded(final List<CandyDishWasherNFCStorableProgram> result, Runnable onSuccess) {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				timer.cancel();

				// Dishwasher programs are stored under the validated type. The onSuccess runnable
				// passed in is not run here.
				Persistence.insertNFCDWStorablePrograms(result, ((Activity)view).getApplicationContext(), uid, type);
				CandyDataManager.updateAppStatus("already.enrolled.something", (Activity)view);
			    ((Activity)view).runOnUiThread(new Runnable() {
			        @Override
			        public void run() {
							Utility.getSharedDataManager((Activity)view).registerForNotification(responder);
				    		Utility.getSharedDataManager((Activity)view).refreshConfiguredAppliances(responder);
			        }
			    });
			}
		}, 500);
	}

	@Override
	public void onProgramsDWDownloadFail(Throwable error, Runnable onFailureValidCredentials) {
		// The failure goes through onProgramsDownloadFail, and the runnable argument is not used.
		onProgramsDownloadFail(error);
	}
	
	public void onDestroy() {
		view = null;
		
	}
	
	/*
	* Method to Read the Serial Number
	*/
	public void checkSerial(){
        // Reads the tag currently held by STDriver. With no tag, the view is told onSerialNotFound
        // at once.
        Tag tag = STDriver.getCurrentTag();
        
        if(tag != null){
            // Ndef.get returns null for a tag without NDEF support. The exception that follows is
            // caught, and the method ends in onSerialNotFound.
            Ndef objectNdef = Ndef.get(tag);
            try {
				if (!objectNdef.isConnected())
					objectNdef.connect();
				// Reads the message Android cached when the tag was found, so no new read is made
				// from the tag here.
				NdefMessage mess = objectNdef.getCachedNdefMessage();
				byte[] buffer = mess.toByteArray();
				Log.e("checkSerial",it.candy.nfclibrary.classes.Utility.debugArray(buffer));
				// Only a pack that validPack accepts gives a serial; any other pack falls through
				// to onSerialNotFound.
				boolean valid = NFCUtility.validPack(buffer,mess);
				if (valid){
					//extract EEPROM data
					
					String serial;
					String[] data = NFCUtility.getEEPROMData(mess);
					
					// The serial is taken as the first element of the EEPROM data.
					serial = data[0];
					view.onSerialFound(serial);
					// Returning inside the try still runs the finally block, which closes the
					// connection.
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Errors on close are logged and ignored, so they don't change the result already
				// reported.
				try {
					if (objectNdef.isConnected())
						objectNdef.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        }
        // Reached with a null tag, an invalid pack or any exception while reading.
        view.onSerialNotFound();

	}
	
	/**
	 * Copies the serial, connectivity and interface type from the last successful validation into
	 * the enrollment temp storage. Before validation these are null.
	 */
	public void saveSerialForEnrollment(){
		CandyDataManager.setEnrollmentTempSerial(code, (Activity)view);
		CandyDataManager.setEnrollmentTempConnectionType(connectivity, ((Activity)view).getApplicationContext());
		CandyDataManager.setEnrollmentTempInterface(interfaceType, ((Activity)view).getApplicationContext());
	}
}
