package amazon.fluid.widget;

/**
 * A state that a container presents, such as new, saved or a progress.
 */
public abstract class State {
    /**
     * The state's id (an {@code f_state_*} resource id); presenters choose their text by it.
     */
    public int mStateId;
    /**
     * Spoken for the state instead of its shown text, if set.
     */
    public CharSequence mContentDescription;
}
