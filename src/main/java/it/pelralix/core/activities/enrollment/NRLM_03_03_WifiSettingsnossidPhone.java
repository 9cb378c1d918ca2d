/*
 * Phone variant of the network settings screen, chosen by Utility.detectPhone; it adds nothing and
 * inherits all of its parent's behaviour.
 */
package it.pelralix.core.activities.enrollment;

import android.view.View;

import it.pelralix.core.interfaces.CandyConfigurationInterface;
import it.pelralix.core.interfaces.CandyEnrollmentInterface;

public class NRLM_03_03_WifiSettingsnossidPhone extends NRLM_03_03_WifiSettingsnossid implements View.OnClickListener,CandyConfigurationInterface,CandyEnrollmentInterface {


}
