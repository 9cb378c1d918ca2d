/*
 * Phone variant of the register and login screen; it adds no members and inherits all behaviour
 * from OOTB_01_RegisterLoginActivity unchanged.
 */
package it.pelralix.core.activities.outofthebox;

import android.view.View;

import it.pelralix.core.connectionmanager.AuthLoginInterface;
import it.pelralix.core.connectionmanager.AuthUserDataInterface;
import it.pelralix.core.datamanager.CandyDataManagerInterface;
import it.pelralix.core.interfaces.AuthUserAppliancesInterface;

public class OOTB_01_RegisterLoginActivityPhone extends OOTB_01_RegisterLoginActivity implements 
	View.OnClickListener,
	AuthLoginInterface,
	AuthUserDataInterface,
	AuthUserAppliancesInterface,
	CandyDataManagerInterface {}
