/*
 * Row factory; its base constructor registers the default badge associations in the given policy.
 */
package amazon.fluid.widget;

public final class RowPresenterFactory extends ViewPresenterFactory {
    public RowPresenterFactory(PresenterCachePolicy cachePolicy) {
        super(cachePolicy);
    }
}
