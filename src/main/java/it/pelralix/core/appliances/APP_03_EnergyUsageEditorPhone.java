/*
 * Phone variant of the energy usage editor; inherits all behaviour unchanged.
 */
package it.pelralix.core.appliances;

import android.view.View;

public class APP_03_EnergyUsageEditorPhone extends APP_03_EnergyUsageEditor implements View.OnClickListener{

}
