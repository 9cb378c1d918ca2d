/*
 * Phone variant; adds nothing to the inherited download screen.
 */
package it.pelralix.core.activities.enrollment;

import android.view.View;

public class NRLM_MW_DownloadMWDataPhone extends NRLM_MW_DownloadMWData implements View.OnClickListener {

}
