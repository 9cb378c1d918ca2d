/*
 * Phone variant that inherits all of the wizard recipe behavior unchanged.
 */
package it.pelralix.core.microwave;

public class RecipeActivityWizardPhone extends RecipeActivityWizard
{
}
