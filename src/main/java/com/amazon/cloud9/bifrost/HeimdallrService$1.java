package com.amazon.cloud9.bifrost;

/**
 * The service that a fetch reports to: its status broadcasts go out from its context.
 */
public final class HeimdallrService$1 {
    public final HeimdallrService service;

    public HeimdallrService$1(HeimdallrService service) {
        this.service = service;
    }
}
