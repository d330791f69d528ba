/*
 * Holds the IPC API version, fixed here as software version 5.
 */
package com.amazon.kindle.cms.ipc;

public final class Constants
{
  public static final SoftwareVersion API_VERSION = new SoftwareVersion(5);
}
