/*
 * Phone-named subclass that adds nothing, inheriting all the home Wi-Fi switch screen's behaviour
 * unchanged.
 */
package it.pelralix.core.activities.enrollment;

import android.view.View;

import it.pelralix.core.interfaces.CandyEnrollmentInterface;

public class NRLM_03_05_WillSwitchWifiToHomeActivityPhone extends NRLM_03_05_WillSwitchWifiToHomeActivity implements View.OnClickListener, CandyEnrollmentInterface {

}
