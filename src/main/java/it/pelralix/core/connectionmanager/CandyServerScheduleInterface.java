package it.pelralix.core.connectionmanager;

/**
 * Outcome of a command group scheduled on the cloud server.
 */
public interface CandyServerScheduleInterface {
    void onScheduleSuccessfull();
    void onScheduleFail(Exception e);
}
