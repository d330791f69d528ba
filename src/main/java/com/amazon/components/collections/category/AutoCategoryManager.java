package com.amazon.components.collections.category;

import com.amazon.components.collections.utils.ThreadUtils$UiThreadExecutor;
import com.amazon.slate.collections.CollectionAuthenticationDelegateHandler;

import java.util.Optional;
import java.util.concurrent.Executors;

/** Manager responsible for requesting categories for cards. */
public final class AutoCategoryManager {
    /** Responsible for making a request and returning a callback to the caller. */
    public final CategoryRequestHandler mRequestHandler;

    /** Fetches the authentication token for the request. */
    public final CollectionAuthenticationDelegateHandler mAuthenticationDelegate;

    /**
     * Creates an instance of {@link AutoCategoryManager}.
     *
     * @param authenticationDelegate the authentication handler used to get the authentication
     *     token.
     */
    public AutoCategoryManager(CollectionAuthenticationDelegateHandler authenticationDelegate) {
        // Lazily create the shared factory instance.
        if (!CategoryRequestHandlerFactory.sInstance.isPresent()) {
            // The factory is a process-wide singleton created on first use. Its handler slot is
            // set to an explicit empty Optional so the isPresent check below never reads an unset
            // field.
            CategoryRequestHandlerFactory factory = new CategoryRequestHandlerFactory();
            factory.mCategoryRequestHandlerOptional = Optional.empty();
            CategoryRequestHandlerFactory.sInstance = Optional.of(factory);
        }
        Optional<?> handlerOptional =
                ((CategoryRequestHandlerFactory) CategoryRequestHandlerFactory.sInstance.get())
                        .mCategoryRequestHandlerOptional;
        // A handler stored in the factory is shared. Otherwise each manager gets its own handler
        // with a new cached thread pool, and that handler is not stored back in the factory.
        mRequestHandler =
                handlerOptional.isPresent()
                        ? (CategoryRequestHandler) handlerOptional.get()
                        : new CategoryRequestHandler(
                                Executors.newCachedThreadPool(),
                                ThreadUtils$UiThreadExecutor.INSTANCE);
        mAuthenticationDelegate = authenticationDelegate;
    }
}
