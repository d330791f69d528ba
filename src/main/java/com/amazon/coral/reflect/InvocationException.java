package com.amazon.coral.reflect;

import com.amazon.coral.reflect.asm.Type;
import com.amazon.coral.util.Arrays;

import java.lang.reflect.InvocationTargetException;

/**
 * <p>
 * This is used by {@link Invoker}.
 * </p>
 */
public class InvocationException extends RuntimeException {

    /**
     * Only called from static calls.
     */
    private InvocationException(String message) {
        super(message);
    }

    /**
     * Package-private so code in this package can attach a cause at construction.
     */
    InvocationException(String message, Throwable cause) {
        super(message, cause);
    }

    public static InvocationException newInstantiationException(final Invoker invoker) {
        final InvocationException failure = new InvocationException(invoker + " can not instantiate using " + invoker);
        return trim(invoker, 1, failure);
    }

    public static InvocationException newTargetMustBeNull(final Invoker invoker) {
        final InvocationException failure = new InvocationException(invoker + " must have a null target");
        return trim(invoker, 1, failure);
    }

    public static InvocationException newTargetMustNotBeNull(final Invoker invoker) {
        final InvocationException failure = new InvocationException(invoker + " must NOT have a null target");
        return trim(invoker, 1, failure);
    }

    public static InvocationException newWrongSortOfParameters(final Invoker invoker, final Object[] parameters) {
        final int count;
        if (parameters == null) {
            count = 0;
        } else {
            count = parameters.length;
        }
        
        final StringBuilder message = new StringBuilder();
        message.append(invoker).append(" was given the wrong parameters (");
        
        for (int i = 0; i < count; ++i) {
            if (parameters[i] == null) {
                message.append('V');
            } else {
                message.append(Type.getDescriptor(parameters[i].getClass()));
            }
        }
        
        message.append(')');
        
        final InvocationException failure = new InvocationException(message.toString());
        return trim(invoker, 0, failure);
    }

    public static InvocationException newWrongSortOfTarget(final Invoker invoker, final Object target) {
        final StringBuilder message = new StringBuilder();
        message.append(invoker).append(" was given the wrong target ").append(Type.getDescriptor(target.getClass()));
        
        final InvocationException failure = new InvocationException(message.toString());
        return trim(invoker, 1, failure);
    }

    public static InvocationException newIllegalAccess(final Invoker invoker) {
        return newIllegalAccess(invoker, null);
    }

    public static InvocationException newIllegalAccess(final Invoker invoker, final Throwable cause) {
        final InvocationException failure = new InvocationException("Could not invoke " + invoker
                + " due to access restrictions", cause);
        return trim(invoker, 1, failure);
    }

    /**
     * Wraps a failure thrown while running an invoker.
     * <p>
     * The stack trace of the failure is cut at the invoker's frames and the
     * failure becomes the cause of the returned InvocationException.
     * 
     * @param invoker
     *            the invoker which was called when the exception occurred.
     *            Must not be null.
     * @param failure
     *            the Throwable caught by the main invoker. Must not be null.
     * @return an exception correctly trimmed, caused and prepared for throwing.
     */
    public static Throwable newInvocationTargetException(final Invoker invoker, final Throwable failure) {
        final InvocationException result;
        // An IllegalAccessError raised in the invoker's own class means the invoker could not
        // reach its member. It is reported as an access restriction rather than as a failure of
        // the called code. The failure must have at least one stack frame.
        if (failure instanceof IllegalAccessError
                && invoker.getClass().getName().equals(failure.getStackTrace()[0].getClassName())) {
            final InvocationException wrapped = new InvocationException(
                    "Could not invoke " + invoker + " due to access restrictions");
            result = trim(invoker, 1, wrapped);
        } else {
            // Searching from the bottom finds the outermost invoker frame, and the frames above
            // it, which belong to the called code, are kept. For example, [Target.m, Inv.invoke,
            // Caller.run] gives i = 1 and keeps [Target.m].
            final StackTraceElement[] trace = failure.getStackTrace();
            int i = trace.length - 1;
            // find the last occurrence of our invoker's class name
            for (; i >= 0 && !invoker.getClass().getName().equals(trace[i].getClassName()); --i) {
            }
            // This case throws instead of returning, so callers that throw the result still end
            // with an InvocationException.
            if (i < 0) {
                // the invoker does not appear in the failure's stack
                throw new InvocationException(invoker + " failed", failure);
            } else {
                // copy all the stack before the occurrence of our Invoker
                final StackTraceElement[] trimmed = Arrays.copyOfRange(trace, 0, i);
                // set them on the caught failure
                failure.setStackTrace(trimmed);
                // wrap the failure
                final InvocationException wrapped = new InvocationException(invoker + " threw an exception");
                wrapped.initCause(failure);

                result = trim(invoker, 0, wrapped);
            }
        }
        return result;
    }

    /**
     * Encapsulate an InvocationTargetException.
     * <p>
     * The target exception of the failure becomes the cause of the returned
     * InvocationException, with its stack trace cut at the called method.
     * 
     * @param invoker
     *            the invoker which was called when the exception occurred.
     *            Must not be null.
     * @param clazz
     *            the class which the invoker is intended to intercept failure from.
     * @param name
     *            the name of the method or constructor on which the invoker was called.
     *            This will be used to scrub the stack trace to match only that defined by the called class.
     * @param failure
     *            the InvocationTargetException caught by the main invoker. Must not be null.
     * @return an exception correctly trimmed, caused and prepared for throwing.
     */
    public static InvocationException newInvocationTargetException(final Invoker invoker, final Class<?> clazz,
            String name, final InvocationTargetException failure) {
        final String reason = invoker + " threw an exception";

        // A name equal to the class name stands for a constructor, whose frames are named
        // "<init>". For example, name "a.Foo" for class a.Foo becomes "<init>".
        if (name.equals(clazz.getName())) name = "<init>";

        final StackTraceElement[] trace = failure.getTargetException().getStackTrace();
        int i = trace.length - 1;
        // Finds the outermost frame of that method on that class.
        for (; i >= 0 && (!trace[i].getClassName().equals(clazz.getName())
                || !trace[i].getMethodName().equals(name)); --i) {
        }
        // Unlike the other overload, the matched frame is kept, so the called method is the bottom
        // of the cause's trace. With no match, i is -1 and the trace becomes empty.
        final StackTraceElement[] trimmed = Arrays.copyOfRange(trace, 0, i + 1);
        final Throwable cause = failure.getTargetException();
        cause.setStackTrace(trimmed);
        final InvocationException wrapped = new InvocationException(reason);
        wrapped.initCause(cause);

        return trim(invoker, 0, wrapped);
    }

    /**
     * Cuts the trace to start at the first frame of this class, the factory method that built the
     * failure: frames 1 keeps that frame, and 0 drops it. For [newTargetMustBeNull, Caller.run,
     * ...], 1 starts at newTargetMustBeNull and 0 at Caller.run.
     */
    private static InvocationException trim(final Invoker invoker, final int frames, final InvocationException failure) {
        final StackTraceElement[] trace = failure.getStackTrace();
        int i = 0;
        for (; i < trace.length && !trace[i].getClassName().equals(InvocationException.class.getName()); ++i) {
        }
        failure.setStackTrace(Arrays.copyOfRange(trace, i + 1 - frames, trace.length));
        return failure;
    }
}
