/*
 * Phone variant of the register screen that adds a background image. initUI looks up its view,
 * onCreate posts the image load after the parent's setup, and onDestroy recycles the image before
 * the parent tears down.
 */
package it.pelralix.core.activities.outofthebox;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.connectionmanager.AuthLoginInterface;
import it.pelralix.core.connectionmanager.AuthRegisterInterface;
import it.pelralix.core.connectionmanager.AuthUserDataInterface;

public class OOTB_02_RegisterActivityPhone extends OOTB_02_RegisterActivity implements View.OnClickListener,
	AuthRegisterInterface, AuthLoginInterface, AuthUserDataInterface  {

	//LAYOUT BG
	private ImageView phoneBG;
	
	@Override
	public void initUI() {
		// The parent's views are set up first, then the background view is looked up.
		super.initUI();
		
		phoneBG = (ImageView)findViewById(R.id.activity_register_bg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CandyMemoryTool.postLoadImage(phoneBG, getResources(), R.drawable.phone_background, "register phone_background", this, true);		
	}
	
	@Override
	public void onDestroy() {
		// The image is released before super.onDestroy, and the field is cleared so nothing holds
		// on to the view.
		CandyMemoryTool.recycleImage(phoneBG);
		phoneBG = null;
		super.onDestroy();
	}
}
