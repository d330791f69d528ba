/*
 * Builds and round-trips a list of hue pairs. The string constructor parses a JSON array of
 * objects with primaryHue and secondaryHue keys, and serialize writes that same shape back. The
 * no-argument constructor instead fills the public list with every ordered pair of distinct hues
 * from a fixed grid.
 */
package com.amazon.components.collections.gallery.colorgradient;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ColorGradientDataList {

    public final ArrayList<ColorGradientData> mColorGradientData = new ArrayList<>();

    /**
     * Entries keep the array order; input that is not a JSON array, or an element missing either
     * key, makes the JSON library throw JSONException, so no list is constructed.
     */
    public ColorGradientDataList(@NonNull final String serialized) throws JSONException {
        final JSONArray serializedColorGradientData = new JSONArray(serialized);

        for (int i = 0; i < serializedColorGradientData.length(); ++i) {
            final JSONObject serializedData = serializedColorGradientData.getJSONObject(i);
            final int primaryHue = serializedData.getInt("primaryHue");
            final int secondaryHue = serializedData.getInt("secondaryHue");
            mColorGradientData.add(new ColorGradientData(primaryHue, secondaryHue));
        }
    }

    /**
     * Produces a compact JSON array string that the string constructor can parse back into the
     * same hue pairs, in the same order.
     */
    @NonNull
    public String serialize() throws JSONException {
        final JSONArray serialized = new JSONArray();
        for (final ColorGradientData colorGradientData : mColorGradientData) {
            serialized.put(new JSONObject()
                                   .put("primaryHue", colorGradientData.mPrimaryHue)
                                   .put("secondaryHue", colorGradientData.mSecondaryHue));
        }

        return serialized.toString();
    }

    public ColorGradientDataList() {
        final int hueMax = 360;
        final int hueStep = 40;
        // ceil keeps a final partial step when the max is not a multiple of the step; with 360 and
        // 40 this gives 9 hues, 0, 40, ... 320, and 360 itself is excluded.
        final int steps = (int) Math.ceil((double) hueMax / hueStep);
        final int[] hues = new int[steps];
        int index = 0;
        for (int hue = 0; hue < hueMax && index < steps; hue += hueStep, ++index) {
            hues[index] = hue;
        }

        for (int i = 0; i < hues.length; ++i) {
            final int primaryHue = hues[i];

            for (int j = 0; j < hues.length; ++j) {
                final int secondaryHue = hues[j];

                // Skipping equal hues leaves 9 x 8 = 72 ordered pairs grouped by primary hue; both
                // (0, 40) and (40, 0) appear.
                if (primaryHue != secondaryHue) {
                    mColorGradientData.add(new ColorGradientData(primaryHue, secondaryHue));
                }
            }
        }
    }
}
