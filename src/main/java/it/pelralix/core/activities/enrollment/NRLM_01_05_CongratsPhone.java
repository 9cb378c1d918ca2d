/*
 * Phone variant of the congratulations screen, with all behavior inherited unchanged.
 */
package it.pelralix.core.activities.enrollment;

import android.view.View;

public class NRLM_01_05_CongratsPhone extends NRLM_01_05_Congrats implements View.OnClickListener {
	
}
