/*
 * Common base activity for the Axi screens, with nothing added to AbActivity.
 */
package it.pelralix.core.axi.ui.activities;

import it.pelralix.core.axibianca.ui.activities.AbActivity;

public class AxiActivity extends AbActivity {
}
