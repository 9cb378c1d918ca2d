/*
 * Subclass with no members, so all its behaviour comes from
 * NRLM_03_06_DirectConnectionNotesActivity.
 */
package it.pelralix.core.activities.enrollment;

import android.view.View;

public class NRLM_03_06_DirectConnectionNotesActivityPhone extends NRLM_03_06_DirectConnectionNotesActivity implements View.OnClickListener {}
