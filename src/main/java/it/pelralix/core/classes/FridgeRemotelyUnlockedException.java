/*
 * Empty checked exception that carries only its type and stack trace.
 */
package it.pelralix.core.classes;

public class FridgeRemotelyUnlockedException extends Exception {
}
