package com.amazon.cloud9.proxy.endpoint;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to measure latency and select an endpoint to use based on weighting contained in a director info.
 */
public class EndpointDirectorSelection {
    /**
     * Pause after each first-time name resolution, so resolving N new directors costs at least N x
     * 50 ms.
     */
    private static final long ENDPOINT_NAME_RESOLUTION_DELAY_MILLIS = 50;

  /**
   * The logger instance.
   */
  private static final Logger log = LoggerFactory.getLogger(EndpointDirectorSelection.class);

  /**
   * Build a sorted list of endpoints using a two step approach. First, measure
   * latency and cluster using that information. Second, order the lowest latency
   * cluster randomly by weight, where endpoints with higher weight tend to be earlier in the list.
   * @param directors The endpoints.
   * @param settings The settings.
   * @return The weighted list of endpoints.
   */
  public static List<InetSocketAddress> buildWeightedList(
          final List<EndpointDirectorInfo> directors,
          final RegionDirector.DiscoverySettings settings) throws InterruptedException {
    // Latencies must be stored on the directors before clustering, because clustering reads
    // getLatency(). Directors that never answered keep their previous latency, which is
    // Long.MAX_VALUE at first.
    final SortedMap<Long, List<InetSocketAddress>> pingResults =
            measureLatencies(directors, settings.getMinPings(), settings.getPingTimeout());
    recordLatencies(pingResults, directors);
    return buildWeightedList(directors,
                              settings.getMinCandidates(),
                              settings.getMaxDeviance());
  }

  /**
   * Ping the list of endpoints, and create a sorted map of endpoints keyed by latency.
   * @param directors The directors.
   * @param minPings The minimum number of responses to wait for.
   * @param pingTimeout The timeout in millis.
   * @return the returned value is sorted by latency. All endpoints with
   * the same latency will be in the same list.
   * @throws InterruptedException
   */
  public static SortedMap<Long, List<InetSocketAddress>> measureLatencies(
          final List<EndpointDirectorInfo> directors,
          final int minPings,
          final int pingTimeout) throws InterruptedException {
    // This resolves and caches each director's address, with the pause, so later lookups in this
    // class reuse the cached value.
    final List<InetSocketAddress> addresses = new ArrayList<InetSocketAddress>(directors.size());
    for (final EndpointDirectorInfo director: directors) {
      addresses.add(getDirectorAddress(director));
    }

    final SortedMap<Long, List<InetSocketAddress>> sorted =
            new EndpointEvaluator().ping(addresses, minPings, pingTimeout);

    return sorted;
  }

  /**
   * Using a previously constructed map of latency and associated addresses, record the latency as a field on
   * each endpoint director info.
   * @param latencies The measured latency for a list of directors.
   * @param directors The list of directors.
   */
  public static void recordLatencies(
          final SortedMap<Long, List<InetSocketAddress>> latencies, final List<EndpointDirectorInfo> directors) {

    for (final Map.Entry<Long, List<InetSocketAddress>> entry : latencies.entrySet()) {

      for (final InetSocketAddress address : entry.getValue()) {

        boolean notFound = true;
        for (final EndpointDirectorInfo director : directors) {
          // Matching uses InetSocketAddress equality against each director's cached address. A
          // reported address with no matching director throws AssertionError.
          if (address.equals(getDirectorAddress(director))) {
            director.setLatency(entry.getKey());
            notFound = false;
            break;
          }
        }

        // Assert this postcondition
        if (notFound) {
          throw new AssertionError("couldn't find director entry for address");
        }
      }
    }
  }

  /**
   * Builds a weighted endpoint list where the endpoints of the lowest latency cluster are placed first, in a random
   * order weighted by their weights. The remainder of the list is sorted by latency. The list contains all endpoints.
   * @param directors the list of endpoints.
   * @param clusterMinElements the minimum number of elements in the cluster.
   * @param clusterMaxDeviance the maximum deviance in latency allowed in the cluster.
   * @return the weighted list of endpoint addresses.
   */
  static List<InetSocketAddress> buildWeightedList(
          final List<EndpointDirectorInfo> directors,
          final int clusterMinElements, final int clusterMaxDeviance) {
      return buildWeightedList(directors, clusterMinElements, clusterMaxDeviance, new Random());
  }

  /**
   * Builds a weighted endpoint list where the endpoints of the lowest latency cluster are placed first, in a random
   * order weighted by their weights. The remainder of the list is sorted by latency. The list contains all endpoints.
   * @param directors the list of endpoints.
   * @param clusterMinElements the minimum number of elements in the cluster.
   * @param clusterMaxDeviance the maximum deviance in latency allowed in the cluster.
   * @param random a random number generator to be used
   * @return the weighted list of endpoint addresses.
   */
  static List<InetSocketAddress> buildWeightedList(
          final List<EndpointDirectorInfo> directors,
          final int clusterMinElements, final int clusterMaxDeviance,
          final Random random) {
    final HierarchicalCluster cluster = new HierarchicalCluster(directors);
    final HierarchicalClusterNode root = cluster.getFirstCluster(clusterMinElements, clusterMaxDeviance);
    // Only the leaves of the chosen cluster take part in the weighted draw. Every other director
    // is appended below in latency order.
    final List<HierarchicalClusterNode> winners = root.getLeaves();

    // Compute the sum of the weights
    double totalWeight = 0.0;
    for (final HierarchicalClusterNode winner : winners) {
      // Weights must be non-null here; a null weight throws NullPointerException on unboxing.
      totalWeight += ((EndpointDirectorInfo) winner.getClusterable()).getWeight();
    }

    final List<InetSocketAddress> results = new ArrayList<InetSocketAddress>(directors.size());

    // Repeat N times:
    //      Roll a dice from 0..totalWeight.
    //      Iterate over directors, adding up weights until you pass the roll.
    //      Add the director reached to the results and remove it from the candidates.
    //      Decrement the totalWeight by the associated weight.
    final int numIterations = winners.size();
    for (int i = 0; i < numIterations; i++) {

      // Example: weights 1 and 3 in that order give a total of 4. A roll below 1 picks the first,
      // otherwise the second, so the second comes first with probability 3/4. After its removal
      // the total drops to 1.
      final double rollOfDice = random.nextDouble() * totalWeight;
      double cumulativeWeight = 0.0;

      // Find the endpoint that this rollOfDice picked.
      final Iterator<HierarchicalClusterNode> winnerIter = winners.iterator();
      while (winnerIter.hasNext()) {
        final EndpointDirectorInfo director = (EndpointDirectorInfo) winnerIter.next().getClusterable();

        final double directorWeight = director.getWeight();
        cumulativeWeight += directorWeight;

        // The comparison is strict, so a zero-weight entry is never picked. If only zero weights
        // remain the total is 0, nothing is picked, and those entries fall through to the
        // latency-sorted tail.
        if (cumulativeWeight > rollOfDice) {
          // Chosen this endpoint, so record it
          results.add(getDirectorAddress(director));

          // and remove it from the list, and adjust totalWeight
          winnerIter.remove();
          totalWeight -= directorWeight;

          // Go on with the next roll
          break;
        }
      }
    }

    // Sort the rest according to latency
    final SortedMap<Long, List<EndpointDirectorInfo>> sorter = new TreeMap<Long, List<EndpointDirectorInfo>>();
    // The TreeMap gives ascending latency. Ties keep the order of the input list.
    for (final EndpointDirectorInfo director : directors) {
      // Membership is checked by address, so directors already placed by the draw are skipped.
      if (!results.contains(getDirectorAddress(director))) {
        List<EndpointDirectorInfo> list = sorter.get(director.getLatency());
        if (list == null) {
          list = new ArrayList<EndpointDirectorInfo>();
          sorter.put(director.getLatency(), list);
        }
        list.add(director);
      }
    }

    for (final Map.Entry<Long, List<EndpointDirectorInfo>> entry : sorter.entrySet()) {
      for (final EndpointDirectorInfo newWinner : entry.getValue()) {
        results.add(getDirectorAddress(newWinner));
      }
    }

    return results;
  }

  // Helper method to get the address of an endpoint director info, pausing after each name resolution.
  private static InetSocketAddress getDirectorAddress(final EndpointDirectorInfo director) {
    final InetSocketAddress address;
    // Sleep only on a director's first lookup. An interrupt is logged and the flag restored
    // instead of thrown, so the next interruptible wait, such as the ping await, throws
    // InterruptedException.
    if (!director.isHostNameResolved()) {
      address = director.getAddress();
      try {
        Thread.sleep(ENDPOINT_NAME_RESOLUTION_DELAY_MILLIS);
      } catch (InterruptedException e) {
        log.error("Interrupted during delay between endpoint resolutions.");
        // Restore the interrupt status
        Thread.currentThread().interrupt();
      }
    } else {
      address = director.getAddress();
    }
    return address;
  }
}
