/*
 * Enrolls an NFC appliance on the server through a chain of asynchronous callbacks, each server
 * call preceded by a token check. It asks whether an "nfc" appliance of the model exists, then
 * updates that appliance or creates one from the serial. On success it stores the enrollment data,
 * saves the appliance and sends the purchase date. It then downloads the programs for the type,
 * persists them under the uid and refreshes the configured appliances; onRefreshCompleted ends the
 * flow. The fields set in createApplianceOnLine and the uid set on success are read by the later
 * callbacks, and every step casts the view to Activity.
 */
package it.pelralix.core.presenters.enrollment.nfc;

import android.app.Activity;
import android.content.Context;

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

import org.json.JSONObject;

/**
 * modello < -> operazioni online
 */

public class NFC_OnlineApplianceCreator implements ApplianceCreationInterface, CandyDataManagerInterface, CandyNFCProgramsDownloadInterface, CandyNFCDWProgramsDownloadInterface
{

	/**
	 * Callbacks to the screen driving enrollment; since this class casts the implementor to
	 * Activity everywhere, only an Activity can implement it here.
	 */
	public interface NFC_OnlineApplianceCreatorInterface
	{
		public void  onUpdateFail(String title, String message);
		public void  onCreationFailed(String title, String message);
		public void  startedCreation();
		public void  startedUpdate();
		public void  onApplianceSaved();
	}

	/**
	 * Set by the constructor and cleared by onDestroy.
	 */
	private NFC_OnlineApplianceCreatorInterface view;
	/**
	 * Serial given to createApplianceOnLine; only the creation branch sends it to the server.
	 */
	private String code;
	/**
	 * Uid of the created or updated appliance; every program-download callback persists programs
	 * under it, and the chain always sets it before starting a download.
	 */
	private String uid;
	/**
	 * Always "nfc" once createApplianceOnLine runs; sent on creation and saved as the enrollment
	 * connection type.
	 */
	private String connectivity;
	/**
	 * Appliance type; it chooses the download endpoint and the type the downloaded programs are
	 * stored under.
	 */
	private String type;
	
	
	/**
	 * Passed unchanged to both program-download calls.
	 */
	private String interfaceType;

	public NFC_OnlineApplianceCreator(NFC_OnlineApplianceCreatorInterface view)
	{
		super();
		this.view = view;
	}

	/**
	 * Start of the chain. After a token check, ask the server whether an "nfc" appliance of this
	 * model exists; the answer arrives in onApplianceExistanceSuccess or onApplianceExistanceFail.
	 * The serial is what a new appliance is created with; type and interfaceType are kept for the
	 * program download at the end.
	 */
	public void createApplianceOnLine(final String serial, final String model, final String type, final String interfaceType){

		this.code = serial;
		this.connectivity = "nfc";
		this.type=type;
		
		this.interfaceType= interfaceType;
		
		final NFC_OnlineApplianceCreator responder = this;


		// The second Runnable runs instead of the query when the token check reports unauthorized.
		CandyNetworkUtility.checkToken((Activity) this.view ,new Runnable() {


			@Override
			public void run() {

				
				// The result comes back to onApplianceExistanceSuccess or
				// onApplianceExistanceFail.
				ConnectionManager.checkExistingApplianceWithModelConn(model, "nfc", (Activity) view , responder);
				
			}
		},
		new Runnable() {

			@Override
			public void run() {
				CandyNetworkUtility.handleUnauthorized((Activity) view);

			}
		});




	}

	
	
	
	
	/**
	 * A failed existence query ends the chain with a generic connection error reported as a
	 * creation failure.
	 */
	@Override
	public void onApplianceExistanceFail( Throwable e, JSONObject JSONresponse) {

		String general_error = ((Activity) view).getString(R.string.GEN_ERROR);
		String description = ((Activity) view).getString(R.string.CHECKCONN);
		this.view.onCreationFailed(general_error, description);

	}
	
	/**
	 * A non-null appliance means the model is already registered, so it is updated instead of
	 * created again; null leads to creation from the stored serial and connectivity. The update
	 * answers through onApplianceUpdateSuccess, which joins the creation path.
	 */
	@Override
	public void onApplianceExistanceSuccess(CandyAppliance appliance) {
		if (appliance != null) {
			final CandyAppliance finalAppliance = appliance;
			CandyNetworkUtility.checkToken(((Activity) view).getApplicationContext() ,new Runnable() {
				@Override
				public void run() {
					view.startedUpdate();
					ConnectionManager.updateApplianceWithSerial(finalAppliance, "", "", "", "" ,(Activity) view , NFC_OnlineApplianceCreator.this);
				}
			},
					new Runnable() {
						@Override
						public void run() {
							CandyNetworkUtility.handleUnauthorized((Activity) view);
						}
					});

		} else {
			CandyNetworkUtility.checkToken(((Activity) view).getApplicationContext() ,new Runnable() {
				@Override
				public void run() {
					view.startedCreation();
					ConnectionManager.createNewApplianceWithSerial(code, "", "", "", "", "", connectivity ,null, (Activity) view , NFC_OnlineApplianceCreator.this);
				}
			},
			new Runnable() {
				@Override
				public void run() {
					CandyNetworkUtility.handleUnauthorized((Activity) view);
				}
			});

		}


	}

	/**
	 * The description is not localized and embeds the exception text.
	 */
	@Override
	public void onApplianceCreationFailure( Throwable e, JSONObject JSONresponse) {

		String description = "Could not create appliance\n" + "General error :" + e.toString();
		String general_error = ((Activity) view).getString(R.string.GEN_ERROR);
		this.view.onCreationFailed(general_error, description);

	}

	/**
	 * Shared end of the create and update paths: it records the enrollment data locally, marks the
	 * appliance configured and ready, then continues with the purchase date.
	 */
	@Override
	public void onApplianceCreationSuccess(CandyAppliance appliance) {

		this.uid = appliance.uid;

		CandyDataManager.setEnrollmentTempConnectionType(this.connectivity, ((Activity) this.view).getApplicationContext());
		CandyDataManager.setEnrollmentTempUID(this.uid, ((Activity) this.view).getApplicationContext());

		// Serial and model are kept as NFC extra info under fixed keys.
		Persistence.setNFCExtraInfo("enroll.dg.serial", appliance.serialNumber, ((Activity) this.view).getApplicationContext());
		Persistence.setNFCExtraInfo("enroll.dg.model", appliance.model, ((Activity) this.view).getApplicationContext());


		CandyDataManager.saveConfiguredAppliance(appliance , ((Activity) this.view).getApplicationContext());
		CandyDataManager.markApplianceReady(appliance , ((Activity) this.view).getApplicationContext());

		publishPurchaseDate(this.uid);


	}

	/**
	 * Reads the purchase date stored under "enroll.dg.date", parses it as YYYYMMDD, converts it to
	 * the server format and sends it for the uid; one of the two Runnables continues the chain.
	 */
	private void publishPurchaseDate (String uid){


		Date purchaseDate = DateTimeUtility.getDateYYYYMMDD( Persistence.getNFCExtraInfo("enroll.dg.date", (Activity) this.view) );
		String purchaseDateServerString = NRLM_01_02_RegisterApplianceDataActivity.getDateForServer( purchaseDate );

		DateTimeUtility.getYYYY_MM_DD(purchaseDate);

		ConnectionManager.updateApplianceWithDateReceipt(uid, purchaseDateServerString, new Runnable() {



			@Override
			public void run() {
				onPurchaseDatePublished();

			}


		} , new Runnable() {


			@Override
			public void run() {
				onPurchaseDateNotPublished();

			}


		} , (Activity) this.view);


	}

	/**
	 * Waits 500 ms on a Timer thread; cancelling the timer inside its own task lets that thread
	 * end after this single run.
	 */
	private void onPurchaseDatePublished(){


		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				timer.cancel();
				onApplianceSaved();
				
			}

		},500);

	}

	/**
	 * Without the purchase date the chain stops here with an update failure; the appliance is
	 * already saved locally by then.
	 */
	private void onPurchaseDateNotPublished(){

		String general_error = ((Activity) view).getString(R.string.GEN_ERROR);
		String description = ((Activity) view).getString(R.string.CHECKCONN);
		this.view.onUpdateFail(general_error, description);

	}

	/**
	 * Required by CandyDataManagerInterface; this flow uses onRefreshCompleted instead.
	 */
	@Override
	public void dataReady() {

	}

	/**
	 * The update path reuses the creation path, so both end up saving the appliance and sending
	 * the purchase date.
	 */
	@Override
	public void onApplianceUpdateSuccess(CandyAppliance appliance) {

		this.uid = appliance.uid;
		NFC_OnlineApplianceCreator.this.onApplianceCreationSuccess(appliance);
	}

	@Override
	public void onApplianceUpdateFail( Throwable e, JSONObject JSONresponse) {

		String error_description =  "Could not update appliance" + e.getMessage();
		String general_error = "ERROR";
		this.view.onUpdateFail(general_error, error_description);

	}




	/**
	 * Called from the timer thread, so the download is posted to the UI thread.
	 */
	private void onApplianceSaved(){
		((Activity) this.view).runOnUiThread(new Runnable() {

			@Override
			public void run() {

				downloadNFCProgram();
			}
		} );



	}





	/**
	 * Maps the app brand to one of three server brand strings: the second is the default, the
	 * first replaces it when isCandy holds, and the third wins over both when isJinling holds.
	 */
	private void downloadNFCProgram(){

		String brand = CandyApplication.getBrand((Activity) view);

		String bb = (CandyApplication.isCandy(brand)) ? "candy" : "hoover";
		bb = (CandyApplication.isJinling(brand)) ?  "jinling" : bb;
		final String finalBrand = bb;
		
		// Only "washer-nfc" is renamed to "washer"; any other type, including null, is passed
		// unchanged.
		final String finalType = (this.type != null) && (this.type.equalsIgnoreCase("washer-nfc")) ? "washer" : this.type;
		// A "dishwasher" type goes to the dishwasher endpoint, answered in onProgramsDWDownloaded;
		// any other type goes to the generic endpoint, answered in one of this class's
		// program-download callbacks.
		CandyNetworkUtility.checkToken(((Activity) view).getApplicationContext() ,new Runnable() {
			@Override
			public void run() {

				if (finalType!= null && finalType.equalsIgnoreCase("dishwasher")) {
					ConnectionManager.downloadDishwasherNFCPrograms(finalBrand, interfaceType, finalType, ((Activity) view).getApplicationContext(), NFC_OnlineApplianceCreator.this, null);
					
				}else{
					ConnectionManager.downloadNFCPrograms(finalBrand, interfaceType, finalType , ((Activity) view).getApplicationContext() , NFC_OnlineApplianceCreator.this);
				}
			}
		},
		new Runnable() {
			@Override
			public void run() {
				CandyNetworkUtility.handleUnauthorized((Activity) view);
			}
		});
		
	}




	/**
	 * Final step, reached after refreshConfiguredAppliances; deregistering keeps later refreshes
	 * from reaching this object before the global completion flag is set and the view told.
	 */
	@Override
	public void onRefreshCompleted() {
		Utility.getSharedDataManager((Activity) view).deregisterForNotification(this);
		
		Utility.getSharedDataManager((Activity) view).deregisterForNotification(this);

		CandyApplication.completedEnrollment = true;

		this.view.onApplianceSaved();

	}


	/**
	 * Each download callback follows the same pattern: after 500 ms on a timer thread it persists
	 * the programs under the uid, updates the app status, then on the UI thread registers for
	 * notifications and refreshes, which leads to onRefreshCompleted.
	 */
	@Override
	public void onProgramsDownloaded(final List<CandyWasherNFCStorableProgram> result) {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {


			@Override
			public void run() {


				timer.cancel();
				// Only a "washer_dryer" type keeps its own storage type; any other type, including
				// null, is stored as "washer-nfc".
				if (type != null && type.equalsIgnoreCase("washer_dryer")) {
					Persistence.insertNFCStorablePrograms(result, ((Activity) view).getApplicationContext(), uid, type);

				}else {
					Persistence.insertNFCStorablePrograms(result, ((Activity) view).getApplicationContext(), uid, "washer-nfc");
				}

				CandyDataManager.updateAppStatus( "already.enrolled.something", (Activity) view);


				((Activity) view).runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// Registering before the refresh lets its completion reach
						// onRefreshCompleted.
						Utility.getSharedDataManager((Activity) view).registerForNotification(NFC_OnlineApplianceCreator.this);
						Utility.getSharedDataManager((Activity) view).refreshConfiguredAppliances(NFC_OnlineApplianceCreator.this);
					}
				});
				

			}
		}, 500 );




	}

	/**
	 * Reported as a creation failure although the appliance is already saved locally.
	 */
	@Override
	public void onProgramsDownloadFail(Throwable throwable) {
		String general_error = ((Activity) view).getString(R.string.GEN_ERROR);
		String description = ((Activity) view).getString(R.string.CHECKCONN);
		this.view.onCreationFailed(general_error, description);
	}


	
	/**
	 * Extended programs are stored under the original type, with the view itself passed as
	 * Context.
	 */
	@Override
	public void onStorableProgramsDownloaded(final List<CandyNFCStorableProgram> result) {
	

		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {


			@Override
			public void run() {


				timer.cancel();
				Persistence.insertNFCStorableExtendedPrograms(result, (Context) view, uid, type);

				CandyDataManager.updateAppStatus( "already.enrolled.something", (Activity) view);


				((Activity) view).runOnUiThread(new Runnable() {

					@Override
					public void run() {

						Utility.getSharedDataManager((Activity) view).registerForNotification(NFC_OnlineApplianceCreator.this);
						Utility.getSharedDataManager((Activity) view).refreshConfiguredAppliances(NFC_OnlineApplianceCreator.this);
					}
				});
				

			}
		}, 500 );

	}

	/**
	 * FAT programs are stored with no type argument.
	 */
	@Override
	public void onFatStorableProgramsDownloaded(List<CandyWasherNFCStorableProgram> result) {

		final List<CandyWasherNFCStorableProgram> finalRP = result;
		
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {


			@Override
			public void run() {


		
				timer.cancel();
				Persistence.insertNFCFATStorablePrograms(finalRP, ((Activity) view).getApplicationContext(), uid);
				
				CandyDataManager.updateAppStatus( "already.enrolled.something", (Activity) view);


				((Activity) view).runOnUiThread(new Runnable() {

					@Override
					public void run() {

						Utility.getSharedDataManager((Activity) view).registerForNotification(NFC_OnlineApplianceCreator.this);
						Utility.getSharedDataManager((Activity) view).refreshConfiguredAppliances(NFC_OnlineApplianceCreator.this);
					}
				});
				

			}
		}, 500 );
		
	
	}

	/**
	 * Drops the view reference when the screen is destroyed.
	 */
	public void onDestroy() {
		this.view = null;
		
	}



	/**
	 * Dishwasher programs are stored under the original type and then go through the same refresh
	 * step as the other download callbacks.
	 */
	@Override
	public void onProgramsDWDownloaded(List<CandyDishWasherNFCStorableProgram> result, Runnable afterRefreshRunnable) {
		final List<CandyDishWasherNFCStorableProgram> finalRP = result;
	
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {


			@Override
			public void run() {


		
				timer.cancel();
				Persistence.insertNFCDWStorablePrograms(finalRP, ((Activity) view).getApplicationContext(), uid, type);
				
				CandyDataManager.updateAppStatus( "already.enrolled.something", (Activity) view);


				((Activity) view).runOnUiThread(new Runnable() {

					@Override
					public void run() {

						Utility.getSharedDataManager((Activity) view).registerForNotification(NFC_OnlineApplianceCreator.this);
						Utility.getSharedDataManager((Activity) view).refreshConfiguredAppliances(NFC_OnlineApplianceCreator.this);
					}
				});
				

			}
		}, 500 );
		
	}



	/**
	 * A dishwasher download failure is reported exactly like a generic download failure.
	 */
	@Override
	public void onProgramsDWDownloadFail(Throwable e, Runnable afterRefreshRunnable) {
		onProgramsDownloadFail(e);
	}
	
}
