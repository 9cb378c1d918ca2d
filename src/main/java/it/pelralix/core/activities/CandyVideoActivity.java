/*
 * Full-screen kiosk video screen whose completion listener restarts the video so it loops without
 * controls, and which consumes the power key event. Tapping the button pauses playback, starts the
 * idle checker and finishes without a transition. onStop stops playback and drops the VideoView
 * reference, and onRestart runs initUI again to look up the view and resume playing.
 */
package it.pelralix.core.activities;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import it.pelralix.core.R;
import it.pelralix.core.classes.CandyIdleChecker;
import it.pelralix.core.classes.utilities.CandyUIUtility;

import java.lang.reflect.Method;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity that plays a video in a loop until the user taps the button
 *
 */
public class CandyVideoActivity extends Activity implements View.OnClickListener{

    private Button button1;
    private KeyguardManager keyguardManager;
    private VideoView videoHolder;
    private KeyguardManager.KeyguardLock lock;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        initUI();

		CandyUIUtility.fullkiosk(this);

    }

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
    protected void onPause() {
        super.onPause();
    }

    @Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
	    // Returning true marks the power key as handled, so it skips this activity's default
	    // dispatch.
	    if(event.getKeyCode() == KeyEvent.KEYCODE_POWER)
	       return true;
	    
	    return super.dispatchKeyEvent(event);
	}


	private void initUI() {

		this.videoHolder = (VideoView) findViewById(R.id.videoview);
		// A null media controller means no playback controls are shown.
		videoHolder.setMediaController(null);
	    videoHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				videoHolder.start();
			}
		});
		videoHolder.start();
		
		

        this.button1 = (Button) findViewById(R.id.button1);
        this.button1.setOnClickListener(this);
	}


	 @Override
	  public void onBackPressed(){
	    super.onBackPressed();
	  }
	
	 @Override
	    public void onWindowFocusChanged(boolean hasFocus) {
	        if(!hasFocus) {
	            try{
	                // Same reflective status bar collapse as the base activity; any exception is
	                // ignored.
	                Object sbservice = getSystemService("statusbar");
	                Class.forName("android.app.StatusBarManager");
	                Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
	                Method collapse = statusbarManager.getMethod("collapsePanels");
	                collapse.setAccessible(true);
	                collapse.invoke(sbservice);
	            }catch(Exception ex){
	            }
	        }
	    }


	@Override
	public void onClick(View v) {

    	if (v == this.button1) {
    		this.videoHolder.pause();

			// The idle checker is restarted before finishing, so idle timing resumes once the
			// video is dismissed.
			CandyIdleChecker.getInstance(this.getApplicationContext());
			CandyIdleChecker.startCheck();

    		finish();
			overridePendingTransition(0, 0);

    	}
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		// Needed because onStop set videoHolder to null. initUI looks the view up again and
		// restarts playback.
		initUI();
	}


	@Override
	protected void onStop() {
		// Playback is released when the activity stops and started again in onRestart.
		videoHolder.stopPlayback();
		
		videoHolder = null;
		
		super.onStop();
	}
	
	
}
