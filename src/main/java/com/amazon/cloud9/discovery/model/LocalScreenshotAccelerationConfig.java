/*
 * Holds eight screenshot-cache settings, seven ints and one boolean, as a plain bean with a getter
 * and a setter for each field. Equality goes through compareTo, which compares the fields in
 * declaration order. hashCode sums the same fields, so objects that compare as 0 hash alike. An
 * object whose setters were never called holds zero in each int and false in the flag.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * compareTo(null) returns -1, so null sorts after any instance.
 */
@Shape
@Wrapper
@XmlName("LocalScreenshotAccelerationConfig")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
public class LocalScreenshotAccelerationConfig implements Comparable<LocalScreenshotAccelerationConfig> {

    /**
     * None of the setters check range, so negative values are stored and compared as given.
     */
    private int screenshotTTLMinutes;

    private int maxScreenShotHeightPortraitPixels;

    private int maxScreenShotHeightLandscapePixels;

    /**
     * This is the only non-int field; compareTo ranks false before true.
     */
    private boolean localScreenshotAccelerationEnabled;
    
    private int maxScreenshotsInCache;
    
    private int maxTotalScreenshotsSizeMb;
    
    private int maxTotalScreenshots;
    
    private int minScreenshotsPerTab;

    /**
     * The accessors pass values through unchanged, and every field takes part in both hashCode and
     * compareTo.
     */
    public int getScreenshotTTLMinutes() {
        return screenshotTTLMinutes;
    }

    public void setScreenshotTTLMinutes(int screenshotTTLMinutes) {
        this.screenshotTTLMinutes = screenshotTTLMinutes;
    }

    public int getMaxScreenShotHeightPortraitPixels() {
        return maxScreenShotHeightPortraitPixels;
    }

    public void setMaxScreenShotHeightPortraitPixels(int maxScreenShotHeightPortraitPixels) {
        this.maxScreenShotHeightPortraitPixels = maxScreenShotHeightPortraitPixels;
    }

    public int getMaxScreenShotHeightLandscapePixels() {
        return maxScreenShotHeightLandscapePixels;
    }

    public void setMaxScreenShotHeightLandscapePixels(int maxScreenShotHeightLandscapePixels) {
        this.maxScreenShotHeightLandscapePixels = maxScreenShotHeightLandscapePixels;
    }

    public boolean isLocalScreenshotAccelerationEnabled() {
        return localScreenshotAccelerationEnabled;
    }

    public void setLocalScreenshotAccelerationEnabled(boolean localScreenshotAccelerationEnabled) {
        this.localScreenshotAccelerationEnabled = localScreenshotAccelerationEnabled;
    }
    
    public int getMaxScreenshotsInCache() {
        return maxScreenshotsInCache;
    }

    public void setMaxScreenshotsInCache(int maxScreenshotsInCache) {
        this.maxScreenshotsInCache = maxScreenshotsInCache;
    }

    public int getMaxTotalScreenshotsSizeMb() {
        return maxTotalScreenshotsSizeMb;
    }

    public void setMaxTotalScreenshotsSizeMb(int maxTotalScreenshotsSizeMb) {
        this.maxTotalScreenshotsSizeMb = maxTotalScreenshotsSizeMb;
    }

    public int getMaxTotalScreenshots() {
        return maxTotalScreenshots;
    }

    public void setMaxTotalScreenshots(int maxTotalScreenshots) {
        this.maxTotalScreenshots = maxTotalScreenshots;
    }

    public int getMinScreenshotsPerTab() {
        return minScreenshotsPerTab;
    }

    public void setMinScreenshotsPerTab(int minScreenshotsPerTab) {
        this.minScreenshotsPerTab = minScreenshotsPerTab;
    }

    @Override
    public int hashCode() {
        // Starts at 1, adds every int field, and adds 1 when the flag is set; overflow wraps. With
        // all fields zero and the flag false the code is 1. With TTL 30, the flag set and the rest
        // zero it is 32. Different settings can collide: TTL 1 with cache limit 0 and TTL 0 with
        // cache limit 1 both give 2.
        int code = 1;
        code += getScreenshotTTLMinutes();
        code += getMaxScreenShotHeightPortraitPixels();
        code += getMaxScreenShotHeightLandscapePixels();
        code += (isLocalScreenshotAccelerationEnabled()) ? 1 : 0;
        code += getMaxScreenshotsInCache();
        code += getMaxTotalScreenshotsSizeMb();
        code += getMaxTotalScreenshots();
        code += getMinScreenshotsPerTab();
        return code;
    }

    @Override
    public boolean equals(final Object other) {
        if (other == this) return true;
        // compareTo returns 0 only when all eight fields match; null and other types fail
        // instanceof and give false.
        return (other instanceof LocalScreenshotAccelerationConfig) ? this
                    .compareTo((LocalScreenshotAccelerationConfig) other) == 0 : false;
    }

    // Compares the members one after another, the first difference decides
    public int compareTo(final LocalScreenshotAccelerationConfig other) {
        // A null argument ranks this object first.
        if (other == null) {
            return -1;
        }
        if (other == this) {
            return 0;
        }

        // Comparing with < and > instead of subtracting means extreme ints cannot overflow the
        // result. TTL 10 against TTL 20 returns -1 even if every later field favours this object.
        if (getScreenshotTTLMinutes() < other.getScreenshotTTLMinutes()) {
            return -1;
        } 
        if (getScreenshotTTLMinutes() > other.getScreenshotTTLMinutes()) {
            return 1;
        } 
        if (getMaxScreenShotHeightPortraitPixels() < other.getMaxScreenShotHeightPortraitPixels()) {
            return -1;
        }
        if (getMaxScreenShotHeightPortraitPixels() > other.getMaxScreenShotHeightPortraitPixels()) {
            return 1;
        }
        if (getMaxScreenShotHeightLandscapePixels() < other.getMaxScreenShotHeightLandscapePixels()) {
            return -1;
        }
        if (getMaxScreenShotHeightLandscapePixels() > other.getMaxScreenShotHeightLandscapePixels()) {
            return 1;
        }
        if (isLocalScreenshotAccelerationEnabled() == false &&  other.isLocalScreenshotAccelerationEnabled() == true) {
            return -1;
        }
        if (isLocalScreenshotAccelerationEnabled() == true &&  other.isLocalScreenshotAccelerationEnabled() == false) {
            return 1;
        } 
        // Reached only when the TTL, both height limits and the flag all match.
        if (getMaxScreenshotsInCache() < other.getMaxScreenshotsInCache()) {
            return -1;
        }
        if (getMaxScreenshotsInCache() > other.getMaxScreenshotsInCache()) {
            return 1;
        } 
        if (getMaxTotalScreenshotsSizeMb() < other.getMaxTotalScreenshotsSizeMb()) {
            return -1;
        }
        if (getMaxTotalScreenshotsSizeMb() > other.getMaxTotalScreenshotsSizeMb()) {
            return 1;
        }  
        if (getMaxTotalScreenshots() < other.getMaxTotalScreenshots()) {
            return -1;
        }
        if (getMaxTotalScreenshots() > other.getMaxTotalScreenshots()) {
            return 1;
        }
        // This is the last field checked, so a tie here means every field matched.
        if (getMinScreenshotsPerTab() < other.getMinScreenshotsPerTab()) {
            return -1;
        }
        if (getMinScreenshotsPerTab() > other.getMinScreenshotsPerTab()) {
            return 1;
        }
        
        return 0;
    }

}
