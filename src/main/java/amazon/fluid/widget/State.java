package amazon.fluid.widget;

/**
 * Abstract base that declares no members of its own.
 */
public abstract class State {
    
}
