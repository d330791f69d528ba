/*
 * Reports a single page's category fetch failure: accept casts its argument to
 * AutoCategoryManager$CategoryResponseCallback and calls onCategoryFetchError with mPage and
 * mException. The response runnable builds it with case 1 for request failures and case 2 for JSON
 * parse failures.
 */
package com.amazon.components.collections.category;

import com.amazon.components.collections.model.CollectablePage;

import java.util.function.Consumer;

import org.json.JSONException;

public final class CategoryFetchErrorConsumer implements Consumer {
    public final int mCaseId;
    public final Exception mException;
    public final CollectablePage mPage;

    public CategoryFetchErrorConsumer(CollectablePage collectablePage, Exception exception, int caseId) {
        this.mCaseId = caseId;
        this.mPage = collectablePage;
        this.mException = exception;
    }

    @Override
    public final void accept(Object callback) {
        switch (this.mCaseId) {
            case 0:
                ((AutoCategoryManager$CategoryResponseCallback) callback).onCategoryFetchError(this.mPage, this.mException);
                return;
            case 1:
                ((AutoCategoryManager$CategoryResponseCallback) callback).onCategoryFetchError(this.mPage, this.mException);
                return;
            // Every case id other than 0 and 1 needs mException to be a JSONException, or the cast
            // throws ClassCastException.
            default:
                ((AutoCategoryManager$CategoryResponseCallback) callback).onCategoryFetchError(this.mPage, (JSONException) this.mException);
                return;
        }
    }
}
