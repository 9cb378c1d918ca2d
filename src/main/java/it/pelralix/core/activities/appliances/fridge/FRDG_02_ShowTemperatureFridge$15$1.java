/*
 * Runnable that passes the enclosing task's activity and command to
 * FRDG_02_ShowTemperatureFridge.access$500; that task posts it to the UI thread.
 */
package it.pelralix.core.activities.appliances.fridge;

class FRDG_02_ShowTemperatureFridge$15$1
  implements Runnable
{
  final FRDG_02_ShowTemperatureFridge$15 task;
  
  FRDG_02_ShowTemperatureFridge$15$1(FRDG_02_ShowTemperatureFridge$15 task)
  {
    this.task = task;
  }
  
  public void run()
  {
    FRDG_02_ShowTemperatureFridge.access$500(this.task.activity, this.task.command);
  }
}
