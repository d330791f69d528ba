/*
 * Parses a flat JSON object whose values are strings into a map from each name to the list of its
 * values, in reading order.
 */
package com.amazon.map.sso;

import android.util.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonCookieParser {

    /**
     * Parses a JSON object of the form
     * { "<domain1>": "<cookie>", "<domain2>": "<cookie>" }
     * into a map from domain to its cookies.
     * @param json
     * @return Map<domain1, List<cookie>>
     */
    public Map<String, List<String>> parse(String json) {
        Map<String, List<String>> cookies = new HashMap<String, List<String>>();
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        try {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                // JsonReader's nextString also accepts numbers; a nested object, array or null
                // value makes it throw IllegalStateException.
                String value = jsonReader.nextString();

                // When a name repeats, e.g. {"a":"x","a":"y"}, the second value is appended,
                // giving a → [x, y].
                List<String> list = cookies.get(name);
                if (null == list) {
                    list = new ArrayList<String>();
                    cookies.put(name, list);
                }
                list.add(value);
            }
            jsonReader.endObject();
        } catch (IllegalStateException e) {
            throw new IllegalArgumentException(e);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return cookies;
    }
}
