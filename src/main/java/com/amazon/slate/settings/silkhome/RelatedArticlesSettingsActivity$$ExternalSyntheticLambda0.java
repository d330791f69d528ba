package com.amazon.slate.settings.silkhome;

/** The related articles settings screen's source button handler: 0 blocks a source, any other value unblocks it. */
public final class RelatedArticlesSettingsActivity$$ExternalSyntheticLambda0 {
    public final RelatedArticlesSettingsActivity f$0;
    public final int $r8$classId;

    public RelatedArticlesSettingsActivity$$ExternalSyntheticLambda0(RelatedArticlesSettingsActivity activity, int classId) {
        f$0 = activity;
        $r8$classId = classId;
    }
}
