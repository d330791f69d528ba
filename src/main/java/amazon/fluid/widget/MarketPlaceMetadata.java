package amazon.fluid.widget;

import gen.base_module.R;

/**
 * The marketplaces a state can name.
 */
public interface MarketPlaceMetadata {

    /**
     * A marketplace and the attribute of the presenter's style that holds its icon.
     */
    enum MarketPlace {
        DEFAULT(R.attr.f_marketPlaceDefaultIcon),
        SPAIN(R.attr.f_marketPlaceSpainIcon),
        FRANCE(R.attr.f_marketPlaceFranceIcon);

        public final int mStyleAttribute;

        MarketPlace(int styleAttribute) {
            mStyleAttribute = styleAttribute;
        }
    }
}
