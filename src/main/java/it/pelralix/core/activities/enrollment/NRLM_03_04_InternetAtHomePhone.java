/*
 * Phone variant chosen by Utility.detectPhone; inherits all behaviour unchanged.
 */
package it.pelralix.core.activities.enrollment;

import android.view.View;

public class NRLM_03_04_InternetAtHomePhone extends NRLM_03_04_InternetAtHome implements View.OnClickListener {


}
