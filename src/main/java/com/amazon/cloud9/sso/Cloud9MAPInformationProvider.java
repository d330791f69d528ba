/*
 * Subclasses MAPInformationProvider without adding or changing any behavior.
 */
package com.amazon.cloud9.sso;

import com.amazon.identity.auth.device.api.MAPInformationProvider;

public class Cloud9MAPInformationProvider extends MAPInformationProvider {
}
