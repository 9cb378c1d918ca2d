/*
 * Adds nothing to NautilusActivity. HNautilusWasherHardnessActivity extends it.
 */
package it.pelralix.core.hnautilus.ui.activities;

import it.pelralix.core.nautilus.ui.activities.NautilusActivity;

public class HNautilusActivity extends NautilusActivity {
}
