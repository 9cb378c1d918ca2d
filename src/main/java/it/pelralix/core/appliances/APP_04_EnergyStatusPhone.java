/*
 * Phone variant of the energy status screen; inherits all behaviour unchanged.
 */
package it.pelralix.core.appliances;

import android.view.View;

public class APP_04_EnergyStatusPhone extends APP_04_EnergyStatus implements View.OnClickListener{

}
