/*
 * Builds Gson instances that read every JSON null in a String slot as "0", and pretty-prints JSON
 * text. createGson registers StringAdapterFactory, which hands out NullableStringAdapter only for
 * String and leaves every other type to Gson's defaults; serializeNulls keeps null fields in the
 * output.
 */
package com.system.common.service.util2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class GsonUtils {

    // reads a JSON null string as "0"
    public static class NullableStringAdapter extends TypeAdapter<String> {

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            // Writing keeps null as JSON null, so a null field written and read back through this
            // Gson comes back as "0".
            if (value == null) {
                writer.nullValue();
            } else {
                writer.value(value);
            }

        }

        @Override
        public String read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                // The null token must be consumed before returning, or the reader would stay on it
                // and the next read would fail.
                reader.nextNull();
                return "0";
            }
            // nextString also accepts numbers and returns them as text, so 12 reads as "12"; a
            // boolean, array or object here throws.
            return reader.nextString();
        }

    }

    public static class StringAdapterFactory<T> implements TypeAdapterFactory {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<T> rawType = (Class<T>) type.getRawType();

            // Returning null tells Gson this factory does not handle the type, so it tries the
            // next factory.
            if (rawType != String.class) {
                return null;
            }
            return (TypeAdapter<T>) new NullableStringAdapter();
        }
    }

    public static Gson createGson() {
    	Gson gson = new GsonBuilder().registerTypeAdapterFactory(new StringAdapterFactory()).serializeNulls().create();
        return gson;
    }
    
    
    public static String formatJson(String orgJsonString)
    {
        // Parses the text and writes it back out with indentation; text that is not JSON makes the
        // parse throw.
        return new GsonBuilder().setPrettyPrinting().create()
                  .toJson(new JsonParser().parse(orgJsonString));
    }
}
