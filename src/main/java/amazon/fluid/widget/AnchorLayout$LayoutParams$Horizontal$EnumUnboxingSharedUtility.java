package amazon.fluid.widget;

/**
 * Helpers for enums that are passed as ints: a constant is its ordinal plus one, and 0 stands for
 * null. Shared by every such enum of the program, {@link AnchorLayout.LayoutParams}'s anchors
 * among them.
 */
public class AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility {

    /**
     * The ordinal of the constant; 0 (null) throws as a null enum would.
     */
    public static int ordinal(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }

    public static boolean equals(int value, int other) {
        return value == other;
    }

    /**
     * All constants of an enum of the given size, in declaration order: 3 gives {1, 2, 3}.
     */
    public static int[] values(int size) {
        int[] values = new int[size];
        for (int i = 0; i < size; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
