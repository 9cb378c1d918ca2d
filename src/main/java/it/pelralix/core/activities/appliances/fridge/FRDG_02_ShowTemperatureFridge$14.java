/*
 * Dialog button listener that turns ice drink mode on for the activity. It sets
 * iceDrinkModeActive, calls refreshForFridge so the screen shows the new state, then makes
 * warningTextView visible (0 is View.VISIBLE).
 */
package it.pelralix.core.activities.appliances.fridge;

import android.content.DialogInterface;

class FRDG_02_ShowTemperatureFridge$14
  implements DialogInterface.OnClickListener
{
  final FRDG_02_ShowTemperatureFridge activity;
  
  FRDG_02_ShowTemperatureFridge$14(FRDG_02_ShowTemperatureFridge activity)
  {
    this.activity = activity;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.iceDrinkModeActive = true;
    this.activity.refreshForFridge();
    this.activity.warningTextView.setVisibility(0);
  }
}
