/*
 * User update callbacks: no payload on success, a Throwable on failure.
 */
package it.pelralix.core.interfaces;

public interface UserUpdateInterface {
    void onUserUpdateSuccess();
    void onUserUpdateFail(Throwable error);
}
