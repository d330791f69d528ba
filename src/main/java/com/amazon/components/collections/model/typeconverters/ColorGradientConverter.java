/*
 * Turns a JSON string holding integer primaryHue and secondaryHue fields into a ColorGradient.
 * Empty input and unparsable JSON both return null.
 */
package com.amazon.components.collections.model.typeconverters;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.components.collections.gallery.colorgradient.ColorGradient;
import com.amazon.components.collections.gallery.colorgradient.ColorGradientData;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ColorGradientConverter {
    public static ColorGradient jsonStringToColorGradient(String colorGradientAsJsonString) {
        // Null and empty strings both return null before the JSON parser runs.
        if (TextUtils.isEmpty(colorGradientAsJsonString)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(colorGradientAsJsonString);
            // getInt throws JSONException when a key is absent or cannot be read as an int, so a
            // missing hue also falls through to the null return.
            int primaryHue = json.getInt("primaryHue");
            int secondaryHue = json.getInt("secondaryHue");
            return new ColorGradient(new ColorGradientData(primaryHue, secondaryHue));
        } catch (JSONException e) {
            Log.e("cr_ColorGradientConverter", "Failed to deserialize color gradient data.", e);
        }

        return null;
    }
}
