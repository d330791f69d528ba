// Stand-in for the device sign-in service's (MAP) information provider base; not rebuilt. Its
// subclasses add nothing, and nothing calls a member of it.
package com.amazon.identity.auth.device.api;

public class MAPInformationProvider {
}
