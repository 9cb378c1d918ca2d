/*
 * Phone variant that inherits all registration behaviour unchanged.
 */
package it.pelralix.core.activities.enrollment;

import android.view.View;

public class NRLM_01_02_RegisterApplianceDataActivityPhone extends NRLM_01_02_RegisterApplianceDataActivity implements View.OnClickListener {
		


}
