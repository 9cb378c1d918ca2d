/*
 * Landscape washer home screen that reuses AxiWasherHomeActivity's behaviour unchanged.
 */
package it.pelralix.core.axi.ui.activities;

public class AxiLandscapeWasherHomeActivity extends AxiWasherHomeActivity {
}
