/*
 * Adds nothing to MWFilterActivity; it only gives the same behaviour a second activity class.
 */
package it.pelralix.core.microwave;

public class MWFilterActivityPhone extends MWFilterActivity {
}
