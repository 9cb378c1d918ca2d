/*
 * Callbacks for a MessagesFragment: three close variants (with a message, followed by tumble, or
 * accepting a message's action with a heat flag), plus willdry, tumble and heatClosed, of which
 * only heatClosed receives the fragment.
 */
package it.pelralix.core.interfaces;

import it.pelralix.core.activities.appliances.MessagesFragment;
import it.pelralix.core.models.appliances.CandyMessage;

/**
 * Interface for closeMessage from MessagesFragment
 */

public interface FragmentMessageInterface {
    void closeMessage(MessagesFragment fragment, CandyMessage message);
    void closeMessageAndTumble(MessagesFragment fragment);
    void closeMessageAcceptAction(CandyMessage candyMessage, boolean informHeatOnZero, MessagesFragment fragment);
    void willdry(boolean close, CandyMessage message);
    void tumble();
    void heatClosed(boolean heat, MessagesFragment fragment);
}
