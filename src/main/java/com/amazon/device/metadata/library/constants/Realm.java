/*
 * Service regions; only NA, EU and FE have hosts in ServiceClient.
 */
package com.amazon.device.metadata.library.constants;

public enum Realm {
   NA, EU, FE, CN, IN
}
