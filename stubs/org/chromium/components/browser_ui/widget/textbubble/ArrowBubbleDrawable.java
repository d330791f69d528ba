// Stand-in for the Chromium engine's org.chromium.components.browser_ui.widget.textbubble.ArrowBubbleDrawable (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.browser_ui.widget.textbubble;

public class ArrowBubbleDrawable extends android.graphics.drawable.Drawable {
}
