package amazon.fluid.widget;

import java.util.Iterator;

public abstract class StateTransactionManagerIteratorHelper {

    /**
     * Takes one element from the iterator and returns the exception; the caller throws it.
     */
    static public ClassCastException createClassCastException(Iterator iterator) {
        // Fails with a NullPointerException for a null element.
        iterator.next().getClass();
        return new ClassCastException();
    }
}
