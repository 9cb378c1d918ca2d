/*
 * Subclasses the core pre-splash activity and overrides its initONESignal hook with an empty body,
 * so that step does nothing here.
 */
package it.hoover.wizard;

public class PreSplash extends it.pelralix.core.activities.PreSplash {
    @Override
    protected void initONESignal() {

    }
}
