package com.amazon.slate.settings.silkhome;

/** The related articles settings screen's source button handler: 0 blocks a source, any other value unblocks it. */
public final class RelatedArticlesSettingsActivity$SourceButtonHandler {
    public final RelatedArticlesSettingsActivity mActivity;
    public final int $r8$classId;

    public RelatedArticlesSettingsActivity$SourceButtonHandler(RelatedArticlesSettingsActivity activity, int classId) {
        mActivity = activity;
        $r8$classId = classId;
    }
}
