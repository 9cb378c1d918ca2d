/*
 * Adds nothing; the parent's behavior, including its runtime phone-or-tablet layout choice, is
 * inherited unchanged.
 */
package it.pelralix.core.activities.enrollment;

import android.view.View;

import it.pelralix.core.interfaces.CandyEnrollmentInterface;

public class NRLM_02_02_WillSwitchWifiActivityPhone extends NRLM_02_02_WillSwitchWifiActivity
								      implements View.OnClickListener, CandyEnrollmentInterface
{

}
