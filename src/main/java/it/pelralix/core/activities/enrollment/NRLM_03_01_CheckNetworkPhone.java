/*
 * Declares no members of its own, so it behaves exactly like NRLM_03_01_CheckNetwork in every
 * lifecycle and discovery step.
 */
package it.pelralix.core.activities.enrollment;

import android.view.View;

import it.pelralix.core.interfaces.CandyEnrollmentInterface;
import it.pelralix.core.udpdiscovery.CandyUDPInterface;

public class NRLM_03_01_CheckNetworkPhone extends NRLM_03_01_CheckNetwork implements View.OnClickListener, CandyUDPInterface, CandyEnrollmentInterface {

}
