package com.amazon.coral.reflect.resource;

/**
 * Class implementing a composite array of ResourceResolver subclasses.
 * 
 * @see ResourceResolver
 */
public class CompositeResourceResolver implements ResourceResolver {

    private final ResourceResolver[] resolvers;

    /**
     * @param resolvers the array of resolvers to apply in order
     * @throws IllegalArgumentException if the array is null or any element of
     *                                  the array is null
     */
    public CompositeResourceResolver(ResourceResolver... resolvers) {
        if (resolvers == null)
            throw new IllegalArgumentException();
        for (ResourceResolver resolver : resolvers) {
            if (resolver == null)
                throw new IllegalArgumentException();
        }
        // The array is copied, so later changes to the caller's array don't alter this resolver.
        this.resolvers = resolvers.clone();
    }

    /**
     * {@inheritDoc}
     * 
     * @throws IllegalArgumentException if resource is null
     */
    public Resource resolve(Resource resource) {
        if (resource == null)
            throw new IllegalArgumentException();
        // Each resolver receives the previous one's output, so order matters. An empty array
        // returns the input unchanged.
        for (ResourceResolver resolver : resolvers) {
            resource = resolver.resolve(resource);
        }
        return resource;
    }
}
