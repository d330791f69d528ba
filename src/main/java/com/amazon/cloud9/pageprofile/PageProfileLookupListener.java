package com.amazon.cloud9.pageprofile;

/**
 * When lookup goes through OffloadingPageProfileProvider, these callbacks may run on a background
 * thread.
 */
public interface PageProfileLookupListener {
    /**
     * Invoked when the page profile is successfully looked up.
     *
     * @param pageProfile the {@link PageProfile} that was looked up
     */
    void onSuccess(PageProfile pageProfile);

    /**
     * Invoked when an exception was thrown while trying to lookup
     * the page profile.
     *
     * @param throwable the {@link Throwable} that caused the failure
     */
    void onFailure(Throwable throwable);
}
