package amazon.fluid.widget;

/**
 * Delegate for anchor updates.
 */
public interface AnchoringDelegate {

    /**
     * Start of an anchor update; cover containers order their applied states here.
     */
    public void beginUpdate();
}
