/*
 * Maps the tooltip feature numbers 0 and 1 to enum constants and back; forNumber returns null for
 * any other number, and TooltipData's parser uses that null to divert the value into unknown
 * fields.
 */
package org.chromium.components.feed.core.proto.ui.action;

import com.google.protobuf.Internal$EnumLite;

public enum FeedActionProto$TooltipData$FeatureName
        implements Internal$EnumLite {
    UNKNOWN(0),
    CARD_MENU(1);

    public final int value;

    FeedActionProto$TooltipData$FeatureName(int value) {
        this.value = value;
    }

    public static FeedActionProto$TooltipData$FeatureName forNumber(int value) {
        switch (value) {
            case 0:
                return UNKNOWN;
            case 1:
                return CARD_MENU;
            default:
                return null;
        }
    }

    @Override
    public final int getNumber() {
        return value;
    }
}
