package com.amazon.cloud9.preferences;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;

import com.amazon.cloud9.R;

/**
 * Formats the summary for list preferences.
 */
class PreferenceSummaryFormatter {

    /**
     * Formats the summary for list preferences.
     *
     * @param context the application context.
     * @param summaryTemplateStringId the string id for the summary template.
     * @param stringToFormat the specific formatted summary value.
     * @return the formatted summary
     */
    static CharSequence getFormattedSummary(final Context context,
            final int summaryTemplateStringId,
            final String stringToFormat) {

        // Get the format string from resources.
        final String summaryTemplate = context.getResources().getString(summaryTemplateStringId);

        // Position of %s in the raw template. It marks the start of the inserted text only if
        // nothing before %s changes length when formatted, so an earlier %d or %% would shift the
        // highlight.
        final int beginHighlightIndex = summaryTemplate.indexOf("%s");
        // Example: "Blocking: %s" with "Ask" gives index 10 and a highlight over characters 10 to
        // 13.
        final String formattedSummary = String.format(summaryTemplate, stringToFormat);

        /*
         * Highlight the inserted setting value. The highlighting starts where %s was placed
         * in the format string.
         */
        final Spannable spannableString = new SpannableString(formattedSummary);
        // A template without %s gets no highlight, and String.format ignores the unused argument.
        if (beginHighlightIndex >= 0) {
            spannableString.setSpan(
                new ForegroundColorSpan(
                    getColorFromThemeAttribute(context, R.attr.prefStatusHighlightColor)),
                beginHighlightIndex,
                beginHighlightIndex + stringToFormat.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(
                new StyleSpan(Typeface.BOLD),
                beginHighlightIndex,
                beginHighlightIndex + stringToFormat.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Returns a color provided a theme attribute.
     * The color is looked up based on the current theme.
     *
     * @param context the application context.
     * @param attrResId The attribute color resource corresponding to the theme
     * @return The color from the theme.
     */
    private static int getColorFromThemeAttribute(final Context context, final int attrResId) {
        final Resources.Theme curTheme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        curTheme.resolveAttribute(attrResId, typedValue, true);
        // Uses resourceId, so the attribute must reference a color resource. An inline color value
        // leaves resourceId at 0, and getColor throws.
        return context.getResources().getColor(typedValue.resourceId);
    }

}
