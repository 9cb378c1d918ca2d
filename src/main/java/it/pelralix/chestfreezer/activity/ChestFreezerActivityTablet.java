/*
 * Tablet variant of the main activity that keeps all behaviour of ChestFreezerActivity, adding
 * nothing to onCreate.
 */
package it.pelralix.chestfreezer.activity;

import android.os.Bundle;

import it.pelralix.chestfreezer.view.ChestFreezerHome;

public class ChestFreezerActivityTablet extends ChestFreezerActivity implements ChestFreezerHome.OnFragmentInteractionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}
			
}
