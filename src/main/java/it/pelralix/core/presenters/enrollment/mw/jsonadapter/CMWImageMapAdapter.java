/*
 * Turns a JSON array of wrapper objects, each with one key mw_image, into a List of CMWImageMap.
 * Only id and id_string are taken from each inner object, and every other field is skipped. A null
 * is checked for with peek rather than caught.
 */
package it.pelralix.core.presenters.enrollment.mw.jsonadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import it.pelralix.core.models.mw.CMWImageMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CMWImageMapAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader reader) throws IOException {
        List<CMWImageMap> list = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            String name = reader.nextName();
            // Matched ignoring case. endObject comes right after, so the wrapper must hold nothing
            // else.
            if (name.equalsIgnoreCase("mw_image")) {
                list.add(readMap(reader));
            }
            reader.endObject();
        }
        reader.endArray();
        return list;

    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
    }

    private CMWImageMap readMap(JsonReader reader) {

        CMWImageMap map = new CMWImageMap();

        try {

            reader.beginObject();

            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "id":
                        // A null id is consumed and left unset. A non-string id ends the loop through
                        // the outer catch, so later fields, id_string included, stay unset.
                        if (reader.peek() == JsonToken.NULL) {
                            reader.nextNull();
                        } else {
                            map.id = reader.nextString();
                        }
                        break;
                    case "id_string":
                        // Same null handling as id. nextString also accepts a number, returning
                        // its text form.
                        if (reader.peek() == JsonToken.NULL) {
                            reader.nextNull();
                        } else {
                            map.id_string = reader.nextString();
                        }
                        break;
                    default:
                        reader.skipValue();
                }
            }

            reader.endObject();
        }
        catch (Exception e)
        {

        }
        // Errors are dropped without logging, and the map is returned with whatever fields were
        // read before the failure.
        return map;

    }

}
