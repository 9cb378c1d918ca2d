/*
 * Turns a JSON array of wrapper objects, each with one key mw_accessory holding an accessory
 * object, into a List of CMWAccessory. read steps through the array and the wrappers and passes
 * each inner object to readAccessory, which fills a new CMWAccessory field by field. A null or
 * mistyped value is skipped for that field alone, so the entry is still added with that field at
 * its default. As a raw TypeAdapter, read returns the list as Object, so the caller must cast it.
 */
package it.pelralix.core.presenters.enrollment.mw.jsonadapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import it.pelralix.core.models.mw.CMWAccessory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CMWAccessoriesAdapter extends TypeAdapter {

    Gson gson = new GsonBuilder().create();

    @Override
    public Object read(JsonReader reader) throws IOException {
        List<CMWAccessory> list = new ArrayList();
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            String name = reader.nextName();
            // The key is matched ignoring case. endObject follows at once, so a wrapper is
            // expected to hold only this key, and endObject throws if anything else is left in it.
            if (name.equalsIgnoreCase("mw_accessory")) {
                list.add( readAccessory(reader));
            }
            reader.endObject();
        }
        reader.endArray();
        return list;

    }

    @Override public void write(JsonWriter out, Object value) throws IOException {
    }

    /**
     * Never returns null: an error outside the field guards, such as a value that is not an
     * object, is printed and the accessory comes back filled as far as it got.
     */
    private CMWAccessory readAccessory(JsonReader reader) {

        CMWAccessory accessory = new CMWAccessory();

        try {

            reader.beginObject();

            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "id":
                        // skipValue in the catch consumes the rejected value so the next nextName
                        // lines up. nextString also takes numbers, so "id": 7 gives "7".
                        try {
                            accessory.id = reader.nextString();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "id_string":
                        try {
                            accessory.id_string = reader.nextString();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "title":
                        try {
                            accessory.title = reader.nextString();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "description":
                        try {
                            accessory.description = reader.nextString();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "position":
                        // nextInt also parses quoted numbers, so "3" gives 3, while null or "3.5"
                        // is skipped and position keeps its value.
                        try {
                            accessory.position = reader.nextInt();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "locale":
                        try {
                            accessory.locale = reader.nextString();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "brand":
                        try {
                            accessory.brand = reader.nextInt();
                        } catch (Exception e) {
                            reader.skipValue();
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
            e.printStackTrace();
        }

        return accessory;

    }


}
