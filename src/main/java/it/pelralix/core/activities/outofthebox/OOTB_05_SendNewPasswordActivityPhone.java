/*
 * Phone variant of the new-password screen; it inherits every step of the reset and login flow
 * from its parent unchanged.
 */
package it.pelralix.core.activities.outofthebox;

import android.view.View;

import it.pelralix.core.connectionmanager.AuthLoginInterface;
import it.pelralix.core.connectionmanager.AuthSendNewPasswordInterface;

public class OOTB_05_SendNewPasswordActivityPhone extends OOTB_05_SendNewPasswordActivity implements View.OnClickListener,
	AuthSendNewPasswordInterface, AuthLoginInterface {}
