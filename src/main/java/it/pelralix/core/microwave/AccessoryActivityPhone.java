/*
 * Phone variant of the accessory screen, inheriting all of its behaviour unchanged.
 */
package it.pelralix.core.microwave;

public class AccessoryActivityPhone extends AccessoryActivity {
}
