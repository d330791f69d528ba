/*
 * Holds five lists of allowed metric names, one per metric type, as a plain bean. It has a
 * no-argument constructor and a getter and setter for each list, so a mapper can fill it from a
 * document.
 */
package com.amazon.cloud9.metrics;

import java.util.List;

/**
 * Holds the names of the allowed metrics, grouped by metric type.
 */
public class MetricsWhitelist {
    /**
     * Each list stays null until its setter is called. The getters return the stored reference
     * itself, so callers see later changes made to that same list.
     */
    private List<String> propertyMetrics;
    private List<String> countMetrics;
    private List<String> levelMetrics;
    private List<String> timingMetrics;
    private List<String> dateMetrics;


    public MetricsWhitelist() {

    }

    public List<String> getPropertyMetrics() {
        return propertyMetrics;
    }

    public void setPropertyMetrics(List<String> propertyMetrics) {
        this.propertyMetrics = propertyMetrics;
    }

    public List<String> getCountMetrics() {
        return countMetrics;
    }

    public void setCountMetrics(List<String> countMetrics) {
        this.countMetrics = countMetrics;
    }

    public List<String> getLevelMetrics() {
        return levelMetrics;
    }

    public void setLevelMetrics(List<String> levelMetrics) {
        this.levelMetrics = levelMetrics;
    }

    public List<String> getTimingMetrics() {
        return timingMetrics;
    }

    public void setTimingMetrics(List<String> timingMetrics) {
        this.timingMetrics = timingMetrics;
    }

    public List<String> getDateMetrics() {
        return dateMetrics;
    }

    public void setDateMetrics(List<String> dateMetrics) {
        this.dateMetrics = dateMetrics;
    }
}
