package com.amazon.coral.reflect;

/**
 * A function which creates instances of some thing using some parameters.
 * 
 * @param <T> The required type of object to create instances of.
 */
public interface Instantiator<T> {
    /**
     * The description for this instantiator.
     * 
     * @return The signature for this instantiator. Result may not be {@code null}.
     */
    Signature<T> getSignature();

    /**
     * Creates a new instance of {@code T} using the given Object[] as parameters.
     * 
     * @param parameters The parameters of the instantiation. Must not be {@code null}.
     * @return The newly created instance.
     */
    T newInstance(Object... parameters) throws InstantiationException;
}
