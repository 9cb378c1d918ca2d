/*
 * Subclass with no members of its own that repeats the listener and configuration interfaces its
 * parent already implements.
 */
package it.pelralix.core.activities.enrollment;

import android.view.View;

import it.pelralix.core.interfaces.CandyConfigurationInterface;

public class NRLM_03_07_SecurePasswordActivityPhone extends	NRLM_03_07_SecurePasswordActivity implements View.OnClickListener, CandyConfigurationInterface {}
