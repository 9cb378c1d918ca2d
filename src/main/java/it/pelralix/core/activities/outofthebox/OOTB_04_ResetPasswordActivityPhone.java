/*
 * Phone variant of the password-reset request screen; it adds nothing to the inherited behaviour.
 */
package it.pelralix.core.activities.outofthebox;

import android.view.View;

import it.pelralix.core.connectionmanager.AuthPasswordResetInterface;

public class OOTB_04_ResetPasswordActivityPhone extends OOTB_04_ResetPasswordActivity implements View.OnClickListener,
	AuthPasswordResetInterface {}
