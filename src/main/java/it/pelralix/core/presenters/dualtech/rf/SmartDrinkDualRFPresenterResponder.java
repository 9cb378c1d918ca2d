/*
 * Package-private wizard callbacks that match the nested responder in SmartDrinkDualRFPresenter
 * but lack both command-outcome callbacks.
 */
package it.pelralix.core.presenters.dualtech.rf;

interface SmartDrinkDualRFPresenterResponder {
    void onShowDisclaimer();

    void onShowStep(SmartDrinkDualRFPresenter.GridDataAdapter adapter, int titleResID);

    void onQuit();

    void onNextVisible(boolean b);

    void onConfirmVisible(boolean b);

    void onStartedSendingCommand();

    void onSuggestVisible(boolean b);
}
