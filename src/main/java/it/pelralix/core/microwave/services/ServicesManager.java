package it.pelralix.core.microwave.services;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.microwave.dto.Cooking;
import it.pelralix.core.microwave.dto.OutOfBox;
import it.pelralix.core.microwave.dto.Recipe;
import it.pelralix.core.microwave.dto.Tips;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;

public class ServicesManager {

    /**
     * Gson parses Date fields with this pattern; a date in any other layout fails parsing, which
     * makes getList return null.
     */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final boolean FROM_URL = false;
    private Context context;
    private List<Tips> tips = null;
    private List<Cooking> cookings = null;
    private List<Recipe> recipes = null;
    private List<OutOfBox> outOfBoxs = null;

    ServicesManager(Context context) {
        this.context = CandyMemoryTool.getContext(context);
    }

    List<Tips> getTips() {
        if (tips == null) {
            tips = getList("tips.json", "tips.json", Tips.class);
        }
        return tips;
    }

    List<Cooking> getCookings() {
        if (cookings == null) {
            cookings = getList("cookings.json", "cookings.json", Cooking.class);
        }
        return cookings;
    }


    List<Recipe> getRecipes() {
        if (recipes == null) {
            recipes = getList("recipes.json", "recipes.json", Recipe.class);
        }
        return recipes;
    }

    List<OutOfBox> getOutOfBoxs() {
        if (outOfBoxs == null) {
            outOfBoxs = getList("outofbox.json", "outofbox.json", OutOfBox.class);
        }
        return outOfBoxs;
    }


    private <T> List<T> getList(String jsonFile, String wsField, Class<? extends T> clazz) {
        List<T> result = null;
        Reader jsonReader = null;
        try {
            jsonReader = retrieveAssetsStream(context, "microwave_json/" + jsonFile);
            if (jsonReader != null) {
                // array type of the element class, e.g. [Lfoo.Tips;
                Type listType = Class.forName("[L" + clazz.getName() + ";");
                Gson gson = createGson();
                // Arrays.asList gives a fixed-size list backed by the parsed array, so add and
                // remove throw UnsupportedOperationException. An empty or JSON-null file yields a
                // null array, which Arrays.asList rejects with an exception that the catch below
                // logs.
                result = Arrays.asList(gson.<T[]>fromJson(jsonReader, listType));
            }
        } catch (Exception e) {
            Log.w(this.getClass().getSimpleName(), "Error for read file " + jsonFile, e);
        } finally {
            if (jsonReader != null) {
                try {
                    jsonReader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }


    protected Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder().setDateFormat(SERVER_DATE_FORMAT);
        return gsonBuilder.create();
    }

    /**
     * Returns null instead of throwing when the asset is missing or unreadable; the reader decodes
     * with the platform default charset.
     */
    protected Reader retrieveAssetsStream(Context context, String path) {
        try {
            final InputStream open = context.getAssets().open(path);
            Reader jsonReader = new InputStreamReader(open);
            return jsonReader;
        } catch (IOException e) {
            Log.w(this.getClass().getSimpleName(), "Error for read file " + path, e);
            return null;
        }
    }

    /**
     * Returns null on any failure; on success the connection stays open and the caller must close
     * the returned reader.
     */
    protected Reader retrieveStream(String url) {
        BufferedReader reader = null;
        URL serverAddress = null;
        URLConnection connection = null;
        try {

            //set up out communications stuff
            serverAddress = new URL(url);
            connection = null;

            connection = serverAddress.openConnection();

            connection.setDoOutput(false);

            // Reads time out after 10 s and connection attempts after 15 s.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(15000);

            // Any URL that is not a file URL is cast to HttpURLConnection, so a scheme that is
            // neither file nor HTTP(S) ends in a ClassCastException, which is logged and yields
            // null.
            if (!serverAddress.getProtocol().equals("file")) {
                ((HttpURLConnection) connection).setRequestMethod("GET");
            }
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoInput(true);
            connection.setDoOutput(false);

            if (!serverAddress.getProtocol().equals("file") && connection.getDoOutput()) {
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.flush();
                writer.close();
                os.close();
            }

            // For HTTP, getInputStream sends the request and throws on an error status such as
            // 404, which lands in the catch.
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        } catch (Exception e) {
            Log.e("EXCEPTION", e.getLocalizedMessage());
        } finally {
            // Disconnects only when no reader was produced, because the returned reader still
            // reads from this connection.
            if (reader == null && serverAddress != null && connection != null && !serverAddress.getProtocol().equals("file")) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
        return reader;
    }

    /**
     * Must be created as an anonymous subclass, e.g. new InternalTypeToken<List<Tips>>() {}, whose
     * generic superclass carries List<Tips>; as an inner class it also needs a ServicesManager
     * instance.
     */
    class InternalTypeToken<T> {
        final Type type;

        protected InternalTypeToken() {
            this.type = getSuperclassTypeParameter(getClass());
        }

        Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            // A direct instance or a raw subclass has a plain Class as its superclass, with no
            // type argument to read, so this throws.
            if (superclass instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            return parameterized.getActualTypeArguments()[0];
        }

        public Type getType() {
            return type;
        }
    }
}
