/*
 * Click listener that keeps the activity passed to its constructor and forwards every tap on its
 * view to that activity's fastCoolModeButtonTapped.
 */
package it.pelralix.core.activities.appliances.fridge;

import android.view.View;

class FRDG_02_ShowTemperatureFridge$10
  implements View.OnClickListener
{
  final FRDG_02_ShowTemperatureFridge activity;
  
  FRDG_02_ShowTemperatureFridge$10(FRDG_02_ShowTemperatureFridge activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    this.activity.fastCoolModeButtonTapped();
  }
}
