/*
 * Subclass with an empty body, so all its behaviour comes from
 * NRLM_04_01_CheckNetworkHomeActivity. The listed interfaces let it be passed wherever UDP, data
 * manager, appliance creation or enrollment callbacks are expected.
 */
package it.pelralix.core.activities.enrollment;

import android.view.View;

import it.pelralix.core.connectionmanager.ApplianceCreationInterface;
import it.pelralix.core.datamanager.CandyDataManagerInterface;
import it.pelralix.core.interfaces.CandyEnrollmentInterface;
import it.pelralix.core.udpdiscovery.CandyUDPInterface;

public class NRLM_04_01_CheckNetworkHomeActivityPhone extends
		NRLM_04_01_CheckNetworkHomeActivity implements View.OnClickListener,
		CandyUDPInterface, CandyDataManagerInterface,
		ApplianceCreationInterface, CandyEnrollmentInterface {}
