/*
 * Declares an empty class with no fields or methods.
 */
package it.pelralix.core.classes;

public class CandyGooglePlay {

}
