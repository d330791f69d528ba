/*
 * Gathers recorded metrics into five lists by kind: properties, dates, times, counts and levels.
 * Each kind is appended through its own add method or replaced wholesale by its setter. The static
 * convertToHttpRequest turns a list of containers into an HTTP/1.1 POST, with a
 * MetricsContentEncoder producing the body bytes and the encoding, content-type and version
 * headers, and the URL supplying the target and Host header. Getters hand out the live lists, so
 * changes made through them show in the container, in equals and in hashCode.
 */
package com.amazon.cloud9.metrics;

import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.http.DefaultHttpRequest;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpVersion;

/**
 * This class is used to represent a container holding all the logged metrics in one place.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MetricsContainer {

    /**
     * Each list starts empty and is replaced by reference, not copied, by its setter; after
     * setPropertyMetrics(null), addProperty throws NullPointerException. Times, counts and levels
     * share the SampleMetric type, so only the list chosen keeps them apart.
     */
    private List<PropertyMetric> propertyMetrics = new ArrayList<PropertyMetric>();
    private List<DateMetric> dateMetrics = new ArrayList<DateMetric>();
    private List<SampleMetric> timeMetrics = new ArrayList<SampleMetric>();
    private List<SampleMetric> countMetrics = new ArrayList<SampleMetric>();
    private List<SampleMetric> levelMetrics = new ArrayList<SampleMetric>();

    /**
     * Encoding runs first, so an encoder failure throws before any request exists. A
     * ParseException is wrapped in an unchecked RuntimeException with the original as its cause,
     * while unchecked exceptions from encode pass through unchanged.
     */
    public static HttpRequest convertToHttpRequest(final List<MetricsContainer> metricsContainers,
            final MetricsContentEncoder metricsEncoder, final URL metricsUrl) {
        final byte[] contentBytes;
        try {
            contentBytes = metricsEncoder.encode(metricsContainers);
        } catch (ParseException e) {
            throw new RuntimeException("Could not encode metrics request", e);
        }
        final ChannelBuffer buffer = ChannelBuffers.wrappedBuffer(contentBytes);

        // The request target is the whole URL text, scheme and host included, rather than just the
        // path.
        final HttpRequest httpRequest =
                new DefaultHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.POST,
                        metricsUrl.toString());

        httpRequest.setHeader(HttpHeaders.Names.CONTENT_ENCODING,
                metricsEncoder.getContentEncoding());
        httpRequest.setHeader(HttpHeaders.Names.CONTENT_TYPE, metricsEncoder.getContentType());
        // Content-Length is the buffer's readable byte count, which for a buffer wrapping the
        // whole array equals contentBytes.length; an empty encoding gives 0.
        httpRequest.setHeader(HttpHeaders.Names.CONTENT_LENGTH, buffer.readableBytes());
        // URL.getPort() returns -1 when no port is written, so such a URL yields just the host
        // name, while one naming port 8080 yields host:8080; a default port written out
        // explicitly, such as 80, is kept.
        httpRequest.setHeader(HttpHeaders.Names.HOST, metricsUrl.getPort() == -1
                ? metricsUrl.getHost() : metricsUrl.getHost() + ":" + metricsUrl.getPort());
        httpRequest.setHeader(MetricsConstants.METRICS_VERSION_HEADER,
                metricsEncoder.getVersion());

        httpRequest.setContent(buffer);

        return httpRequest;
    }

    /**
     * Appends without checking for duplicates, so adding the same metric twice stores it twice and
     * changes equals and hashCode.
     */
    public void addProperty(final PropertyMetric property) {
        propertyMetrics.add(property);
    }

    /**
     * Returns the live list, not a copy, as every getter here does, so a caller that adds to it
     * changes this container.
     */
    public List<PropertyMetric> getPropertyMetrics() {
        return propertyMetrics;
    }

    public void setPropertyMetrics(List<PropertyMetric> propertyMetrics) {
        this.propertyMetrics = propertyMetrics;
    }

    public void addDate(DateMetric date) {
        dateMetrics.add(date);
    }

    public List<DateMetric> getDateMetrics() {
        return dateMetrics;
    }

    public void setDateMetrics(List<DateMetric> dateMetrics) {
        this.dateMetrics = dateMetrics;
    }

    public void addTime(SampleMetric time) {
        timeMetrics.add(time);
    }

    public List<SampleMetric> getTimeMetrics() {
        return timeMetrics;
    }

    public void setTimeMetrics(List<SampleMetric> timeMetrics) {
        this.timeMetrics = timeMetrics;
    }

    public void addCount(SampleMetric count) {
        countMetrics.add(count);
    }

    public List<SampleMetric> getCountMetrics() {
        return countMetrics;
    }

    public void setCountMetrics(List<SampleMetric> countMetrics) {
        this.countMetrics = countMetrics;
    }

    public void addLevel(SampleMetric level) {
        levelMetrics.add(level);
    }

    public List<SampleMetric> getLevelMetrics() {
        return levelMetrics;
    }

    public void setLevelMetrics(List<SampleMetric> levelMetrics) {
        this.levelMetrics = levelMetrics;
    }

    @Override
    public int hashCode() {
        // Combines the five list hashes in the fixed order count, date, level, property, time with
        // multiplier 31, counting a null list as 0; equals reads the same five fields, so equal
        // containers get equal hashes.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((countMetrics == null) ? 0 : countMetrics.hashCode());
        result = prime * result + ((dateMetrics == null) ? 0 : dateMetrics.hashCode());
        result = prime * result + ((levelMetrics == null) ? 0 : levelMetrics.hashCode());
        result = prime * result + ((propertyMetrics == null) ? 0 : propertyMetrics.hashCode());
        result = prime * result + ((timeMetrics == null) ? 0 : timeMetrics.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing getClass() means a subclass instance never equals a plain MetricsContainer,
        // even with identical lists.
        if (getClass() != obj.getClass()) {
            return false;
        }
        MetricsContainer other = (MetricsContainer) obj;
        // List equality is element by element and in order, so the same metrics added in a
        // different order make two containers unequal; a null list matches only another null list.
        if (countMetrics == null) {
            if (other.countMetrics != null) {
                return false;
            }
        } else if (!countMetrics.equals(other.countMetrics)) {
            return false;
        }
        if (dateMetrics == null) {
            if (other.dateMetrics != null) {
                return false;
            }
        } else if (!dateMetrics.equals(other.dateMetrics)) {
            return false;
        }
        if (levelMetrics == null) {
            if (other.levelMetrics != null) {
                return false;
            }
        } else if (!levelMetrics.equals(other.levelMetrics)) {
            return false;
        }
        if (propertyMetrics == null) {
            if (other.propertyMetrics != null) {
                return false;
            }
        } else if (!propertyMetrics.equals(other.propertyMetrics)) {
            return false;
        }
        if (timeMetrics == null) {
            if (other.timeMetrics != null) {
                return false;
            }
        } else if (!timeMetrics.equals(other.timeMetrics)) {
            return false;
        }
        return true;
    }
}
