/*
 * Callbacks notifying listeners that personal data or privacy settings changed.
 */
package it.pelralix.core.interfaces;

public interface CandyUserPersonalDataChangedInterface {
    void onDataChanged();
    void onPrivacyChanged();
}
