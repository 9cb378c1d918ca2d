/*
 * Caches one oven program cell's icon and button, together with the program last bound to it.
 */
package it.pelralix.core.classes;

import android.widget.ImageButton;
import android.widget.ImageView;

import it.pelralix.core.models.programs.CandyOvenProgram;

public class OvenProgramCellViewHolderPhone {

	public ImageView iconView;
	public ImageButton button;
	public boolean selected = false;
	public CandyOvenProgram model;

}
