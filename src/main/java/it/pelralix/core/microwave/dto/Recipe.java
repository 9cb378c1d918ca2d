package it.pelralix.core.microwave.dto;

import it.pelralix.core.models.mw.CMWRecipe;

/**
 * One recipe of the bundled microwave data (assets microwave_json/recipes.json) with its steps,
 * read by ServicesManager with Gson: the stored recipe model, whose fields (steps as
 * CMWRecipeStep) carry the JSON's names.
 */
public class Recipe extends CMWRecipe
{
}
