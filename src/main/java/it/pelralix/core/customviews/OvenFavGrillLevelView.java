/*
 * Shows one grill level as a labelled square button and passes a tap, with the level's index, to
 * the favourites or quick-start oven activity given in init. init or initForPhone must run before
 * setLevelSelected, because they find the child views and load the drawables; initForPhone only
 * sets the phone flag and then calls init. How setLevelSelected looks depends on two things:
 * whether the activity is a favourites screen and whether the phone flag is set.
 */
package it.pelralix.core.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.oven.OVEN_02_QuickStartOven;
import it.pelralix.core.activities.appliances.oven.OVEN_02_QuickStartOvenPhone;
import it.pelralix.core.activities.appliances.oven.OVEN_03_FavoritesOven;
import it.pelralix.core.activities.appliances.oven.OVEN_03_FavoritesOvenPhone;
import it.pelralix.core.classes.utilities.CandyUIUtility;

public class OvenFavGrillLevelView extends RelativeLayout implements View.OnClickListener {

	private String	level;
	private Drawable	unselectedButtonPhone = null;
	private Drawable	selectedButtonPhone = null;
	private Drawable	unselectedButton = null;
	private Drawable	selectedButton = null;
	
	private ImageButton imgButton;
	private Activity delegate;
	private int index;
	private boolean phone;
	
	private TextView lblTitle;
	protected 	Context ctx;

	public OvenFavGrillLevelView(Context context) {
		super(context);

		// When handed an Activity, inflation uses the application context instead.
		if(context instanceof Activity){
			ctx = context.getApplicationContext();
		}else{
			ctx = context;
		}
		
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.oven_fav_grillevel_cell, this);
	}

	public OvenFavGrillLevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if(context instanceof Activity){
			ctx = context.getApplicationContext();
		}else{
			ctx = context;
		}

		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.oven_fav_grillevel_cell, this);
		
		// init loads these again according to the delegate's screen type, so these first values
		// are replaced.
		unselectedButton = getResources().getDrawable(R.drawable.oven_program_square_on);
		selectedButton = getResources().getDrawable(R.drawable.oven_program_square_off);
	}

	@Override
	public void onClick(View v) {
		if (delegate != null) {
			
			// Within each screen type the phone class is tested first so its own onSelectGrilLevel
			// runs; an activity of any other type ignores the tap.
			if(delegate instanceof OVEN_03_FavoritesOven){
				if(delegate instanceof OVEN_03_FavoritesOvenPhone){
					((OVEN_03_FavoritesOvenPhone)delegate).onSelectGrilLevel(index);					
				}else{
					((OVEN_03_FavoritesOven)delegate).onSelectGrilLevel(index);
				}
				
			}else if (delegate instanceof OVEN_02_QuickStartOven || delegate instanceof OVEN_02_QuickStartOvenPhone) {
				
				if(delegate instanceof OVEN_02_QuickStartOvenPhone){
					((OVEN_02_QuickStartOvenPhone)delegate).onSelectGrilLevel(index);
				}else{
					((OVEN_02_QuickStartOven) delegate).onSelectGrilLevel(index);
				}
				
			}
		}
	}

	public void init(String level, Activity delegate, int index) {
		this.level = level;
		this.delegate = delegate;
		this.index = index;
		
		// Favourites screens use the program squares and other screens the plain squares; in both,
		// the "on" image goes into unselectedButton and the "off" image into selectedButton.
		if (isFav(delegate)) {
			unselectedButton = getResources().getDrawable(R.drawable.oven_program_square_on);
			selectedButton = getResources().getDrawable(R.drawable.oven_program_square_off);
		} else {
			unselectedButton =	getResources().getDrawable(R.drawable.oven_square_on);
			selectedButton = getResources().getDrawable(R.drawable.oven_square_off);
		}

		// Phone drawables are loaded for every screen type, pairing "off" with unselected and "on"
		// with selected, the reverse of the tablet pairing.
		unselectedButtonPhone = getResources().getDrawable(R.drawable.oven_square_off);
		selectedButtonPhone = getResources().getDrawable(R.drawable.oven_square_on);
		
		
		wireUI();
		initUI();
	}

	
	
	/**
	 * True only for activities that are OVEN_03_FavoritesOven instances; quick-start screens give
	 * false.
	 */
	private boolean isFav(Activity delegate2) {
		if(delegate2 instanceof OVEN_03_FavoritesOven){
			return true;
		}else{
			return false;
		}
		
	}

	public void initForPhone(String level, Activity delegate, int index){
		phone = true;
		init(level,delegate, index);
	}
	
	private void wireUI() {
		imgButton = (ImageButton)findViewById(R.id.selection_button);
		imgButton.setOnClickListener(this);
		lblTitle = (TextView) findViewById(R.id.level_text);
	}

	private void initUI() {
		lblTitle.setText(level);
        CandyUIUtility.setFontCrosbell(lblTitle, ctx);
	}

	public void setLevelSelected(boolean selected) {
		boolean isFav = isFav(delegate);
		// On phones the on square marks the selected level. Favourites screens colour the selected
		// label blue, while quick-start screens invert the rule, giving the normal colour when
		// selected and blue when not.
		if(phone){
			imgButton.setImageDrawable(selected ? selectedButtonPhone : unselectedButtonPhone);
			if (isFav) {
				lblTitle.setTextColor(selected == true ? getResources().getColor(R.color.candy_blue) : getResources().getColor(R.color.pelralix_normalcolor));
			} else {				
				lblTitle.setTextColor(selected == false ? getResources().getColor(R.color.candy_blue) : getResources().getColor(R.color.pelralix_normalcolor));
			}
		}else{
			// On tablets both screen types swap images the same way, with selected showing
			// unselectedButton. Text colour is inverted between them: favourites show the normal
			// colour when selected, quick-start shows blue.
			if (isFav) {
				imgButton.setImageDrawable(selected ? unselectedButton : selectedButton);
				lblTitle.setTextColor(selected == true ? getResources().getColor(R.color.pelralix_normalcolor) : getResources().getColor(R.color.candy_blue));
			} else {
				imgButton.setImageDrawable(selected ? unselectedButton : selectedButton);
				lblTitle.setTextColor(selected == false ? getResources().getColor(R.color.pelralix_normalcolor) : getResources().getColor(R.color.candy_blue));
			}
		}
		
		
		
	}

}
