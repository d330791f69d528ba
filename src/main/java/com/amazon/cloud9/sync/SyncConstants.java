package com.amazon.cloud9.sync;

/**
 * Metric and operation names for sync. Renaming a constant is harmless, but changing a string
 * value changes the name the metrics are recorded under.
 */
public class SyncConstants {
    /**
     * This metric counts the number of conflicts between local changes
     * and remote changes.
     */
    public static final String CONFLICT_RECORD_COUNT = "RecordConflictCount";

    public static final String INIT_OPERATION = "SyncInitialization";
    public static final String PREFS_PUSH_OPERATION = "CognitoPreferencePushRecord";
    public static final String PREFS_RESTORE_OPERATION = "CongnitoPreferenceRestore";
    public static final String PUSH_COUNT = "PushedRecordCount";

    /**
     * Typed as CharSequence, unlike the String constants, so code that needs a String must
     * convert.
     */
    public static final CharSequence SYNC_REGION_GET_OPERATION = "CognitoGetSyncRegion";

    public static final CharSequence SYNC_REGION_PUT_OPERATION = "CognitoPutSyncRegion";
    
    public static final String PUSH_TO_REMOTE = "PushToRemote";

    public static final String RECEIVED_UPDATE_COUNT = "ReceivedUpdateFromRemote";

    /**
     * This metric is emitted when preference restore is aborted
     */
    public static final String RESTORE_ABORTED = "RestoreAborted";

    /**
     * This metric counts the number of changes made to remote for each record pushed.
     */
    public static final String SUCCESSFUL_RECORD_UPDATE_COUNT = "RecordUpdatedCount";

    public static final String SYNC_PREFS_OPERATION = "UpdatePreferenesFromSync";

    public static final String UPDATE_METRIC_NAME = "SyncUpdate";
}
