package amazon.fluid.util;

/**
 * Holds the listener that opened the choice dialog
 */
public final class MultipleFocusableOnClickListener$1 {
    /**
     * Gives the item listener access to the wrapped listener of the instance that opened the
     * dialog.
     */
    public final MultipleFocusableOnClickListener listener;

    public MultipleFocusableOnClickListener$1(final MultipleFocusableOnClickListener listener) {
        this.listener = listener;
    }
}
