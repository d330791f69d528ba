package amazon.fluid.widget;

/**
 * Clients can pass different marketplace enums from different places.
 */

public final class MarketPlaceState extends State implements MarketPlaceMetadata {
    /**
     * Marketplace whose drawable and utterance the icon presenter shows.
     */
    MarketPlace mMarketPlace;
}
