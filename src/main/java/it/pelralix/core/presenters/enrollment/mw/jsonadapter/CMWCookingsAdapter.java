/*
 * Turns a JSON array of wrapper objects, each with one key mw_cooking, into a List of CMWCooking,
 * with read handling the array and readCook the inner object. id, id_string, title, description
 * and locale go through readNullString, so a value nextString rejects, such as null, turns them
 * into an empty string. watt, minutes, extra_info, recipe_keys, position and brand are read
 * directly and keep their prior value when the read fails. For example, {"id": null, "watt": null}
 * yields id "" and leaves watt as CMWCooking initialised it.
 */
package it.pelralix.core.presenters.enrollment.mw.jsonadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import it.pelralix.core.models.mw.CMWCooking;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CMWCookingsAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader reader) throws IOException {
        List<CMWCooking> list = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            String nname = reader.nextName();
            // Matched ignoring case. Each wrapper must end right after this one value, since
            // endObject is called next without skipping anything.
            if (nname.equalsIgnoreCase("mw_cooking")) {
                list.add(readCook(reader));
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
     * Any error the field cases don't absorb is printed, and the cooking is returned as read so
     * far, never null.
     */
    private CMWCooking readCook(JsonReader reader) {

        CMWCooking cooking = new CMWCooking();

        try {

            reader.beginObject();

            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "id":
                        cooking.id = readNullString(reader);
                        break;
                    case "id_string":
                        cooking.id_string = readNullString(reader);
                        break;
                    case "title":
                        try {
                            cooking.title = readNullString(reader);;
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "description":
                        cooking.description = readNullString(reader);
                        break;
                    case "position":
                        // Like brand, a null or non-integer value is skipped and position keeps
                        // its default, so the remaining fields of this entry are still read.
                        try {
                            cooking.position = reader.nextInt();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "locale":
                        cooking.locale = readNullString(reader);
                        break;
                    case "watt":
                        try {
                            cooking.watt = reader.nextString();
                        } catch (Exception e) {
                            reader.skipValue();

                        }
                        break;
                    case "minutes":
                        try {
                            cooking.minutes = reader.nextString();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "extra_info":
                        try {
                            cooking.extra_info = reader.nextString();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "recipe_keys":
                        // The JSON name recipe_keys fills the field recipeKeys, and the value is
                        // stored as the raw string.
                        try {
                            cooking.recipeKeys = reader.nextString();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                                break;
                    case "brand":
                        try {
                            cooking.brand = reader.nextInt();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    default:
                        // Unrecognised names have their whole value skipped, nested objects or
                        // arrays included, so the loop stays aligned with the next name.
                        reader.skipValue();
                }
            }

            reader.endObject();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return cooking;

    }

    // Returns the next value as a string, or "" (skipping the value) when it is null or not a string
    private String readNullString(JsonReader reader)
    {
        // Starts as "" so that any failed read returns the empty string. A number is accepted by
        // nextString and comes back in its text form, so 12 gives "12".
        String output = "";
        try{
            String val = reader.nextString();
            output = val;
        }
        catch (Exception e)
        {
            try {
                // The value that made nextString throw is still pending, so it is skipped here to
                // keep the reader on the next name. If even that fails, the error is printed and
                // "" is still returned.
                reader.skipValue();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return output;
    }

}
