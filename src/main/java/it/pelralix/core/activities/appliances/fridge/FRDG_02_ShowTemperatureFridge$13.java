/*
 * Dialog button listener tied to the activity; its onClick is empty, so pressing that dialog
 * button changes none of the activity's state.
 */
package it.pelralix.core.activities.appliances.fridge;

import android.content.DialogInterface;

class FRDG_02_ShowTemperatureFridge$13
  implements DialogInterface.OnClickListener
{
  final FRDG_02_ShowTemperatureFridge activity;
  
  FRDG_02_ShowTemperatureFridge$13(FRDG_02_ShowTemperatureFridge activity)
  {
    this.activity = activity;
  }
  
  public void onClick(DialogInterface dialog, int which) {}
}
