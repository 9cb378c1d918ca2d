/*
 * Phone variant that reuses the recipe screen without changes.
 */
package it.pelralix.core.microwave;

public class RecipeActivityPhone extends RecipeActivity
{
}
