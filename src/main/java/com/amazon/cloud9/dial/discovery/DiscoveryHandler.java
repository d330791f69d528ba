package com.amazon.cloud9.dial.discovery;

/**
 * @brief The interface for handling a discovery request and its
 * response via the DIAL protocol.
 */
public interface DiscoveryHandler
{
}
