/*
 * Phone variant of the profile editor that also finds a background and a shelf image. It loads the
 * background after creation and recycles it when the activity is destroyed.
 */
package it.pelralix.core.appliances;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.interfaces.UserUpdateInterface;

public class APP_06_EditProfileActivityPhone extends APP_06_EditProfileActivity implements View.OnClickListener, UserUpdateInterface {

	private ImageView phoneBG;
	private ImageView phoneTopShelf;
	
	@Override
	public void initUI() {
		super.initUI();
		
		this.phoneBG = (ImageView) findViewById(R.id.activity_edit_profile_bg);
		this.phoneTopShelf = (ImageView) findViewById(R.id.activity_app_06_bancone);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Depends on initUI having already looked up phoneBG by the time this runs.
		CandyMemoryTool.postLoadImage(this.phoneBG, getResources(), R.drawable.phone_fullcolor_background, "dishwasher status phone_background", this, false);
	}
	
	

	@Override
	public void onDestroy() {

		// The image is recycled and both references cleared before super.onDestroy runs.
		CandyMemoryTool.recycleImage(this.phoneBG);
		
		this.phoneBG = null;
		this.phoneTopShelf = null;

		super.onDestroy();
		
	}

	
	
	
	
	
	
	
}
