/*
 * Caches both halves of a two-sided oven program cell, so the adapter can show one side per row
 * without repeated view lookups.
 */
package it.pelralix.core.classes;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import it.pelralix.core.models.programs.CandyOvenProgram;

public class OvenProgramCellViewHolder {

	public View rightContainer;
	public TextView rightTextViewItem;
	public ImageView rightIconView; 
	public ImageButton rightButton;

	public View leftContainer;
	public TextView leftTextViewItem;
	public ImageView leftIconView; 
	public ImageButton leftButton;


	/**
	 * True while the left container is the visible one, and false for a new holder.
	 */
	public boolean isLeft = false;
	public boolean selected = false;
	public CandyOvenProgram model; 


}
