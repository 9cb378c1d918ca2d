/*
 * Adds nothing to MWFilterActivityWizard; it only gives the same behaviour its own activity class.
 */
package it.pelralix.core.microwave;

public class MWFilterActivityWizardPhone extends MWFilterActivityWizard {
}
