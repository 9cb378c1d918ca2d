/*
 * Timer task that holds an activity and a command. When the Timer fires on its own background
 * thread, run posts a FRDG_02_ShowTemperatureFridge$15$1 through runOnUiThread, so the command is
 * handled on the UI thread.
 */
package it.pelralix.core.activities.appliances.fridge;

import it.pelralix.core.models.commands.CandyFridgeCommand;

import java.util.TimerTask;

class FRDG_02_ShowTemperatureFridge$15
  extends TimerTask
{
  final FRDG_02_ShowTemperatureFridge activity;
  final CandyFridgeCommand command;
  
  FRDG_02_ShowTemperatureFridge$15(FRDG_02_ShowTemperatureFridge activity, CandyFridgeCommand command)
  {
    this.activity = activity;
    this.command = command;
  }
  
  public void run()
  {
    this.activity.runOnUiThread(new FRDG_02_ShowTemperatureFridge$15$1(this));
  }
}
