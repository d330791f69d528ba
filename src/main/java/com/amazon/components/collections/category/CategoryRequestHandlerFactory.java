/*
 * Holds an empty static Optional and an instance Optional field for a CategoryRequestHandler.
 */
package com.amazon.components.collections.category;

import java.util.Optional;

/** Creates {@link CategoryRequestHandler}. */
public final class CategoryRequestHandlerFactory {
    public static Optional sInstance = Optional.empty();
    public Optional mCategoryRequestHandlerOptional;
}
