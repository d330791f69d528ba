package com.amazon.coral.reflect.resource;

/**
 * Basic class implementing identity mappings.
 * 
 * @see ResourceResolver
 */
public class IdentityResourceResolver implements ResourceResolver {

    /**
     * {@inheritDoc}
     * 
     * @throws IllegalArgumentException if resource is null
     */
    public Resource resolve(Resource resource) {
        if (resource == null)
            throw new IllegalArgumentException();
        // Returns the same instance, so a chain holding only this resolver leaves resources
        // untouched.
        return resource;
    }
}
