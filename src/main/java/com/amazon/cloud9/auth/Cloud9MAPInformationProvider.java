/*
 * Subclasses MAPInformationProvider without adding or overriding any members.
 */
package com.amazon.cloud9.auth;

import com.amazon.identity.auth.device.api.MAPInformationProvider;

public class Cloud9MAPInformationProvider extends MAPInformationProvider {
}
