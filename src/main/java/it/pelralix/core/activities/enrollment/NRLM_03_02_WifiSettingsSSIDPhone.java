/*
 * Phone variant of the Wi-Fi settings screen. It adds nothing, so all form, sending and polling
 * behaviour comes from NRLM_03_02_WifiSettingsSSID.
 */
package it.pelralix.core.activities.enrollment;

import android.view.View;
import android.widget.TextView;

import it.pelralix.core.interfaces.CandyConfigurationInterface;
import it.pelralix.core.interfaces.CandyEnrollmentInterface;

public class NRLM_03_02_WifiSettingsSSIDPhone extends NRLM_03_02_WifiSettingsSSID implements View.OnClickListener,
TextView.OnEditorActionListener, CandyConfigurationInterface, CandyEnrollmentInterface{

}
