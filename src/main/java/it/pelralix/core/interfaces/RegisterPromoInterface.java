/*
 * Promo registration callbacks: the code on success, a Throwable on failure.
 */
package it.pelralix.core.interfaces;

public interface RegisterPromoInterface {
    void onPromoRegistered(String code);
    void onPromoFailed(Throwable t);
}
