package amazon.fluid.widget;

/**
 * Overrides the state's text.
 */
public final class TextState extends State {
    /**
     * Shown as is by the text presenter; null clears the text view.
     */
    CharSequence mText;
}
