/*
 * Click listener for waking the fridge. It builds the activity's fixed wake-up command (options
 * off, fridge 5, freezer 18, child lock unchanged) and passes it to
 * FRDG_02_ShowTemperatureFridge.access$400.
 */
package it.pelralix.core.activities.appliances.fridge;

import android.view.View;

import it.pelralix.core.models.commands.CandyFridgeCommand;

class FRDG_02_ShowTemperatureFridge$5
  implements View.OnClickListener
{
  final FRDG_02_ShowTemperatureFridge activity;
  
  FRDG_02_ShowTemperatureFridge$5(FRDG_02_ShowTemperatureFridge activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    CandyFridgeCommand wakeUpCommand = this.activity.getWakeUpCommand();
    FRDG_02_ShowTemperatureFridge.access$400(this.activity, wakeUpCommand);
  }
}
