/*
 * Phone variant of the confirmation screen, with all behavior inherited unchanged.
 */
package it.pelralix.core.activities.enrollment;

import android.view.View;

public class NRLM_01_04_RegisterApplianceConfirmActivityPhone extends NRLM_01_04_RegisterApplianceConfirmActivity implements View.OnClickListener {
	
}
