/*
 * Unchecked exception for failed instantiations, with static factories that build the message for
 * each kind of failure from the instantiator's string form and, where relevant, the offending
 * parameters or target.
 */
package com.amazon.coral.reflect;

import com.amazon.coral.reflect.asm.Type;

import java.lang.reflect.InvocationTargetException;

public class InstantiationException extends RuntimeException {

    public InstantiationException() {
    }

    public InstantiationException(final String message) {
        super(message);
    }

    public InstantiationException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public InstantiationException(final Throwable cause) {
        super(cause);
    }

    public static InstantiationException newInstantiationException(final Instantiator<?> instantiator) {
        return new InstantiationException(instantiator + " can not instantiate using " + instantiator);
    }
    
    /**
     * A null parameters array is reported like an empty one. Each null element is written as V and
     * any other as the type descriptor of its runtime class; for example, {null, "x"} gives "(V",
     * then the descriptor for String, then ")".
     */
    public static InstantiationException newWrongSortOfParameters(final Instantiator<?> instantiator, final Object[] parameters) {
        final int count;
        if (parameters == null) {
            count = 0;
        } else {
            count = parameters.length;
        }
        
        final StringBuilder message = new StringBuilder();
        message.append(instantiator).append(" was given the wrong parameters (");
        
        for (int i = 0; i < count; ++i) {
            if (parameters[i] == null) {
                message.append('V');
            } else {
                message.append(Type.getDescriptor(parameters[i].getClass()));
            }
        }
        
        message.append(')');
        
        return new InstantiationException(message.toString());
    }
    
    public static InstantiationException newWrongSortOfTarget(final Instantiator<?> instantiator, final Object target) {
        final StringBuilder message = new StringBuilder();
        // The target must be non-null, since its runtime class is read to describe it.
        message.append(instantiator).append(" was given the wrong target ").append(Type.getDescriptor(target.getClass()));
        
        return new InstantiationException(message.toString());
    }
    
    public static InstantiationException newIllegalAccess(final Instantiator<?> instantiator) {
        return new InstantiationException("Could not invoke " + instantiator + " due to access restrictions");
    }

    public static InstantiationException newInvocationTargetException(final Instantiator<?> instantiator, final Throwable failure) {
        final InstantiationException result;
        // A reflective InvocationTargetException is unwrapped, so the cause is the exception the
        // constructor itself threw rather than the reflection wrapper; any other failure becomes
        // the cause as it is.
        if (failure instanceof InvocationTargetException) {
            final InvocationTargetException invocationTarget = (InvocationTargetException) failure;
            result = new InstantiationException(invocationTarget.getTargetException());
        } else {
            result = new InstantiationException(failure);
        }      
        return result;
    }
}
