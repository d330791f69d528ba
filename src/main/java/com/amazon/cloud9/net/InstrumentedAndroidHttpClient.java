/*
 * Wraps an AndroidHttpClient so that its requests are counted in traffic stats under the usage
 * tag's thread tag.
 */
package com.amazon.cloud9.net;

import android.net.TrafficStats;
import android.net.http.AndroidHttpClient;

import com.amazon.cloud9.metrics.usage.UsageTag;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.params.HttpParams;

/**
 * A thin wrapper around {@link AndroidHttpClient} for tagging socket traffic stats.
 *
 */
public class InstrumentedAndroidHttpClient {

	private final AndroidHttpClient client;
	private final UsageTag usageTag;

	public InstrumentedAndroidHttpClient(UsageTag usageTag, String userAgent) {
		this.client = AndroidHttpClient.newInstance(userAgent);
		this.usageTag = usageTag;
	}

	public HttpParams getParams() {
		return client.getParams();
	}

	public HttpResponse execute(HttpUriRequest method) throws IOException {
		// The tag is set on the calling thread, and close clears it only on its own thread. So
		// execute and close belong on the same thread.
		TrafficStats.setThreadStatsTag(usageTag.getThreadTag());
		return client.execute(method);
	}

	public void close() {
		client.close();
		TrafficStats.clearThreadStatsTag();
	}

}
