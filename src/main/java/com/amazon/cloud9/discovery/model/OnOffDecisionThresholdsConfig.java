/*
 * Holds seven numeric thresholds, two integer load counts and five doubles, with plain getters and
 * setters. equals is defined through compareTo, which orders by each field in turn, and hashCode
 * sums the fields truncated to int. Every field starts at zero until a setter or the deserializer
 * fills it.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * Thresholds used for on/off decisions.
 */
@Shape
@Wrapper
@XmlName("OnOffDecisionThresholdsConfig")
@XmlNamespace(value = "http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
public class OnOffDecisionThresholdsConfig implements Comparable<OnOffDecisionThresholdsConfig> {

    public int getDomainMinLoadCount() {
        return domainMinLoadCount;
    }

    public void setDomainMinLoadCount(
            int domainMinLoadCount) {
        this.domainMinLoadCount = domainMinLoadCount;
    }

    /**
     * @return The EWMA weight
     */
    public double getEwmaWeight() {
        return ewmaWeight;
    }

    public void setEwmaWeight(
            double ewmaWeight) {
        this.ewmaWeight = ewmaWeight;
    }

    public int getUrlMinLoadCount() {
        return urlMinLoadCount;
    }

    public void setUrlMinLoadCount(
            int urlMinLoadCount) {
        this.urlMinLoadCount = urlMinLoadCount;
    }

    public double getUrlStatsOnCloudRatio() {
        return urlStatsOnCloudRatio;
    }

    public void setUrlStatsOnCloudRatio(
            double urlStatsOnCloudRatio) {
        this.urlStatsOnCloudRatio = urlStatsOnCloudRatio;
    }

    public double getDomainStatsOffCloudRatio() {
        return domainStatsOffCloudRatio;
    }

    public void setDomainStatsOffCloudRatio(
            double domainStatsOffCloudRatio) {
        this.domainStatsOffCloudRatio = domainStatsOffCloudRatio;
    }

    public double getDomainStatsOnCloudRatio() {
        return domainStatsOnCloudRatio;
    }

    public void setDomainStatsOnCloudRatio(
            double domainStatsOnCloudRatio) {
        this.domainStatsOnCloudRatio = domainStatsOnCloudRatio;
    }

    public double getUrlStatsOffCloudRatio() {
        return urlStatsOffCloudRatio;
    }

    public void setUrlStatsOffCloudRatio(
            double urlStatsOffCloudRatio) {
        this.urlStatsOffCloudRatio = urlStatsOffCloudRatio;
    }

    private int domainMinLoadCount;

    /**
     * The EWMA weight
     */
    private double ewmaWeight;

    private int urlMinLoadCount;

    private double urlStatsOnCloudRatio;

    private double domainStatsOffCloudRatio;

    private double domainStatsOnCloudRatio;

    private double urlStatsOffCloudRatio;

    @Override
    public int hashCode() {
        // Starts at 1 and adds each value, with the doubles cast to int, so their fractions are
        // dropped. For example, a config with counts 10 and 20 and every double between 0 and 1
        // hashes to 31, whatever those doubles are.
        int result = 1;
        result += getDomainMinLoadCount();
        result += (int) getEwmaWeight();
        result += getUrlMinLoadCount();
        result += (int) getUrlStatsOnCloudRatio();
        result += (int) getDomainStatsOffCloudRatio();
        result += (int) getDomainStatsOnCloudRatio();
        result += (int) getUrlStatsOffCloudRatio();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof OnOffDecisionThresholdsConfig) {
            // Two configs are equal exactly when compareTo finds no field that differs, so equals
            // follows the same field rules as the ordering.
            return compareTo((OnOffDecisionThresholdsConfig) obj) == 0;
        } else {
            return false;
        }
    }

    @Override
    public int compareTo(OnOffDecisionThresholdsConfig other) {
        int result;
        // A null argument sorts after this object instead of throwing.
        if (other == null) {
            result = -1;
        } else if (other == this) {
            result = 0;
        } else if (getDomainMinLoadCount() < other.getDomainMinLoadCount()) {
            result = -1;
        } else if (getDomainMinLoadCount() > other.getDomainMinLoadCount()) {
            result = 1;
        } else if (getEwmaWeight() < other.getEwmaWeight()) {
            result = -1;
        } else if (getEwmaWeight() > other.getEwmaWeight()) {
            result = 1;
        } else if (getUrlMinLoadCount() < other.getUrlMinLoadCount()) {
            result = -1;
        } else if (getUrlMinLoadCount() > other.getUrlMinLoadCount()) {
            result = 1;
        } else if (getUrlStatsOnCloudRatio() < other.getUrlStatsOnCloudRatio()) {
            result = -1;
        } else if (getUrlStatsOnCloudRatio() > other.getUrlStatsOnCloudRatio()) {
            result = 1;
        } else if (getDomainStatsOffCloudRatio() < other.getDomainStatsOffCloudRatio()) {
            result = -1;
        } else if (getDomainStatsOffCloudRatio() > other.getDomainStatsOffCloudRatio()) {
            result = 1;
        } else if (getDomainStatsOnCloudRatio() < other.getDomainStatsOnCloudRatio()) {
            result = -1;
        } else if (getDomainStatsOnCloudRatio() > other.getDomainStatsOnCloudRatio()) {
            result = 1;
        } else if (getUrlStatsOffCloudRatio() < other.getUrlStatsOffCloudRatio()) {
            result = -1;
        } else if (getUrlStatsOffCloudRatio() > other.getUrlStatsOffCloudRatio()) {
            result = 1;
        } else {
            result = 0;
        }
        return result;
    }

}
