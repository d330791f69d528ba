/*
 * Parses one query-log record made of newline-separated key=value lines into a property map, and
 * exposes getters over it. The multi-field properties Timing, Levels, Counters and Experiments are
 * split into sub-maps on first lookup and cached. Records hash, compare and test equality by
 * StartTime converted to milliseconds. Sorting therefore orders records by start time, and any two
 * records with the same start millisecond are equal. Getters that parse StartTime, Time or
 * ResponseCode throw or return null when those properties are absent.
 */
package com.amazon.cloud9.metrics;

import com.amazon.cloud9.UserAgentVersion;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Invariant for any query record line in query log.
 * 
 */
public class Cloud9QueryLogRecord implements Comparable<Cloud9QueryLogRecord> {
    /**
     * These keys match the literal property names read by getTiming, getCounters and
     * getExperiments.
     */
    public static final String TIMING_KEY = "Timing";
    public static final String COUNTERS_KEY = "Counters";
    public static final String EXPERIMENTS_KEY = "Experiments";
    /**
     * Sentinel that getKey returns for lines lacking a key and a value; a line whose real key is
     * InvalidLine is skipped the same way.
     */
    private static final String INVALID_ENTRY = "InvalidLine";
    private static final Logger LOGGER = LoggerFactory.getLogger(Cloud9QueryLogRecord.class);
    /**
     * Built lazily by the initialize methods; null until the first lookup.
     */
    private Map<String, String> countersMap;
    private Map<String, String> experimentsMap;
    private Map<String, String> levelsMap;
    /**
     * When a key appears on several lines, the last line wins.
     */
    private Map<String, String> recordProperties = new HashMap<String, String>();
    private Map<String, String> timingsMap;
    private static final char PROGRAM_OPERATION_SEPARATOR = ':';
    // e.g. LongValue="DeviceTimeZone" in
    // "Counters=CpuBased=0,ClientReportedTime=1374258396536,NumRequestsMin=12, DeviceTimeZone:America/Los_Angeles=25200 , ClientReportTime=14533"
    private static final Pattern DEVICE_TIME_ZONE_PATTERN = Pattern.compile("DeviceTimeZone:([^ ]+)=");

    /**
     * Parses a query record line.
     * 
     * @param recordLine - one query record line.
     */
    public Cloud9QueryLogRecord(String recordLine) {

        // StringTokenizer skips empty lines. The value is everything after the first '=', so
        // "Counters=A=1,B=2" stores key Counters with value "A=1,B=2".
        StringTokenizer stringTokenizer = new StringTokenizer(recordLine, "\n");

        while (stringTokenizer.hasMoreTokens()) {
            String line = stringTokenizer.nextToken();
            String entryKey = getKey(line);
            if (entryKey.equals(INVALID_ENTRY)) {
                continue;
            }
            String entryValue = getValue(line);
            recordProperties.put(entryKey, entryValue);
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Order follows HashMap iteration, not the input order, so the output need not reproduce
        // the input text.
        for (Map.Entry<String, String> property : recordProperties.entrySet()) {
            result.append(property.getKey()).append("=").append(property.getValue()).append("\n");
        }
        if (result.length() > 0) {
            // Drops the trailing newline.
            result.setLength(result.length() - 1);
        }
        return result.toString();
    }

    /**
     * Both separators are regular expressions, as String.split treats them. A field with no value
     * separator is skipped, and only the first two parts are kept. The value is cut at its first
     * '/'. For example "Load:120/3" with ":" gives Load → "120". A later duplicate field
     * overwrites an earlier one. A failure in one field is logged, and parsing continues with the
     * next.
     */
    private static HashMap<String, String> parseMultiFieldLine(String input, String filedSeperator, String valueSeparator) {
        HashMap<String, String> map = new HashMap<String, String>();
        String[] fields = input.split(filedSeperator);
        for (String field : fields) {
            try {
                String[] fieldVals = field.split(valueSeparator);
                if (fieldVals.length > 1) {
                    String parsedField = fieldVals[0];

                    String parsedVal = fieldVals[1];

                    if (parsedVal.split("/").length > 0) {
                        parsedVal = parsedVal.split("/")[0];
                        map.put(parsedField, parsedVal);
                    }
                }
            } catch (Exception e) {
                LOGGER.warn("Error parsing entry in query log : " + e.getMessage());
            }

        }
        return map;
    }

    /**
     * Parses a multi-field string and returns the value of one field.
     * 
     * @param fieldKey - Field to be parsed.
     * @param multiFieldString - multiple field key value pairs.
     * @param filedSeperator - Separator between the fields
     * @param valueSeparator - Separator to isolate key value
     */

    @SuppressWarnings("unused")
    public static String parseAndGetFromMultiFieldString(String fieldKey, String multiFieldString, String filedSeperator, String valueSeparator) {

        // Parses the whole string on every call; nothing is cached.
        HashMap<String, String> experimentsMap = parseMultiFieldLine(multiFieldString, filedSeperator, valueSeparator);
        if (experimentsMap == null) {
            return null;
        }

        return experimentsMap.get(fieldKey);

    }

    /**
     * Unlike the other initializers, this leaves the map null when Experiments is absent.
     * getExperimentsItem therefore checks for null again and retries the parse on each call.
     */
    private void initializeExperimentsMap() {
        String experiments = getExperiments();
        if (experiments != null && experimentsMap == null) {
            experimentsMap = parseMultiFieldLine(experiments, ";", ":");
        }
    }

    /**
     * Always leaves a non-null map, empty when Timing is absent, so getTimingItem cannot hit a
     * null map and parses at most once.
     */
    private void initializeTimingMap() {
        String timing = getTiming();
        timingsMap = new HashMap<String, String>();
        if (timing == null || timing.isEmpty()) {
            return;
        }
        timingsMap = parseMultiFieldLine(timing, ",", ":");
    }

    private void initializeLevelsMap() {
        String levels = getLevels();
        levelsMap = new HashMap<String, String>();
        if (levels == null || levels.isEmpty()) {
            return;
        }
        levelsMap = parseMultiFieldLine(levels, ",", "=");
    }

    private void initializeCountersMap() {
        String counters = getCounters();
        countersMap = new HashMap<String, String>();
        if (counters == null || counters.isEmpty()) {
            return;
        }
        countersMap = parseMultiFieldLine(counters, ",", "=");
    }

    public String getTimingItem(String key) {
        if (timingsMap == null) {
            initializeTimingMap();
        }
        return timingsMap.get(key);
    }

    public String getExperimentsItem(String key) {
        if (experimentsMap == null) {
            initializeExperimentsMap();
        }
        if (experimentsMap == null) {
            return null;
        }

        return experimentsMap.get(key);
    }

    public String getLevelItem(String key) {
        if (levelsMap == null) {
            initializeLevelsMap();
        }
        return levelsMap.get(key);
    }

    public String getCounterItem(String key) {
        if (countersMap == null) {
            initializeCountersMap();
        }
        return countersMap.get(key);
    }

    public String getPropertyItem(String key) {
        return getSingleField(key);
    }

    public Date getStartDate() {
        // Throws if StartTime is missing or not numeric.
        long start = getStartTimeInMS();
        return new Date(start);
    }

    public Double getTimeInMS() {
        // Uses the text before the first space, so "12.5 x" gives 12.5. Throws if Time is missing.
        return Double.valueOf(getTime().split(" ")[0]);
    }

    /**
     * A Program value with exactly one colon overrides Operation: "App:Search" yields "Search".
     * With no colon or several colons, the Operation property is returned.
     */
    public String getOperation() {
        String operationName = recordProperties.get("Operation");
        String programName = recordProperties.get("Program");

        if (programName != null) {
            String[] parts = programName.split(Character.toString(PROGRAM_OPERATION_SEPARATOR));
            if (parts != null && parts.length == 2) {
                operationName = parts[1];
            }
        }
        return operationName;
    }

    public String getStartTime() {
        return recordProperties.get("StartTime");
    }

    public String getActualStartTime() {
        return recordProperties.get("ActualStartTime");
    }

    public String getUrl() {
        return recordProperties.get("Url");
    }

    public String getTiming() {
        return recordProperties.get("Timing");
    }

    public String getLevels() {
        return recordProperties.get("Levels");
    }

    public String getCounters() {
        return recordProperties.get("Counters");
    }

    public String getTime() {
        return recordProperties.get("Time");
    }

    public String getReferer() {
        return recordProperties.get("Referer");
    }

    public String getSession() {
        return recordProperties.get("Session");
    }

    public String getExperiments() {
        return recordProperties.get("Experiments");
    }

    public String getMarketplace() {
        return recordProperties.get("Marketplace");
    }

    public String getHostname() {
        return recordProperties.get("Hostname");
    }

    public String getHttpMethod() {
        return recordProperties.get("HttpMethod");
    }

    public String getSourcePageLoadId() {
        return recordProperties.get("SourcePageLoadId");
    }

    public String getSourceUrl() {
        return recordProperties.get("SourceUrl");
    }

    public String getRequestedUrl() {
        return recordProperties.get("RequestedUrl");
    }

    public String getRequestedPageLoadId() {
        return recordProperties.get("RequestedPageLoadId");
    }

    public String getDeviceToken() {
        return recordProperties.get("DeviceToken");
    }

    public HttpResponseStatus getHttpResponseStatus() {

        HttpResponseStatus status = null;

        // Any failure, including a missing or non-integer ResponseCode, yields null.
        try {
            status = HttpResponseStatus.valueOf(Integer.parseInt(recordProperties.get("ResponseCode")));
        } catch (Exception e) {
        }

        return status;
    }

    public String getSingleField(String key) {
        // Operation goes through getOperation so the Program override applies; every other key is
        // read raw.
        return "Operation".equals(key) ? getOperation() : recordProperties.get(key);
    }

    public String getAppVersion() {
        // Returns the raw Operation property, without the Program override that getOperation
        // applies.
        return recordProperties.get("Operation");
    }

    @SuppressWarnings("boxing")
    public boolean isAppVersionAtleast(Double version) {

        // Returns false for a missing or empty Operation value, and also when parsing or comparing
        // throws; the failure is logged. A version of 2.0 is compared as the string "2.0".
        boolean returnValue = false;
        try {
            String appUserAgentVersion = getAppVersion();

            if (appUserAgentVersion == null || appUserAgentVersion.isEmpty()) {
                return returnValue;
            }
            UserAgentVersion requiredVersion = new UserAgentVersion(version.toString());
            UserAgentVersion currentAppVersion = new UserAgentVersion(appUserAgentVersion);

            if (currentAppVersion.compareTo(requiredVersion) >= 0) {
                returnValue = true;
            }

        } catch (Exception e) {
            LOGGER.error("Error while checking if app version is at least " + version, e);
        }
        return returnValue;
    }

    /**
     * Return the start time of the query.
     */
    public Long getStartTimeInMS() {
        // StartTime holds seconds, possibly fractional; "12.5" becomes 12500. The cast truncates
        // any sub-millisecond part.
        return (long) (Double.parseDouble(getStartTime()) * 1000);
    }

    /**
     * Return the content type of the response.
     */
    public String getContentType() {
        return recordProperties.get("ContentType");
    }

    /**
     * Return the requested Page Url if any
     */
    public String getPageUrl() {
        return recordProperties.get("PageUrl");
    }

    /**
     * Return the pageId if any
     */
    public String getPageId() {
        return recordProperties.get("PageId");
    }

    /**
     * Return the requestId if any
     */
    public String getRequestId() {
        return recordProperties.get("RequestId");
    }

    /**
     * Return the cache control for the response.
     */
    public String getCacheControl() {
        return recordProperties.get("CacheControl");
    }

    @SuppressWarnings("boxing")
    @Override
    public boolean equals(Object other) {
        // Equality reduces to equal hashCode values of the start time, so other fields play no
        // part.
        return other instanceof Cloud9QueryLogRecord && this.hashCode() == other.hashCode();
    }

    @SuppressWarnings("boxing")
    @Override
    public int hashCode() {
        // Throws when StartTime is missing, so such records cannot be put in hashed collections.
        return this.getStartTimeInMS().hashCode();
    }

    /**
     * Compare based on start time
     */
    @Override
    public int compareTo(Cloud9QueryLogRecord r) {
        // Ascending by start time. Each call parses StartTime up to four times.
        if (getStartTimeInMS() > r.getStartTimeInMS()) {
            return 1;
        } else if (getStartTimeInMS() < r.getStartTimeInMS()) {
            return -1;
        }
        return 0;
    }

    private String getKey(String line) {
        // countTokens ignores empty tokens, so "=v", "k=" and "k==" each count one token and are
        // rejected.
        StringTokenizer tokenizer = new StringTokenizer(line, "=");
        int numTokens = tokenizer.countTokens();
        if (numTokens < 2) {
            return INVALID_ENTRY;
        }
        return tokenizer.nextToken();
    }

    private String getValue(String line) {
        StringTokenizer tokenizer = new StringTokenizer(line, "=");
        int numTokens = tokenizer.countTokens();
        // Only reached after getKey accepted the line when called from the constructor, so the
        // exception is not thrown there.
        if (numTokens < 2) {
            throw new IllegalArgumentException("Not a valid querylog line.");
        }
        return line.substring(line.indexOf("=") + 1, line.length());
    }

    /**
     * Get whether the operation is the given operation.
     */
    public boolean isOperation(String operationName) {
        String operation = getOperation();
        // Null-safe: a record with no operation matches nothing.
        return operation != null && operation.equals(operationName);
    }

    /**
     * Used to extract the Load time from the query log time field.
     * 
     * Ex. 45 s is part of the field WebView.PageLifetime:45 s
     * 
     * @param timeEntryInQueryLog
     *            Must be of the form 45 s
     */
    @SuppressWarnings("boxing")
    public static Double getLoadTime(String timeEntryInQueryLog) {
        if (timeEntryInQueryLog == null) {
            throw new IllegalArgumentException("timeEntryInQueryLog cannot be null");
        }

        // "45 s" gives 45.0; text without a leading number throws NumberFormatException.
        String time = timeEntryInQueryLog.split(" ")[0];
        Double timeValue = Double.parseDouble(time);
        return timeValue;
    }

    /**
     * Retrieve the device time zone from the {@link #COUNTERS_KEY} entry of the query.
     * 
     * @return the device time zone, or null if not found or there is no
     *         {@link #COUNTERS_KEY} entry
     */
    public String getDeviceTimeZoneFromCounters() {
        String ret = null;
        // Reads the raw Counters string rather than countersMap, because the zone name sits inside
        // the counter's key.
        String counters = getCounters();
        if (counters == null || counters.isEmpty()) {
            return ret;
        }
        Matcher matcher = DEVICE_TIME_ZONE_PATTERN.matcher(counters);
        // The group runs to the last '=' before the next space; in the example above that yields
        // America/Los_Angeles.
        if (matcher.find()) {
            ret = matcher.group(1);
        }
        return ret;
    }
}
