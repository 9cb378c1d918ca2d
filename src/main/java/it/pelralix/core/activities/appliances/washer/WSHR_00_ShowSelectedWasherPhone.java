/*
 * Phone-layout washer status screen that builds on the shared washer status activity. It adds the
 * phone background and shelf images on top of the base setup and frees them on destroy. It also
 * shows the read-only popup with the image that matches the washer's interface type. Speech input
 * runs from onClick through the recognizer activity to onActivityResult, then, after a timer
 * delay, to the UI thread, where a washer start command is queued.
 */
package it.pelralix.core.activities.appliances.washer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;
import it.pelralix.core.models.commands.CandyWasherCommand;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * class for showing the washer for phone
 * Activity Controller
 * 
 */
public class WSHR_00_ShowSelectedWasherPhone extends WSHR_00_ShowSelectedWasher implements View.OnClickListener, CandyApplianceStatusUpdateInterface,CandyApplianceCommandsExecutionInterface,CandyApplianceFoundStatusInterface {
	
	/**
	 * Compared against the clicked view in onClick to start speech recognition.
	 */
	private ImageButton btnMic;
	private ImageView phoneBG;
	private ImageView phoneTopShelf;
	private ImageView phoneBottomShelf;
	
	/**
	 * Runs the base setup first, then applies the phone appliance icon and looks up the three
	 * image views that onCreate fills and onDestroy recycles.
	 */
	@Override
	public void initUI(){
		super.initUI();
		CandyUIUtility.initApplianceIconPhone(this, "washer");
		
        this.phoneBG = (ImageView)this.findViewById(R.id.activity_show_washer_status_bg);
        this.phoneTopShelf = (ImageView)this.findViewById(R.id.activity_show_washer_status_top_shelf);
        this.phoneBottomShelf = (ImageView) this.findViewById(R.id.activity_show_washer_status_bg_bottom_shelf);
    }
    
	
	/**
	 * The base onCreate runs first, and the three image fields must already hold their views when
	 * the loads below are posted.
	 */
	@Override
    protected void onCreate(Bundle bundle){
		super.onCreate(bundle);
		 
		CandyMemoryTool.postLoadImage(this.phoneBG, this.getResources(), R.drawable.phone_background,"dishwasher status phone_background",this,true);
		CandyMemoryTool.postLoadImage(this.phoneBottomShelf, this.getResources(), R.drawable.phone_foreground_detail_bottom,"dishwasher status phone_foreground_detail_bottom",this,true);
		CandyMemoryTool.postLoadImage(this.phoneTopShelf, this.getResources(), R.drawable.phone_foreground_detail_top,"dishwasher status phone_foreground_detail_top",this,false);
    }
	
	/**
	 * Recycles the image bitmaps and the phone appliance view before the base teardown, then drops
	 * the references so the views are not held after destruction.
	 */
	@Override
	protected void onDestroy(){
		CandyMemoryTool.recycleImage(phoneBG);
		CandyMemoryTool.recycleImage(phoneTopShelf);
		CandyMemoryTool.recycleImage(phoneBottomShelf);
		CandyMemoryTool.recycleAppliancePhoneView(this);
		phoneBG = null;
		phoneTopShelf = null;
		phoneBottomShelf = null;
		super.onDestroy();
	}
	
	// override to 3d / 4d image of the washer in the popup
		
	protected void showPopupReadonly(){
		if (this.viewPopupReadOnly.getVisibility() == View.VISIBLE){
			return;
		}
		else if (!this.isNoMore() && this.shown == false){
			int rsrc = this.resourceForInterface();
			CandyMemoryTool.postLoadImage(this.imagePopup, this.getResources(),rsrc," showPopupReadonly",this,false);
			this.viewPopupReadOnly.setVisibility(View.VISIBLE);
			this.checkNoMore.setChecked(this.isNoMore());
			this.shown = true;
		}
	}
	
	/**
	 * Unlike showPopupReadonly, this ignores both isNoMore and shown, so the popup can be reopened
	 * on demand. The visibility check still prevents a second image load while it is open.
	 */
	protected void showPopupReadonlyOnDemand(){
		super.showPopupReadonlyOnDemand();
		
		if (this.viewPopupReadOnly.getVisibility() == View.VISIBLE){
			return;
		}
		
		int rsrc = this.resourceForInterface();
		CandyMemoryTool.postLoadImage(this.imagePopup, this.getResources(),rsrc," showPopupReadonlyOnDemand",this,false);
		this.viewPopupReadOnly.setVisibility(View.VISIBLE);
		this.checkNoMore.setChecked(this.isNoMore());
		this.shown = true;
	}
	
	/**
	 * Chooses the popup image from washer.interfaceType, ignoring case. Null or "3d" gives the 3D
	 * image, "4d" gives the 4D image, and any other value gives 0.
	 */
	private int resourceForInterface(){
		if (this.washer.interfaceType == null){
			return R.drawable.popupwasher_3d;
		}else if (this.washer.interfaceType.equalsIgnoreCase("3d")){
			return R.drawable.popupwasher_3d;
		}
		else if (this.washer.interfaceType.equalsIgnoreCase("4d")){
			return R.drawable.popupwasher_4d;
		}
		
		return 0;
	}
	
	@Override
	protected void closereadyonlypopup(){
		// Recycles the popup bitmap after the base class closes the popup; both show methods load
		// it again each time it opens.
		super.closereadyonlypopup();
		CandyMemoryTool.recycleImage(imagePopup);
	}
	
	/**
	 * onClick handler
	 * 
	 */
	public void onClick(View view){
		super.onClick(view);
		if (view == this.btnMic){
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	        // Specify the language model used for voice recognition language
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			startActivityForResult(intent,13);
		}      
	}
	
    //handle the result from the speech recognization
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
    	// Request code 13 must match the one passed to startActivityForResult in onClick; 12 is the
    	// synced-drying screen's, handled by the base class.
    	if (requestCode == 13 && resultCode == Activity.RESULT_OK){
    		ArrayList<String> res = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
    		// Only the first recognition result is checked, by substring, so any phrase containing
    		// "delicati" matches.
    		String word = res.get(0);
    		if (word.contains("delicati")){
    			Toast.makeText(this, "OK", Toast.LENGTH_LONG).show();
    			
    			// One-shot timer: after 500 ms its thread calls __goProgram, then cancels the
    			// timer so that thread ends.
    			final Timer timer = new Timer();
    			timer.schedule(new TimerTask()
    			{
    				
    				@Override
    				public void run() {				
    					__goProgram();			
    					timer.cancel();
    				}	
    			}, 500);
    		}
    	}
		// Reached for every request code, including 13, so the base class sees all results.
		super.onActivityResult(requestCode, resultCode, intent);  
    }
	
	/**
	 * The timer task runs off the UI thread, so the command is built and enqueued through
	 * runOnUiThread. It sets selector position 12, temperature 40 and start, and targets this
	 * screen's washer.
	 */
	private void __goProgram(){
		this.runOnUiThread(new Runnable(){
			public void run(){
				CandyWasherCommand com = new CandyWasherCommand();
				com.selectorPosition = 12;
				com.temperature = 40;
				com.start = true;
				com.appliance = WSHR_00_ShowSelectedWasherPhone.this.washer;
				WSHR_00_ShowSelectedWasherPhone.this.washer.enqueueCommand(com);
			}
		});
	}
}
