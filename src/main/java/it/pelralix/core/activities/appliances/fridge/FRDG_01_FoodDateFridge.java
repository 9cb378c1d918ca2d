/*
 * Reads the shared fridge model and, on every resume, switches the menu and settings panels by the
 * model's active flag, using the fridge status layout. The temperature button opens the
 * temperature screen. The child lock button only flips a flag kept on this screen and sends no
 * command to the fridge.
 */
package it.pelralix.core.activities.appliances.fridge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyAppliance;

public class FRDG_01_FoodDateFridge extends CandyActivity implements View.OnClickListener
{
    /*
     * 
     * OBJECTS
     *
     */
    private CandyAppliance model;
    
    
    /*
     *
     * IMAGE BUTTONS
     *
     */
    private ImageButton imageButtonTemperature;
    private ImageButton imageButtonChildlock;
    private ImageButton imageButtonFooddate;
    private ImageButton imgBtnStop;
    private ImageButton imageButtonSettings;
    private Button      buttonSettings;

    
    
    /*
     *
     * TEXTS
     *
     */
    private TextView                       textTemperature;
    private TextView                       childLock;
    private TextView                       foodDate;
    
    
    /*
     * 
     * VIEWS
     * 
     */
    private View                           viewMenuContainer;
    private View                           viewSettingContainer;
    
    
    /*
     * 
     * BOOLEANS
     * 
     */
    private boolean                        childlock_status;

    
    
    /**
     * Order: the layout is set first, then the model is read from the shared data manager, then
     * initUI runs; onResume needs the model already set.
     */
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_fridge_00_status);
        
        
        model = Utility.getSharedDataManager(this).getFridge();
        
        
        initUI();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        updateFridgeStatus();
    }
    
    /**
     * An inactive fridge shows both the menu and the settings panel; an active one hides the menu
     * but keeps its space, and removes the settings panel from the layout.
     */
    private void updateFridgeStatus()
    {
        if(!model.active)
        {
            viewMenuContainer.setVisibility(View.VISIBLE);
            viewSettingContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            viewMenuContainer.setVisibility(View.INVISIBLE);
            viewSettingContainer.setVisibility(View.GONE);
        }
    }

    private void initUI() 
    {
    }

    
    
    private void updateChildlockButton()
    {
    }
    
    private void showFooddate()
    {
    }
    
    /**
     * Always opens the tablet temperature screen, unlike the status screen, which picks the class
     * by device type.
     */
    private void showTemperature()
    {
        Intent showTemperatureFridge = new Intent(getApplicationContext(), FRDG_02_ShowTemperatureFridge.class);
        startActivity(showTemperatureFridge);
        overridePendingTransition(0, 0);
    }
    
    /**
     * Only the local flag flips; no command reaches the fridge.
     */
    private void childlock()
    {
        childlock_status = !childlock_status;
        updateChildlockButton();
    }
    
    @Override
    public void onClick(View v)
    {
        // The stop and settings buttons share an empty branch, so clicking them does nothing here.
        if(v == imageButtonTemperature)
        {
            showTemperature();
        }
        else if(v == imgBtnStop || v == imageButtonSettings)
        {
        }
        else if(v == imageButtonFooddate)
        {
            showFooddate();
        }
        else if(v == imageButtonChildlock)
        {
            childlock();
        }
    } 
}
