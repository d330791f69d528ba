package com.amazon.cloud9.ui;

import android.text.StaticLayout;
import android.text.TextPaint;

public class StaticLayoutUtils {

    private StaticLayoutUtils() {

    }

    /**
     * The unicode string for ellipsis indicating omitted content.
     */
    private static final String ELLIPSIS = "\u2026";

    /**
     * Adds an ellipsis (if needed) to the last line (maxNumLines - 1)
     * <p>
     * Must be used after modifications do not need to be made to layout,
     * because a new layout is created/returned
     */
    public static StaticLayout ellipsizeLastLine(
            StaticLayout inputLayout, int maxNumLines) {

        StaticLayout outputLayout;
        //test if there are too many lines to fit
        if (maxNumLines < 1 || inputLayout.getLineCount() <= maxNumLines) {
            // A maxNumLines below 1, or a layout that already fits, returns the same instance
            // unchanged.
            outputLayout = inputLayout;
        } else {

            // lastVisibleCharOnLastAllowedLine is the character offset
            // for the last VISIBLE character on the LAST allowed row of the input layout
            // numOfSpaces equals the number of trailing spaces from that character to the end of the line

            int lastCharOnLastAllowedLine = inputLayout.getLineEnd(maxNumLines - 1);

            int lastVisibleCharOnLastAllowedLine = inputLayout.getLineVisibleEnd(maxNumLines - 1);

            // Counts the trailing whitespace on the last allowed line. For example, line end 40
            // and visible end 36 give 4.
            int numOfSpaces = lastCharOnLastAllowedLine - lastVisibleCharOnLastAllowedLine;

            // cut the text at the end of the last allowed line and append an ellipsis

            String lastNothingForTooLongInputString = inputLayout.getText().toString();

            // Characters dropped beyond the room the ellipsis itself needs.
            int paddingForCorrectCropping = 4;
            // ELLIPSIS.length() is 1, so this branch needs at least 2 trailing characters. For
            // example, visible end 36 gives substring(0, 32) + "…".
            if (numOfSpaces > ELLIPSIS.length()) {

                //There were enough trailing spaces on the last allowed line to fit the ellipsis

                String lastLineWithEllipsis = lastNothingForTooLongInputString.substring(0,
                        Math.max(0, lastVisibleCharOnLastAllowedLine - paddingForCorrectCropping))
                        + ELLIPSIS;

                // The new layout uses a copy of the paint and the same width and alignment.
                // Spacing is reset to multiplier 1.0 plus 1.0 extra rather than copied from the
                // input.
                outputLayout = new StaticLayout(lastLineWithEllipsis,
                        new TextPaint(inputLayout.getPaint()),
                        inputLayout.getWidth(),
                        inputLayout.getAlignment(),
                        1.0f,
                        1.0f, true);

            } else { // There were not enough spaces, so room for the ellipsis is cropped from the original.
                // For example, line end 40 gives substring(0, 35) + "…". Math.max keeps the cut at
                // 0 for very short text.
                String lastLineWithEllipsis = lastNothingForTooLongInputString.substring(0,
                        Math.max(0, lastCharOnLastAllowedLine - ELLIPSIS.length() - paddingForCorrectCropping))
                        + ELLIPSIS;
                outputLayout = new StaticLayout(lastLineWithEllipsis,
                        new TextPaint(inputLayout.getPaint()),
                        inputLayout.getWidth(),
                        inputLayout.getAlignment(),
                        1.0f,
                        1.0f, true);

            }

        }
        return outputLayout;

    }

}
