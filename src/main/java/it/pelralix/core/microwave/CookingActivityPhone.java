/*
 * Adds nothing to CookingActivity; it only gives the same behaviour a second activity class.
 */
package it.pelralix.core.microwave;

public class CookingActivityPhone extends CookingActivity {
}
