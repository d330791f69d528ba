// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.suggestions.SuggestionListProperties.
package org.chromium.chrome.browser.omnibox.suggestions;

import org.chromium.ui.modelutil.PropertyModel;

public class SuggestionListProperties {
    public static final PropertyModel.WritableObjectPropertyKey SUGGESTION_MODELS =
            new PropertyModel.WritableObjectPropertyKey("suggestion_models");
}
