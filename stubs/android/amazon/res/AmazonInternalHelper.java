// Stand-in for the device platform's android.amazon.res.AmazonInternalHelper: the names of the
// device's own secure settings. The captioning keys are read with android.provider.Settings.
package android.amazon.res;

public final class AmazonInternalHelper {
    private AmazonInternalHelper() {
    }

    public static final class Settings {
        private Settings() {
        }

        public static final class Secure {
            public static final String ACCESSIBILITY_CAPTIONING_FOREGROUND_COLOR =
                    "accessibility_captioning_foreground_color";
            public static final String ACCESSIBILITY_CAPTIONING_BACKGROUND_COLOR =
                    "accessibility_captioning_background_color";
            public static final String ACCESSIBILITY_CAPTIONING_WINDOW_BACKGROUND_COLOR =
                    "accessibility_captioning_window_color";
            public static final String ACCESSIBILITY_CAPTIONING_FONT_SCALE = "accessibility_captioning_font_scale";
            public static final String ACCESSIBILITY_CAPTIONING_TYPEFACE = "accessibility_captioning_typeface";
            public static final String ACCESSIBILITY_CAPTIONING_EDGE_TYPE_AMAZON =
                    "accessibility_captioning_edge_type_amazon";

            private Secure() {
            }
        }
    }
}
