/*
 * Collects the shared key strings, header names, URL strings, SI time units and nested enums used
 * to record and send metrics. The enums name operations, sources, counters, durations, markers,
 * levels, properties and experiment treatments. Besides NULL_METRICS, which is built once from a
 * NullMetricsFactory, the only code is Priority.toAndroid, which maps a priority to an Android log
 * level from its ordinal. MetricsContainer reads METRICS_VERSION_HEADER when it builds an outgoing
 * request; the other members are plain values. Enums that share constant names, such as
 * PrefetchRequest in Operation and CountKey, are separate types and do not collide.
 */
package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.NullMetricsFactory;

import javax.measure.unit.SI;
import javax.measure.unit.Unit;

/**
 * Fields of an interface are implicitly public, static and final, and nested enums are implicitly
 * static, so callers can write MetricsConstants.NAME, as MetricsContainer does, or implement the
 * interface to use the bare names.
 */
public interface MetricsConstants {

    /** Value used for operations, program, or source when they are invalid or not specified. */
    public static final String UNKNOWN_VALUE = "Unknown";
    /** Annotation key for metrics program */
    public static final String PROGRAM = "Program";
    /** Annotation key for metrics operation */
    public static final String OPERATION = "Operation";
    /** Annotation key for metrics source */
    public static final String SOURCE = "Source";

    /**
     * Key string whose value is its constant name in mixed case; PropertyKey.MetricClass.name()
     * yields the same text as METRIC_CLASS below, although one is a String and the other an enum
     * constant.
     */
    public static final String MARKETPLACE = "Marketplace";

    public static final String METRIC_CLASS = "MetricClass";

    /**
     * These values are lower-case, unlike the capitalised annotation keys above, and string
     * comparison is case-sensitive, so "Latency" would not match LATENCY_TIME.
     */
    public static final String LATENCY_TIME = "latency";
    public static final String ERROR_COUNT = "error";

    /**
     * A single colon; text joined with it splits back into exactly two parts only if neither part
     * itself contains a colon.
     */
    public static final String PROGRAM_OPERATION_SEPARATOR = ":";
    /**
     * Device-type strings kept apart from INVALID_VALUE below, which is a shorter string, so a
     * device type of "InvalidDevice" never equals INVALID_VALUE.
     */
    public static final String HEALTH_CHECK_DEVICE_TYPE = "HealthCheck";

    public static final String CLOUD9_ROBOT_DEVICE_TYPE = "Cloud9Robot";
    public static final String INVALID_DEVICE_TYPE = "InvalidDevice";

    public static final String INVALID_VALUE = "Invalid";

    /**
     * String enum representing priority values for Cloud9 generated metrics.
     */
    public enum Priority {
        /**
         * Declaration order sets each ordinal, and toAndroid adds the ordinal to 3, so these five
         * must keep this order; inserting one before CRITICAL shifts every later level up by one.
         */
        DEBUG,
        INFO,
        WARN,
        ERROR,
        CRITICAL;

        private static final int ANDROID_DEBUG = 3;

        /**
         * DEBUG has ordinal 0 and gives 3, WARN has ordinal 2 and gives 5, and CRITICAL has
         * ordinal 4 and gives 7, the top of Android's range; a constant added after CRITICAL would
         * give 8, outside it.
         */
        public int toAndroid() {
            /**
             * Android has values 2 through 7 for priority levels. We don't generate 'VERBOSE' so we
             * start at 'DEBUG' (3).
             */
            return ANDROID_DEBUG + this.ordinal();
        }
    }

    /**
     * Absolute URL strings; when one is passed to MetricsContainer.convertToHttpRequest as a
     * java.net.URL, the Host header is its host alone, because neither string writes a port.
     */
    public static final String HEALTH_CHECK_URL = "http://internal.example/silk/ping";
    public static final String METRICS_URL = "http://internal.example/metrics/silk";
    /**
     * MetricsContainer.convertToHttpRequest sets this header to the encoder's getVersion() value
     * on every request it builds.
     */
    public static final String METRICS_VERSION_HEADER = "x-amzn-metrics-version";

    /**
     * Units from javax.measure: NANO scales the SI second by 10^-9 and MILLI by 10^-3, so 1 in
     * MILLISECONDS converts to 1,000,000 in NANOSECONDS.
     */
    public static final Unit<?> NANOSECONDS = SI.NANO(SI.SECOND);
    public static final Unit<?> MILLISECONDS = SI.MILLI(SI.SECOND);

    /**
     * Navigation metric names. Every value is distinct, and all but NEW_TAB_COUNT_METRIC's
     * "NewTabCount" begin with "Nav", including the TAB_ constants. A few later constants omit the
     * _METRIC suffix but follow the same pattern.
     */
    public static final String TAB_SWITCH_RELOAD_METRIC = "NavTabSwitchReload";
    public static final String NEW_TAB_COUNT_METRIC = "NewTabCount";
    public static final String NAV_LINK_LONG_CLICK_METRIC = "NavLinkLongClick";
    public static final String NAV_DEFAULT_METRIC = "NavDefault";
    public static final String NAV_BOOKMARK_METRIC = "NavBookmark";
    public static final String NAV_BACK_METRIC = "NavBack";
    public static final String NAV_TYPED_URL_METRIC = "NavTypedUrl";
    public static final String NAV_FORWARD_METRIC = "NavForward";
    public static final String NAV_SITELINKS_METRIC = "NavSiteLinks";
    public static final String NAV_SEARCH_METRIC = "NavSearch";
    public static final String NAV_LINK_METRIC = "NavLink";
    public static final String NAV_HISTORY_METRIC = "NavHistory";
    public static final String NAV_UNKNOWN_METRIC = "NavUnknown";
    public static final String TAB_RESTORED_METRIC = "NavTabRestored";
    public static final String NAV_MOST_VISITED = "NavMostVisited";
    public static final String NAV_MOST_VISITED_ONLY = "NavMostVisitedOnly";
    public static final String NAV_TRENDING_PAGES = "NavTrendingPages";
    public static final String NAV_URL_BAR_SUGGESTION = "NavUrlBarSuggestion";
    public static final String NAV_RELOAD = "NavReload";
    public static final String NAV_LINK_IN_NEW_BACKGROUND_TAB_METRIC = "NavLinkInNewBackgroundTab";
    public static final String NAV_LINK_IN_NEW_TAB_METRIC = "NavLinkInNewTab";

    /**
     * Enum.valueOf and name() match names exactly, so the pageLoad constants need their lower-case
     * p. PrefetchRequest, HomeWebItemClick and SpdyConnection here are different values from the
     * same-named CountKey constants.
     */
    public enum Operation {
        SpdyConnection,
        ProxyRequest,
        UnusedProxyRequest,
        ReceiveClientMetrics,
        PushRequest,
        PrefetchRequest,
        ResourceOptimization,
        OptimizationCacheConfig,
        CacheNodeUpdate,
        SpdyPing,
        HomeWebItemClick,
        RemoteProxyStatus,
        MetricsCollectionServiceStatus,
        ImmersionMode,
        PageProfile,
        PageProfileRequest,
        PageProfileRulesRequest,
        ClientPreconnectRequest,
        ClientPrefetchRequest,
        ClientPrefetchProxyRequest,
        ScreenshotDelivery,
        SpdySessionConfig,
        ArtificialLatencyConfig,
        OptimisticCachingConfig,
        GeoIpConfig,
        SettingChanged,
        HttpClientConnection,
        ReadServiceLogEntry,
        OnOffDecision,
        OnOffPreWarmCaches,
        OnOffDataStoreTableSize,
        OnOffCloudStatsCleared,
        HistoryCleared,
        /* Metrics related to OnOff experimentation */
        pageLoadOnCloud,
        pageLoadOffCloud,
        pageLoadOnCloudHealthy,
        pageLoadOnCloudUnhealthy,
        /* Backup and restore metrics */
        PreferencesBackupDone,
        PreferencesRestoreDone,
        TotalBackupTime,
        TotalRestoreTime,
        BookmarksBackupDone,
        BookmarksRestoreDone,
        IncreaseActiveTabs,
        Autofill
    }

    /**
     * Only two sources are defined; UNKNOWN_VALUE is a string, not a member, so an unknown source
     * has no Source constant.
     */
    public enum Source {
        UserBehavior,
        Browser
    }

    /**
     * Counter keys; inserting a constant mid-list shifts the ordinal of every later constant while
     * their names stay the same.
     */
    public enum CountKey {
        OnCloudAuthorityResponseNonSuccess,
        OnCloudAuthorityRequestTimeout,
        ResourceSize,
        OptimizationGain,
        RequestSize,
        ResponseSize,
        ProxyRequestFailure,
        CallerDisconnectFailure,
        RequestChunkCount,
        ResponseChunkCount,
        ProxyBlacklisted,
        Locale,
        DiscoveryRegionMismatchCount,
        DiscoveryGeoIpMismatch,
        ContentLength,
        DeviceTimeZone,
        HttpResponseProxyCacheable,
        NoTransform,
        HttpResponseInternalHeaderStripped,

        ConnectionTimesUsed,
        ConnectionFailure,
        HitMaxConnectionsPerHost,
        ChannelClosedOnInitialization,

        PushRequestFailed,
        FailoverFromSpdy,
        FailoverFromPush,

        CacheTimeout,
        CacheFailure,
        CacheNodeDiscoveryFailure,

        HttpResponseMismatchedContentEncoding,
        HttpResponseMismatchedContentLength,
        HttpResponseMismatchedContentType,

        DNSLookupFailure,
        HostedInAWS,

        // Client metrics.
        SpdyResponse,
        HttpResponse,
        HttpsResponse,
        ServerPushResponse,
        PrefetchRequest,
        PrefetchResponse,
        HttpCacheResponse,
        NoResponse,
        NotSupported,

        HttpStatusCode,

        // These indicate when an HTTP response contains any cookies or authorization settings.
        CookieSet,
        AuthorizationSet,
        CORSPreflightHeaderSet,

        SpdyConnection,
        PerSessionRequestCount,

        ResourceCacheExpirationTooSmall,
        ResourceNotWhitelisted,
        ResourceOptimizationRequested,
        ResourceIdentificationFailed,
        ResponseAggregationSizeExceeded,
        ResponseAggregationTimeExceeded,
        ResponseAggregationAborted,
        OptimizationCacheAggregationTimeout,
        OptimizationCacheAggregationThresholdExceeded,
        OptimizationCacheTimeout,
        OptimizationCacheError,
        OptimizationCacheCancellation,
        OptimizationCacheHit,
        OptimizationCacheGain,
        HttpInlineCompressionApplied,
        HttpInlineCompressionBytesSaved,
        HttpInlineCompressionBytesSavedPercentage,

        // a client-side click on web applications home
        HomeWebItemClick,

        // server-side counter for active Spdy sessions
        OutstandingSessions,

        // Upstream metrics
        PreConnectSuccess,
        PreConnectFailure,
        PreResolveSuccess,
        PreResolveFailure,

        // Client PreConnect Metric
        PreConnect,

        PrefetchInitiated,

        // report whether tab was rendered on cloud or not
        TabOnCloud,

        // S3 region discovery
        S3RegionUnknownError,
        S3RegionSocketTimeoutError,
        S3RegionIOError,
        S3RegionSignatureError,
        RefreshingConfigUpdateFailure,

        // Page Profile Lookup
        PageProfileLookupSuccess,
        // Number of failures while fetching page profile from DDB.
        PageProfileDynamoDbErrorCount,

        // Page Profile cache counters
        PageProfileCacheHit,
        PageProfileCacheError,
        PageProfileCacheDecodingError,
        PageProfileSkippedLookup,

        // Double Click ad filtering
        DoubleClickAdDeferred,
        DoubleClickAdDeferredChunked,
        DoubleClickAdMalformedUrl,
        DoubleClickUnknownCompressedContent,

        // Screen Shot Delivery
        ScreenshotDeliverySkippedForRefresh,
        ScreenshotDeliveryRequested,
        ScreenshotDeliverySucceeded,
        ScreenshotDeliveryFailed,
        ScreenshotDeliveryExpired,
        ScreenshotDeliveryMobile,
        ScreenshotDeliveryFailedNoResponse,

        HttpContentHashLastByteHandled,

        // On/Off Cloud
        OnCloudBasedOnUrlStats,
        OffCloudBasedOnUrlStats,
        OnCloudBasedOnDomainStats,
        OffCloudBasedOnDomainStats,
        OnCloudBasedOnOnCloudDomainsList,
        OffCloudBasedOnOnCloudDomainsList,
        OnOffCacheHit,
        OnOffPreCacheSize,
        OnCloudCountInOnOffCache,
        OffCloudCountInOnOffCache,
        OnOffAllStatsCleared,
        OnOffSingleStatCleared,
        SufficientDataUrlOnOffV3,
        SufficientDataDomainOnOffV3,

        HistoryDeletedCount,

        // Memory profiling
        NumOpenTabs, TerminatedWebviews,
        /**
         * NumOpenTabs and TerminatedWebviews share one source line but are two separate constants,
         * the second coming just before TotalPss.
         */
        TotalPss,

        // The user's answer to a prompt
        DialogPositiveResult,
        DialogNegativeResult
    }

    /**
     * The static modifier is already implicit for an enum nested in an interface, so this enum
     * behaves like its siblings; the trailing comma after the last constant is legal Java.
     */
    public static enum DurationKey {
        WriteRequestWaitTime,
        ReadResponseWaitTime,
        FirstByteWaitTime,
        WriteResponseWaitTime,
        ReadRequestWaitTime,
        ClientUpstreamTime,
        ServerUpstreamTime,
        ClientTime,
        ConnectionWaitTime,
        ConnectionQueueTime,
        RemoteConnectTime,
        RequestStartTime,
        PushTime,
        DnsTime,
        DnsRemoteTime,
        CacheHitTime,
        CacheMissTime,
        CacheWriteTime,
        BrowserLoopbackTime,
        PipelineCreationTime,
        ConnectToFirstEventTime,
        ServerChannelCreationTime,
        ServerWorkerInitializationTime,
        PostCacheDownstreamTime,
        PostCacheUpstreamTime,

        FetchFirstByteWaitTime,
        FetchReadResponseWaitTime,

        // Page profile lookup time
        PageProfileLookupTime,
        DocumentLoadFinished,
        PageProfileCacheLookupTime,

        ResponseAggregationTime,
        OptimizationCacheTime,
        OptimizationCacheAggregationTime,
    }

    public enum MarkerKey {
        PageLoadEnd,
        PageRedirect,
        PageLoadError,
        PageResourceLoad,

        // Immersion marker keys.
        ImmersionLoadTime,
        ImmersionDetectionTime,
        ImmersionSuccess,
        ImmersionCompleteTime,
        ImmersionIsImmersible,
        ImmersionUrlMismatch,

        // Local proxy round trip marker keys.
        RequestReceived,
        RequestInStream,
        RequestForwarded,
        RequestChunkReceived,
        RequestChunkInStream,
        RequestChunkForwarded,
        RequestChannelClosed,
        ResponseReceived,
        Responseforwarded,
        ResponseChunkReceived,
        ResponseChunkForwarded,
    }

    public enum LevelKey {
        ScreenshotDeliveryVersion
    }

    /**
     * Operation, MetricClass and Locale reuse names found elsewhere (the Operation enum,
     * METRIC_CLASS, CountKey.Locale) but are separate constants of this type, equal to those only
     * in their name() text.
     */
    public enum PropertyKey {
        Operation,
        Url,
        RedirectUrl,
        Referer,
        Session,
        Hostname,
        RequestId,
        Time,
        StartTime,
        EndTime,
        ActualStartTime,
        ActualEndTime,
        DeviceToken,
        MetricClass,
        Locale,
        DeviceType,
        PageId,
        PageUrl,
        Program,
        MetricsTag,
        Domain,
        Service,
        Country,
        State,
        TestTag,
        Experiments,
        Counters,
        Instance,
        BrowserAppVersion,
        Address,

        ConnectionId,
        ConnectionType,
        ConnectionSubType,
        CacheKey,
        OptimizationTreatment,

        Accept,
        ContentType,
        CacheControl,
        ExceptionType,

        ScreenshotDeliveryUrl,

        ContentHash,

        BackForwardListSize,
        PageTransitionType,

        // Backup and restore metrics
        PreferencesBackupAndRestoreBytes,
        PreferenceBackupCount,
        PreferenceRestoreCount,
        BackupServerError,
        BookmarksBackupAndRestoreCount,
        NewBookmarksBackedup,
        StaleBackedupBookmarks,
        BookmarksBackupAndRestoreBytes
    }

    /** Cloud9 customer id of robot host. */
    public static final String ROBOT_CUSTOMER_ID = "ROBOT_CUSTOMER_ID_PLACEHOLDER";

    /**
     * HTTP header names are matched without regard to case, so these mixed-case spellings also
     * match lower-case forms on the wire; ACCELERATED_LINK is a plain string equal to its constant
     * name.
     */
    public static final String ACCELERATED_LINK = "ACCELERATED_LINK";
    public static final String DISPATCH_TIME_HEADER_NAME = "X-Silk-BrowserDispatchTime";
    public static final String REQUEST_ID_HEADER_NAME = "X-Silk-RequestId";

    /**
     * Experiment names are compared as literal strings, and some values do not follow their
     * constant names, so code must use the constant rather than text derived from its name.
     */
    public static final String ON_OFF_CLOUD_EXPERIMENT = "Cartman";

    public static final String PROXY_SSL_EXPERIMENT = "ProxySSL";
    /**
     * Each experiment has its own ON/OFF enum. ProxySSLExperimentTreatment,
     * MetricCollectionExperimentTreatment and DeviceSpecificOnOffCloudTreatment are distinct
     * types, so a constant of one cannot be passed where another is expected.
     */
    public enum ProxySSLExperimentTreatment {
        ON, OFF
    }

    // ------------------------------------------------------------------------------
    // Client Side Metrics Constants.
    public static final String CLIENT_SIDE_METRICS_EXPERIMENT = "Kenny";
    public static final String METRICS_COLLECTION_EXPERIMENT = "MetricsCollectionEnabled";
    public enum MetricCollectionExperimentTreatment {
        ON, OFF
    }

    public static final String DEVICE_SPECIFIC_ON_OFF_CLOUD_EXPERIMENT =
            "DeviceSpecificOnOffCloud";
    public enum DeviceSpecificOnOffCloudTreatment {
        ON, OFF
    }

    /**
     * Mixed case: ON, OFF, TRUEOFF and DATAGATHERING are upper-case but Default is not, so
     * valueOf("DEFAULT") throws IllegalArgumentException while valueOf("Default") succeeds.
     */
    public enum OnOffCloud {
        ON,
        OFF,
        Default,
        TRUEOFF,
        DATAGATHERING
    }

    /**
     * Three treatments, adding MINIMAL to ON and OFF; this is a separate type from the two-value
     * treatment enums above.
     */
    public enum MetricsExperimentTreatment {
        ON, OFF, MINIMAL
    }

    /**
     * The constants are mixed-case words despite the upper-case type name, so each name() result
     * is exactly the text shown, for example "OperationWhitelist".
     */
    public enum CLIENT_METRICS_EXPERIMENT_MINIMAL_MODE_PARAMS {
        ShouldCollectResourceMetricsFlag,
        OperationWhitelist,
        PropertyWhitelist
    }
    // ------------------------------------------------------------------------------

    public static final Metrics NULL_METRICS = new NullMetricsFactory().newMetrics();
}
