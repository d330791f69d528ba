package com.amazon.cloud9.autofill;

import com.amazon.cloud9.StricterMode;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.AsyncFutureTask;
import com.amazon.android.webkit.AmazonAutofillProfile;
import com.amazon.android.webkit.AmazonAutofillProfileManager;
import com.amazon.android.webkit.AmazonAutofillProfileValueCallback;
import com.amazon.android.webkit.AmazonWebKitFactories;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The purpose of this class is to allow for simpler access to
 * the {@code AmazonAutoFillProfileManager} functionality. It contains a singleton
 * instance of the profile manager and converts the callbacks of its methods
 * to {@code AsyncFuture}'s.
 */
public class IronAutofillProfileManager {

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class LazyHolder {
        private static final IronAutofillProfileManager INSTANCE = new IronAutofillProfileManager();
    }

    private static final Logger log = LoggerFactory.getLogger(IronAutofillProfileManager.class);

    private final AmazonAutofillProfileManager manager;

    private IronAutofillProfileManager() {
        // The webkit profile manager is looked up once and reused for the lifetime of the
        // singleton.
        manager = AmazonWebKitFactories.getDefaultFactory().getAutofillProfileManager();
    }

    public static IronAutofillProfileManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Returns a single {@code AmazonAutoFillProfile} with the given profile id.
     *
     * @param profileId The profile id of interest.
     * @return Returns the profile with the given {@code profileId}.
     */
    public AsyncFuture<AmazonAutofillProfile> get(final String profileId) {
        // Every public method makes this same check before calling the manager.
        StricterMode.expectMainThread();
        final AsyncFutureTask<AmazonAutofillProfile> future =
                new AsyncFutureTask<AmazonAutofillProfile>(log);

        manager.getProfile(new AmazonAutofillProfileValueCallback<AmazonAutofillProfile>() {
            @Override
            public void onReceiveValue(AmazonAutofillProfile value,
                                       ProfileOperationResult result) {
                // Any result other than SUCCESS goes to handleCallbackError, and the delivered
                // value is ignored.
                switch (result) {
                    case SUCCESS:
                        future.succeed(value);
                        break;
                    default:
                        handleCallbackError(result, future);
                        break;
                }
            }
        }, profileId);

        return future;
    }

    /**
     * Returns a list of {@code AmazonAutoFillProfile}'s.
     *
     * @return A list of profiles on the device.
     */
    public AsyncFuture<List<AmazonAutofillProfile>> getAll() {
        StricterMode.expectMainThread();
        final AsyncFutureTask<List<AmazonAutofillProfile>> future =
                new AsyncFutureTask<List<AmazonAutofillProfile>>(log);

        manager.getProfiles(new AmazonAutofillProfileValueCallback<List<AmazonAutofillProfile>>() {
            @Override
            public void onReceiveValue(List<AmazonAutofillProfile> value,
                                       ProfileOperationResult result) {
                switch (result) {
                    case SUCCESS:
                        // Succeeds with whatever list the manager delivers.
                        future.succeed(value);
                        break;
                    default:
                        handleCallbackError(result, future);
                        break;
                }
            }
        });

        return future;
    }

    /**
     * Adds a new profile.
     *
     * @param profile Profile to add.
     * @return {@code AmazonAutofillProfile} that represents the added profile.
     */
    public AsyncFuture<AmazonAutofillProfile> add(final AmazonAutofillProfile profile) {
        StricterMode.expectMainThread();
        final AsyncFutureTask<AmazonAutofillProfile> future =
                new AsyncFutureTask<AmazonAutofillProfile>(log);

        manager.addProfile(new AmazonAutofillProfileValueCallback<AmazonAutofillProfile>() {
            @Override
            public void onReceiveValue(AmazonAutofillProfile value,
                                       ProfileOperationResult result) {
                switch (result) {
                    case SUCCESS:
                        // Succeeds with the profile the manager hands back, not the argument
                        // passed in.
                        future.succeed(value);
                        break;
                    default:
                        handleCallbackError(result, future);
                        break;
                }
            }
        }, profile);

        return future;
    }

    /**
     * Updates an existing profile with new information as given by the
     * {@code updatedProfile}.
     *
     * @param updatedProfile The new information to set.
     * @return Returns true iff the update was successful.
     */
    public AsyncFuture<Boolean> update(final AmazonAutofillProfile updatedProfile) {
        StricterMode.expectMainThread();
        final AsyncFutureTask<Boolean> future = new AsyncFutureTask<Boolean>(log);

        manager.updateProfile(new AmazonAutofillProfileValueCallback<Void>() {
            @Override
            public void onReceiveValue(Void value, ProfileOperationResult result) {
                switch (result) {
                    case SUCCESS:
                        // The callback carries Void, so success is reported as true. This future
                        // never completes with false; failures fail it instead.
                        future.succeed(true);
                        break;
                    default:
                        handleCallbackError(result, future);
                        break;
                }
            }
        }, updatedProfile);

        return future;
    }

    /**
     * Deletes an existing profile based on the id provided.
     *
     * @param profileId The unique ID of the profile to delete.
     * @return Returns true iff the profile deletion was successful.
     */
    public AsyncFuture<Boolean> delete(final String profileId) {
        StricterMode.expectMainThread();
        final AsyncFutureTask<Boolean> future = new AsyncFutureTask<Boolean>(log);

        manager.removeProfile(new AmazonAutofillProfileValueCallback<Void>() {
            @Override
            public void onReceiveValue(Void value, ProfileOperationResult result) {
                switch (result) {
                    case SUCCESS:
                        // Same mapping as update: true on success, failed future otherwise.
                        future.succeed(true);
                        break;
                    default:
                        handleCallbackError(result, future);
                        break;
                }
            }
        }, profileId);

        return future;
    }

    /**
     * Handles error on callback from AutofillProfileManager
     *
     * @param result the result to handle
     * @param future the future to trigger
     * @param <T>    the value type of the future
     */
    private <T> void handleCallbackError(
      final AmazonAutofillProfileValueCallback.ProfileOperationResult result,
      final AsyncFutureTask<T> future
    ) {
        // Only INVALID_PROFILE_ID and INVALID_COUNTRY become checked exceptions on the future. Any
        // other result throws AssertionError on the callback's thread without completing the
        // future.
        switch (result) {
            case INVALID_PROFILE_ID: {
                future.fail(new InvalidProfileIdException());
                break;
            }
            case INVALID_COUNTRY: {
                future.fail(new InvalidCountryException());
                break;
            }
            default:
                throw new AssertionError("Invalid ProfileOperationResult result: " + result);
        }
    }

    /**
     * Carries no message; callers tell the failure apart by exception type.
     */
    public static class InvalidCountryException extends Exception { }
    public static class InvalidProfileIdException extends Exception { }
}
