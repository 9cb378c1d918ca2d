/*
 * Phone variant of the welcome screen, with all behaviour inherited unchanged.
 */
package it.pelralix.core.activities.outofthebox;

import android.view.View;

public class OOTB_03_WelcomeActivityPhone extends OOTB_03_WelcomeActivity implements View.OnClickListener {}
