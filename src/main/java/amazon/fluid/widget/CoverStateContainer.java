package amazon.fluid.widget;

import android.content.Context;
import android.util.AttributeSet;

import gen.base_module.R;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * A cover image state container using the default container style.
 */
@SuppressWarnings("javadoc")
public class CoverStateContainer extends AbstractCoverStateContainer {

    // Presenter factories, one per context.
    public static final WeakHashMap<Context, WeakReference<ViewPresenterFactory>> PRESENTER_FACTORIES;

    static {
        // Keys are weak, so an entry goes with its context; values are weak too, so a factory can
        // be collected first and is then rebuilt.
        PRESENTER_FACTORIES = new WeakHashMap<Context, WeakReference<ViewPresenterFactory>>();
    }

    /**
     * Creates a new {@code CoverStateContainer}.
     * @param context The associated context in which to manage the container
     * @param attrs The attribute set supplied to the Android layout XML
     */
    public CoverStateContainer(Context context, AttributeSet attrs) {
        // This style attribute also names the presentation theme read in the parent constructor.
        super(context, attrs, R.attr.f_coverStateContainerStyle);
    }
}
