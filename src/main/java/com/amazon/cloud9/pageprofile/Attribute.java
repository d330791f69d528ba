package com.amazon.cloud9.pageprofile;

/**
 * One attribute of a page profile, with the time it was made (milliseconds since the epoch).
 * Instances are Jackson-serializable.
 */
public class Attribute {
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
