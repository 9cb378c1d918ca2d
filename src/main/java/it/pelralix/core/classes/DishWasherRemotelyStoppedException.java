/*
 * Empty Throwable subclass that is neither Exception nor Error, so catch (Exception) does not
 * catch it.
 */
package it.pelralix.core.classes;

public class DishWasherRemotelyStoppedException extends Throwable {
}
