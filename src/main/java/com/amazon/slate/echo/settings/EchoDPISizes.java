package com.amazon.slate.echo.settings;

import gen.base_module.R;

/**
 * Written from its callers: the web content scales the smart display offers (the echo_dpi_scale
 * preference's values), each with its label and its factor over the display's own density.
 */
public enum EchoDPISizes {
    NORMAL("echo_dpi_normal", R.string.echo_dpi_normal, 1.0f),
    LARGE("echo_dpi_large", R.string.echo_dpi_large, 1.15f),
    LARGER("echo_dpi_larger", R.string.echo_dpi_larger, 1.3f),
    LARGEST("echo_dpi_largest", R.string.echo_dpi_largest, 1.5f);

    public final String mPrefValue;
    public final int mStringId;
    public final float mScaling;

    EchoDPISizes(String prefValue, int stringId, float scaling) {
        mPrefValue = prefValue;
        mStringId = stringId;
        mScaling = scaling;
    }

    public float getScaling() {
        return mScaling;
    }

    /** The size stored under the given value; NORMAL for none or an unknown one. */
    public static EchoDPISizes fromPrefValue(String prefValue) {
        for (EchoDPISizes size : values()) {
            if (size.mPrefValue.equals(prefValue)) {
                return size;
            }
        }
        return NORMAL;
    }
}
