/*
 * Turns a JSON array of wrapper objects, each with one key mw_oob, into a List of CMWOOB. read
 * walks the array and the wrappers. readOOB fills one CMWOOB from the inner object, reading id,
 * id_string, title, description and locale as strings and position and brand as ints. A value a
 * field cannot take is skipped, so only that field keeps its default and the rest are still read.
 */
package it.pelralix.core.presenters.enrollment.mw.jsonadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import it.pelralix.core.models.mw.CMWOOB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CMWOOBSAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader reader) throws IOException {
        List<CMWOOB> list = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            String name = reader.nextName();
            // Matched ignoring case. endObject follows immediately, so each wrapper may hold only
            // this key and its value.
            if (name.equalsIgnoreCase("mw_oob")) {
                list.add(readOOB(reader));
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
     * Returns the CMWOOB even when an error escapes the field guards. The error is printed and the
     * fields read so far stay set.
     */
    private CMWOOB readOOB(JsonReader reader) {

        CMWOOB cmwoob = new CMWOOB();

        try {

            reader.beginObject();

            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "id":
                        try {
                            // skipValue in the catch consumes the rejected value. Without it the
                            // reader would still sit on the value, and the next nextName would
                            // throw.
                            cmwoob.id = reader.nextString();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "id_string":
                        try {
                            cmwoob.id_string = reader.nextString();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "title":
                        try {
                            cmwoob.title = reader.nextString();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "description":
                        try {
                            cmwoob.description = reader.nextString();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "position":
                        try {
                            // nextInt accepts quoted numbers, so "position": "2" gives 2, while a
                            // null or fractional value is skipped instead.
                            cmwoob.position = reader.nextInt();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "locale":
                        try {
                            cmwoob.locale = reader.nextString();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "brand":
                        try {
                            cmwoob.brand = reader.nextInt();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    default:
                        // Unknown names are skipped with their whole value, nested objects
                        // included, so the next nextName lines up.
                        reader.skipValue();
                }
            }

            reader.endObject();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return cmwoob;

    }

}
