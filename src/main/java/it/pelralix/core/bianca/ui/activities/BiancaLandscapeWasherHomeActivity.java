/*
 * Adds no code, so this screen behaves exactly like BiancaWasherHomeActivity.
 */
package it.pelralix.core.bianca.ui.activities;

public class BiancaLandscapeWasherHomeActivity extends BiancaWasherHomeActivity {
}
