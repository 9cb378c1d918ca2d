/*
 * Turns a JSON array of wrapper objects, each with one key mw_recipe, into a List of CMWRecipe,
 * and within each recipe turns mw_recipe_steps into a list of CMWRecipeStep. The same two-level
 * shape repeats: read and readSteps walk arrays of single-key wrappers, and readRecipe and
 * readStep fill one object field by field. Field errors are absorbed per name by skipping the
 * offending value, so a bad value costs only that field. Errors outside that are caught, and the
 * object is returned as far as it was filled.
 */
package it.pelralix.core.presenters.enrollment.mw.jsonadapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import it.pelralix.core.models.mw.CMWRecipe;
import it.pelralix.core.models.mw.CMWRecipeStep;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CMWRecipesAdapter extends TypeAdapter {

    Gson gson = new GsonBuilder().create();

    @Override
    public Object read(JsonReader reader) throws IOException {
        List<CMWRecipe> list = new ArrayList();
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            String nname = reader.nextName();
            // Matched ignoring case. endObject is called straight after, so the wrapper must hold
            // only this key.
            if (nname.equalsIgnoreCase("mw_recipe")) {
                list.add(readRecipe(reader));
            }
            reader.endObject();
        }
        reader.endArray();
        return list;

    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
    }

    /**
     * Reads one recipe. Every field is guarded, so a null or mistyped value, such as a null tags,
     * is skipped and leaves only that field unset.
     */
    private CMWRecipe readRecipe(JsonReader reader) {

        CMWRecipe recipe = new CMWRecipe();

        try {

            reader.beginObject();

            while (reader.hasNext()) {
                String name = reader.nextName();
                // This try wraps the whole switch, so any case that throws, not only the ones with
                // their own try, has its value skipped, and reading moves on to the next name.
                try {
                switch (name) {
                    case "id":
                        recipe.id = reader.nextString();
                        break;
                    case "id_string":
                        recipe.id_string = reader.nextString();
                        break;
                    case "title":
                        recipe.title = reader.nextString();
                        break;
                    case "category":
                        recipe.category = reader.nextString();
                        break;
                    case "tags":
                        recipe.tags = reader.nextString();
                        break;
                    case "quantity":
                        try {
                            recipe.quantity = reader.nextString();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "minutes":
                        try {
                            recipe.minutes = reader.nextString();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "cooking":
                        try {
                            recipe.cooking = reader.nextString();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "ingredients":
                        recipe.ingredients = reader.nextString();
                        break;
                    case "position":
                        // nextInt parses quoted numbers too: "position": "4" gives 4, while "4.5"
                        // throws and the value is skipped by the catch below.
                        recipe.position = reader.nextInt();
                        break;
                    case "locale":
                        recipe.locale = reader.nextString();
                        break;
                    case "mw_recipe_steps":
                        // readSteps builds a fresh list: a step array of wrapper objects becomes
                        // that list in order, and an empty array gives an empty list.
                        recipe.steps = readSteps(reader);
                        break;
                    case "brand":
                        recipe.brand = reader.nextInt();
                        break;
                    default:
                        reader.skipValue();
                }
                } catch (Exception e) {
                    reader.skipValue();
                }
            }

            reader.endObject();
        }
        catch (Exception e)
        {
            // Printed, and the recipe is returned with the fields read before the failure.
            e.printStackTrace();
        }

        return recipe;

    }

    private ArrayList<CMWRecipeStep> readSteps(JsonReader reader) {

        ArrayList<CMWRecipeStep> steps = new ArrayList<>();
        try {
            // Only IOException is caught below. An IllegalStateException from a wrong token, such
            // as a null steps value, propagates to readRecipe instead.
            reader.beginArray();
            while (reader.hasNext()) {
                reader.beginObject();
                String nname = reader.nextName();
                // Wrapper key matched ignoring case. As in read, endObject follows at once, so
                // nothing else may sit in the wrapper.
                if (nname.equalsIgnoreCase("mw_recipe_step")) {
                    steps.add(readStep(reader));
                }

                reader.endObject();

            }
            reader.endArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // On an IOException the steps read before it are still returned.
        return steps;
    }


    /**
     * Reads one step. A null or mistyped value in any field is skipped and that field keeps its
     * default.
     */
    private CMWRecipeStep readStep(JsonReader reader) {

        CMWRecipeStep step = new CMWRecipeStep();

        try {

            reader.beginObject();

            while (reader.hasNext()) {
                String name = reader.nextName();
                try {
                switch (name) {
                    case "id":
                        step.id = reader.nextString();
                        break;
                    case "description":
                        step.description = reader.nextString();
                        break;
                    case "position":
                        step.position = reader.nextInt();
                        break;
                    case "watt":
                        try {
                            step.watt = reader.nextString();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "minutes":
                        try {
                            step.minutes = reader.nextString();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    default:
                        reader.skipValue();
                }
                } catch (Exception e) {
                    reader.skipValue();
                }
            }

            reader.endObject();
        }
        catch (Exception e)
        {

        }
        // An error outside the field guards is swallowed without logging, and the step comes back
        // filled as far as it got.
        return step;

    }


}
