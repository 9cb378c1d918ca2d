/*
 * Chooses how to check whether the washer is reachable, once DelayedPresenceCheck's delay has
 * passed. In demo mode it reports presence at once. On a local-network address it runs the local
 * search. Otherwise it runs the remote check.
 */
package it.pelralix.core.bianca.model;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;

class PresenceCheck implements Runnable {

    final DelayedPresenceCheck delayed;

    PresenceCheck(DelayedPresenceCheck o) {
        delayed = o;
    }

    @Override
    public void run() {
        if(CandyApplication.isDemo(BiancaWasher.getContext(delayed.washer))) {
            delayed.washer.onApplianceIsPresent();
        } else if(CandyNetworkUtility.isLocalNetwork(BiancaWasher.getAddress(delayed.washer))){
            delayed.washer.searchApplianceLocal();
        } else {
            delayed.washer.checkAppliancePresence();
        }
    }
}
