package amazon.fluid.widget;

/**
 * The same enum helpers under the name some callers use.
 */
public final class EnumOrdinalUtility extends AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility {
}
