/*
 * Phone variant of the recipe list, inheriting all of its behaviour unchanged.
 */
package it.pelralix.core.microwave;

public class AllRecipesActivityPhone extends  AllRecipesActivity {
}
