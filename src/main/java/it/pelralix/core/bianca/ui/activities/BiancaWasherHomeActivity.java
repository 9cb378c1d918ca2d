/*
 * Adds no code; every behaviour comes from AbWasherHomeActivity.
 */
package it.pelralix.core.bianca.ui.activities;

import it.pelralix.core.axibianca.ui.activities.AbWasherHomeActivity;

public class BiancaWasherHomeActivity extends AbWasherHomeActivity {

}
