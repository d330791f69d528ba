/*
 * Base for factories of Metrics records that need the native libraries. A factory built after they
 * load is notified at once; one built earlier is queued in Metrics' list, if that list exists.
 */
package com.amazon.components.coralmetrics;

import java.util.LinkedList;

public abstract class MetricsFactory
{
  public MetricsFactory()
  {
    if (Metrics.sNativeLibrariesInitialized == true) {
      onNativeLibrariesInitialized();
    } else {
      LinkedList<MetricsFactory> factoriesToNotify = Metrics.sFactoriesToNotifyOfNative;
      if (factoriesToNotify != null) {
        factoriesToNotify.add(this);
      }
    }
  }
  
  public abstract void onNativeLibrariesInitialized();

  /** A metrics record of the operation, of this factory's kind. */
  public abstract Metrics build(String operation);
}
