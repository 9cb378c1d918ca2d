/*
 * Base activity for these screens that adds nothing of its own; every behaviour comes from
 * AbActivity.
 */
package it.pelralix.core.bianca.ui.activities;

import it.pelralix.core.axibianca.ui.activities.AbActivity;

public class BiancaActivity extends AbActivity {

}
