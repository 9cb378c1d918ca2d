/*
 * Turns a JSON array of wrapper objects, each with one key mw_tip, into a List of CMWTip. read
 * walks the array and the wrappers. readTip fills one CMWTip from the inner object, taking id,
 * id_string, title, description and locale as strings and position and brand as ints. Each field
 * has its own guard, so a null or mistyped value drops only that field, and the list comes back as
 * Object and must be cast.
 */
package it.pelralix.core.presenters.enrollment.mw.jsonadapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import it.pelralix.core.models.mw.CMWTip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CMWTipsAdapter extends TypeAdapter {

    Gson gson = new GsonBuilder().create();

    @Override
    public Object read(JsonReader reader) throws IOException {
        List<CMWTip> list = new ArrayList();
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            String nname = reader.nextName();
            // Matched ignoring case. endObject comes right after, so each wrapper is expected to
            // contain only this key.
            if (nname.equalsIgnoreCase("mw_tip")) {
                list.add(readTip(reader));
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
     * Never returns null: an error past the field guards, such as an inner value that is not an
     * object, is printed and the partly filled tip is returned.
     */
    private CMWTip readTip(JsonReader reader) {

        CMWTip tip = new CMWTip();

        try {

            reader.beginObject();

            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "id":
                        try {
                            // nextString returns numbers as text, so "id": 5 becomes "5". Anything
                            // it rejects, null included, is consumed by skipValue so the next name
                            // can be read.
                            tip.id = reader.nextString();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "id_string":
                        try {
                            tip.id_string = reader.nextString();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "title":
                        try {
                            tip.title = reader.nextString();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "description":
                        try {
                            tip.description = reader.nextString();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "position":
                        try {
                            // Quoted integers parse, so "1" gives 1, while null, "1.5" or text is
                            // skipped and position keeps its default.
                            tip.position = reader.nextInt();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "locale":
                        try {
                            tip.locale = reader.nextString();
                        } catch (Exception e) {
                            reader.skipValue();
                        }
                        break;
                    case "brand":
                        try {
                            tip.brand = reader.nextInt();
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

        return tip;

    }
}
