/*
 * Adds no behaviour. It runs HNautilusWasherHomeActivity's logic under a separate activity class.
 */
package it.pelralix.core.hnautilus.ui.activities;

public class LandscapeHomeActivity extends HNautilusWasherHomeActivity {

}
