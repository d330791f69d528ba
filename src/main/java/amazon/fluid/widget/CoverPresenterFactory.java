package amazon.fluid.widget;

/**
 * The {@link ViewPresenterFactory} used by cover state containers.
 */
public final class CoverPresenterFactory extends ViewPresenterFactory {

    /**
     * Creates a new {@code CoverPresenterFactory}.
     * @param cachePolicy Policy shared with the containers using this factory
     */
    public CoverPresenterFactory(PresenterCachePolicy cachePolicy) {
        // Containers pass the single static CACHE_POLICY, so every factory shares one policy.
        super(cachePolicy);
    }

}
