/*
 * Measures how long it takes to fetch one URL many times through the project's HttpClient, then
 * prints the 0th, 50th, 90th, 99th and 100th percentile times in milliseconds. The command-line
 * arguments give the URL and the repeat count. One GET request is built once and reused for every
 * iteration. Each fetch is awaited before the next starts, so fetches never overlap and each
 * sample is one full round trip. The channel factory, timer and client are created in nested order
 * and torn down in reverse in finally blocks, so they are released even when a fetch throws.
 */
package com.amazon.cloud9.httpclient.experiments;

import com.amazon.cloud9.concurrency.HashedWheelTimer;
import com.amazon.cloud9.concurrency.SynchronizingExecutor;
import com.amazon.cloud9.concurrency.Timer;
import com.amazon.cloud9.httpclient.FutureHttpRequestListener;
import com.amazon.cloud9.httpclient.HttpClient;
import com.amazon.cloud9.httpclient.ParsedUrl;

import java.text.ParseException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import org.jboss.netty.channel.socket.ClientSocketChannelFactory;
import org.jboss.netty.channel.socket.nio.Cloud9NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.http.DefaultHttpRequest;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpVersion;

/**
 * Fetches a URL the given number of times, outputting the timings for each.
 */
public final class FetchUrlExperiment {
    private FetchUrlExperiment() {
        // do nothing
    }

    /**
     * Returns without fetching unless exactly two arguments are given. A non-numeric count makes
     * Integer.valueOf throw NumberFormatException.
     */
    public static void main(String[] args) throws InterruptedException, ExecutionException {
        String[] arguments = args;
        if (arguments.length != 2) {
            System.err.println("Arguments: <url> <times>");
            System.err.println(
                    "Fetch the given url the given number of times and output time taken for "
                    + "each fetch.");
            return;
        }

        String uri = arguments[0];

        int times = Integer.valueOf(arguments[1]);
        PercentilesBuilder<Long> samples = new PercentilesBuilder<Long>();

        // Boss threads come from an unbounded cached pool and worker threads from a fixed pool of
        // 50. The factory's releaseExternalResources call in the outer finally is the teardown
        // step for it.
        ClientSocketChannelFactory channelFactory =
                new Cloud9NioClientSocketChannelFactory(Executors.newCachedThreadPool(),
                        Executors.newFixedThreadPool(50));
        // Starts as null, outside the try, so the finally can tell whether construction got far
        // enough to need stopping.
        Timer timer = null;
        try {
            timer = new HashedWheelTimer();

            HttpClient client = null;
            try {
                // With at most one connection per host, no two fetches can use separate sockets,
                // which keeps each sample a single-connection measurement.
                HttpClient.Builder builder = new HttpClient.Builder()
                        .setChannelFactory(channelFactory)
                        .setTimer(timer)
                        .setMaxConnectionsPerHost(1)
                        .setExecutor(new SynchronizingExecutor());
                client = builder.build();
                ParsedUrl url;
                try {
                    url = ParsedUrl.parse(uri);
                } catch (ParseException e) {
                    // A malformed URL ends the run with an AssertionError wrapping the
                    // ParseException, instead of printing the usage text.
                    throw new AssertionError(e);
                }

                // Only the path goes into the request line. The host travels separately, in the
                // Host header and in the execute call.
                DefaultHttpRequest request =
                        new DefaultHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, url.getPath());
                request.addHeader("Host", url.getHost());

                for (int i = 0; i < times; i++) {
                    // A new listener is created per iteration because each one carries the future
                    // for a single exchange.
                    FutureHttpRequestListener future = new FutureHttpRequestListener(request);
                    long startTime = System.currentTimeMillis();
                    client.execute(url.getHost(), url.getPort(), future);
                    // Blocking here makes the sample cover the whole exchange. A failed fetch
                    // surfaces as ExecutionException, which leaves the loop and runs the finally
                    // blocks.
                    future.getFuture().get();
                    long timeTaken = System.currentTimeMillis() - startTime;
                    samples.add(timeTaken);
                }
            } finally {
                if (client != null) {
                    client.close();
                }
            }
        } finally {
            if (timer != null) {
                timer.stop();
            }
            channelFactory.releaseExternalResources();
        }
        // Sorted samples are indexed at round(p/100 × (n−1)). For example, with 10 samples TP90
        // reads index round(8.1)=8 and TP99 reads index round(8.91)=9.
        PercentilesBuilder.Percentiles<Long> percentiles = samples.toPercentiles();
        System.out.println("TP0.0 " + percentiles.getPercentile(0));
        System.out.println("TP50.0 " + percentiles.getPercentile(50));
        System.out.println("TP90.0 " + percentiles.getPercentile(90));
        System.out.println("TP99.0 " + percentiles.getPercentile(99));
        System.out.println("TP100.0 " + percentiles.getPercentile(100));
    }
}
