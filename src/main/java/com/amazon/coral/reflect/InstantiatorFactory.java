package com.amazon.coral.reflect;

/**
 * Creates instantiators. The parameter types given here are the ones the returned instantiator
 * accepts, in order.
 */
public interface InstantiatorFactory {
    /**
     * @param <T> the type to create instances of.
     * @param clazz A non {@code null} Class of the type to create instantiations.
     * @param parameters The parameter types to use for the newly created instantiator.
     * @return An instantiator capable of creating new instances of the given Class using the given parameters.
     */
    <T> Instantiator<T> newInstantiator(Class<T> clazz, Class<?>... parameters);
}
