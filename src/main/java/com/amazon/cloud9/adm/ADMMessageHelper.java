package com.amazon.cloud9.adm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A helper to perform basic ADM operations, namely registering to ADM. If ADM is not available this class will do
 * nothing.
 */
public class ADMMessageHelper {

    private static final Logger log = LoggerFactory.getLogger(ADMMessageHelper.class);

    private final ADMWrapper admWrapper;

    public ADMMessageHelper(final ADMWrapper admWrapper) {
        this.admWrapper = admWrapper;
    }

    /**
     * Check if ADM is supported, if so, try to register.
     */
    public void register() {
        // Without ADM nothing else is called. When ADM is present but unsupported this does
        // nothing and logs nothing.
        if (!admWrapper.isADMAvailable()) {
            log.info("Register fail: ADM is unavailable");
        } else if (admWrapper.isSupported()) {
            final String registrationId = admWrapper.getRegistrationId();
            // Registers only when no ID exists, so repeated calls do not re-register.
            if (registrationId == null) {
                log.info("Registration ID is null, register to ADM again");
                admWrapper.startRegister();
            } else {
                log.info("Registration ID exists: {}", registrationId);
            }
        }
    }
}
