/*
 * Sets the washer's programs-ready flag to true when run.
 */
package it.pelralix.core.bianca.model;

class ResetFlagRunnable implements Runnable {

    final BiancaWasher washer;


    ResetFlagRunnable(BiancaWasher appliance) {
        this.washer = appliance;
    }

    @Override
    public void run() {
        BiancaWasher.setProgramsReady(washer, true);
    }

}
