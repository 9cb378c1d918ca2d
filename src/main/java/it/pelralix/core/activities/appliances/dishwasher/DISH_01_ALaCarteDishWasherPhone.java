/*
 * Phone layout of the a-la-carte dishwasher step, where five image buttons toggle string tags in a
 * selection list. That list decides whether nextContainer is shown and is what getModelContainer
 * hands back. initUI binds the buttons and the three shelf images, onCreate posts the image loads
 * after super.onCreate, and onDestroy recycles them before super.onDestroy. Each click goes
 * through super.onClick first, then toggle applies the rule that glasses and baby bottles exclude
 * each other and flips the tag.
 */
package it.pelralix.core.activities.appliances.dishwasher;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.customviews.CandyDishDroppableInterface;
import it.pelralix.core.customviews.CandyOptionDelegate;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.interfaces.CandyFragmentDelayInterface;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;

import java.util.ArrayList;

public class DISH_01_ALaCarteDishWasherPhone extends DISH_01_ALaCarteDishWasher
                                             implements View.OnClickListener, CandyOptionDelegate, CandyApplianceCommandsExecutionInterface,
                                                        CandyApplianceStatusUpdateInterface, CandyFragmentDelayInterface, CandyDishDroppableInterface
{
    /**
     * onClick compares the clicked view against these fields by identity, so each one must be
     * bound in initUI before any click arrives.
     */
    private ImageButton imageButtonPot, imageButtonPlate1, imageButtonPlate2, imageButtonBiberon, imageButtonCrystal;
    private Drawable selectedDrawable;
    /**
     * Holds the selected tags in click order. No tag appears twice, because toggle removes a tag
     * that is already present instead of adding it again.
     */
    private ArrayList<String>dishSelectedWasherModel;

    private ImageView phoneBG;
    private ImageView phoneTopShelf;
    private ImageView phoneBottomShelf;

	@Override
	protected void initUI() {
		super.initUI();
        CandyUIUtility.initApplianceIconPhone(this, "dishwasher");
        
        imageButtonPot = (ImageButton) findViewById(R.id.activity_dishwasher_01_alacarte_step1_imagebutton_pot);
        imageButtonPot.setOnClickListener(this);
        
        imageButtonPlate1 = (ImageButton) findViewById(R.id.activity_dishwasher_01_alacarte_step1_imagebutton_plate1);
        imageButtonPlate1.setOnClickListener(this);
        
        imageButtonPlate2 = (ImageButton) findViewById(R.id.activity_dishwasher_01_alacarte_step1_imagebutton_plate2);
        imageButtonPlate2.setOnClickListener(this);
        
        imageButtonBiberon = (ImageButton) findViewById(R.id.activity_dishwasher_01_alacarte_step1_imagebutton_biberon);
        imageButtonBiberon.setOnClickListener(this);
        
        imageButtonCrystal = (ImageButton) findViewById(R.id.activity_dishwasher_01_alacarte_step1_imagebutton_crystal);
        imageButtonCrystal.setOnClickListener(this);
        
        // Each selected button gets its own copy of this drawable as its background. Deselected
        // buttons get a null background.
        selectedDrawable = getResources().getDrawable(R.drawable.detail_button_square_off);
        // Recreated on every initUI call, so any earlier selection is dropped whenever the UI is
        // rebuilt.
        dishSelectedWasherModel = new ArrayList<String>();
        
        phoneBG = (ImageView) findViewById(R.id.activity_dishwasher_alacarte_bg);
        phoneTopShelf = (ImageView) findViewById(R.id.activity_dishwasher_alacarte_top_shelf);
        phoneBottomShelf = (ImageView) findViewById(R.id.activity_dishwasher_alacarte_bottom_shelf);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        CandyMemoryTool.postLoadImage(phoneBG, getResources(), R.drawable.phone_background, "dishwasher status phone_background", this, true);
        CandyMemoryTool.postLoadImage(phoneBottomShelf, getResources(), R.drawable.phone_foreground_detail_bottom, "dishwasher status phone_foreground_detail_bottom", this, true);
        CandyMemoryTool.postLoadImage(phoneTopShelf, getResources(), R.drawable.phone_foreground_detail_top, "dishwasher status phone_foreground_detail_top", this, false);
        
    }
    
    @Override
    protected void onDestroy() {
        
        // The images are recycled and the fields cleared before super.onDestroy runs.
        CandyMemoryTool.recycleImage(phoneBG);
        CandyMemoryTool.recycleImage(phoneTopShelf);
        CandyMemoryTool.recycleImage(phoneBottomShelf);
        CandyMemoryTool.recycleAppliancePhoneView(this);
        phoneBG = null;
        phoneTopShelf = null;
        phoneBottomShelf = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, so its own views still work; only these five
        // buttons reach toggle.
        super.onClick(v);
        
        if (v == imageButtonPot)
        {
            toggle(imageButtonPot, "CandyDroppablePot");
        }
        else if (v == imageButtonPlate1)
        {
            toggle(imageButtonPlate1, "CandyDroppableDishes1");
        }
        else if (v == imageButtonPlate2)
        {
            toggle(imageButtonPlate2, "CandyDroppableDishes2");
        }
        else if (v == imageButtonBiberon)
        {
            toggle(imageButtonBiberon, "CandyDroppablebabyBottle");
        }
        else if (v == imageButtonCrystal)
        {
            toggle(imageButtonCrystal, "CandyDroppableGlasses");
        }
    }
    
    /**
     * A refused drop shows the message and returns before touching the list, the background or
     * nextContainer. For example, from [] a pot click gives [CandyDroppablePot], a selected
     * background and a visible next. A second pot click gives [], a null background and an
     * invisible next.
     */
    private void toggle(ImageButton button, String tag)
    {
        if(!dropAllowed(tag))
        {
            showMessage();
            return;
        }
        
        if(dishSelectedWasherModel.contains(tag))
        {
            dishSelectedWasherModel.remove(tag);
            button.setBackground(null);
        }
        else
        {
            dishSelectedWasherModel.add(tag);
            button.setBackground(selectedDrawable.getConstantState().newDrawable(getResources()));
        }

        // Next is visible only while at least one tag is selected.
        if ((dishSelectedWasherModel != null) && (dishSelectedWasherModel.size() > 0))
        {
            nextContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            nextContainer.setVisibility(View.INVISIBLE);
        }
    }

    // glasses and baby bottles cannot be selected together
    private boolean dropAllowed(String tag)
    {
        // Only the opposite tag is checked, so deselecting glasses or baby bottle is always
        // allowed. Every other tag is always allowed. With [CandyDroppableGlasses] selected, the
        // tag CandyDroppablebabyBottle returns false.
        boolean answer = true;

        if(tag.equals("CandyDroppableGlasses"))
        {
            if(dishSelectedWasherModel.contains("CandyDroppablebabyBottle"))
                answer = false;
        }
        else if(tag.equals("CandyDroppablebabyBottle"))
        {
            if(dishSelectedWasherModel.contains("CandyDroppableGlasses"))
                answer = false;
        }

        return answer;
    }

    @Override
    protected ArrayList<String> getModelContainer()
    {
        // A new list is returned on each call, so callers that change it leave the selection state
        // untouched.
        ArrayList<String> list = new ArrayList<String>();
        
        for(String tag : dishSelectedWasherModel)
        {
            list.add(tag);
        }
        
        return list;
    }

}
