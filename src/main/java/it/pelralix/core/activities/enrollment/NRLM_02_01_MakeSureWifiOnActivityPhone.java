/*
 * Phone variant of the Wi-Fi reminder screen, with all behaviour inherited unchanged.
 */
package it.pelralix.core.activities.enrollment;

import android.view.View;

public class NRLM_02_01_MakeSureWifiOnActivityPhone extends NRLM_02_01_MakeSureWifiOnActivity implements View.OnClickListener {

}
