/*
 * Lets an object add its own values to a DataSerializer digest.
 */
package com.amazon.kindle.cms.ipc;

public interface Digestible
{
  public abstract void digest(DataSerializer serializer);
}
