/*
 * Builds Gson instances that read JSON null as an empty string or as 0, and pretty-prints raw JSON
 * text. Each factory hands its adapter to Gson only for the boxed type it matches and returns null
 * for every other type, so Gson falls back to its default adapters there.
 */
package com.obvitix.advert.sdk.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class GsonUtil {

    public static Gson getStringGson() {
        // serializeNulls makes null string fields write out as JSON null instead of being dropped;
        // on reading, StringAdapter turns that null back into an empty string.
        return new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).serializeNulls().create();
    }

    public static Gson getIntegerGson() {
        // Without serializeNulls, null Integer fields are left out of the output entirely.
        return new GsonBuilder().registerTypeAdapterFactory(new NullIntegerToEmptyAdapterFactory()).create();
    }

    public static String jsonFormatter(String uglyJsonString){
        Gson gson =new GsonBuilder().setPrettyPrinting().create();
        JsonParser jp=new JsonParser();
        // Malformed input makes the parse throw a JsonSyntaxException, which is not caught here.
        JsonElement je=jp.parse(uglyJsonString);
        return gson.toJson(je);
    }

    public static class NullIntegerToEmptyAdapterFactory<T> implements TypeAdapterFactory {
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {

            Class<T> rawType = (Class<T>) type.getRawType();
            // Only the boxed Integer matches; a field declared as primitive int has raw type
            // int.class and keeps Gson's default handling.
            if (rawType != Integer.class) {
                return null;
            }
            return (TypeAdapter<T>) new IntegerAdapter();
        }
    }

    public static class IntegerAdapter extends TypeAdapter<Integer> {
        public Integer read(JsonReader reader) throws IOException {
            Integer result = 0;
            // A JSON null is consumed and read as 0, so {"count":null} fills an Integer field with
            // 0 rather than null.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return result;
            }
            result = reader.nextInt();
            return result;
        }

        public void write(JsonWriter writer, Integer value) throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }
            writer.value(value);
        }
    }

    public static class NullStringToEmptyAdapterFactory<T> implements TypeAdapterFactory {
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<T> rawType = (Class<T>) type.getRawType();
            if (rawType != String.class) {
                return null;
            }
            return (TypeAdapter<T>) new StringAdapter();
        }
    }

    public static class StringAdapter extends TypeAdapter<String> {
        public String read(JsonReader reader) throws IOException {
            String result = null;
            // A JSON null is consumed and read as an empty string, so {"name":null} gives ""
            // rather than null.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                result = "";
                return result;
            }
            result = reader.nextString();
            return result;
        }

        public void write(JsonWriter writer, String value) throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }
            writer.value(value);
        }
    }

}
