package com.amazon.cloud9.auth;

import com.amazon.cloud9.android.knobs.Knobs;
import com.google.common.annotations.VisibleForTesting;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Defines the IAM roles used to access various remote services.
 * </p>
 * <p>
 * This enum has a two roles defined per constant - one for prod and one for
 * devo. Which role is used depends on the "cloud9_auth_dev_roles" knob: if an
 * IAMRole's name is not found in the knob, then the prod role will be used for
 * that role; if it is found, the devo role will be used.
 * </p>
 * <p>
 * You can activate dev roles for development testing. Setting the
 * "cloud9_auth_dev_roles" knob to "CLOUDSYNC" will cause the devo cloudsync
 * role to be used instead of the prod cloudsync role.
 * </p>
 */
public enum IAMRole {
    CLOUDSYNC("arn:aws:iam::<PROD_AWS_ACCOUNT_ID>:role/Cognito_CloudSyncProdAuth_DefaultRole",
            "arn:aws:iam::<DEVO_AWS_ACCOUNT_ID>:role/Cognito_CloudSyncDevoAuth_DefaultRole");

    private static final String DEV_ROLES_SEPARATOR = ",";

    private static final Logger log = LoggerFactory.getLogger(IAMRole.class);

    /**
     * Parsed once at class initialization. Enum constants are built before this field is set, so
     * constructors must not read devRoles.
     */
    private static final Set<IAMRole> devRoles = parseDevRoles(Knobs.get("cloud9_auth_dev_roles"));

    private final String prodRoleArn;
    private final String devRoleArn;

    @VisibleForTesting
    static Set<IAMRole> parseDevRoles(String devRolesString) {
        Set<IAMRole> roles = new HashSet<IAMRole>();
        if (devRolesString != null) {
            for (String roleString : devRolesString.split(DEV_ROLES_SEPARATOR)) {
                try {
                    roles.add(valueOf(roleString.trim()));
                } catch (IllegalArgumentException e) {
                    log.warn("Invalid auth dev role specfied: " + roleString);
                }
            }
        }
        return roles;
    }

    /**
     * Roles with one ARN use it for both prod and devo.
     */
    private IAMRole(String prodRoleArn) {
        this(prodRoleArn, prodRoleArn);
    }

    private IAMRole(String prodRoleArn, String devRoleArn) {
        this.prodRoleArn = prodRoleArn;
        this.devRoleArn = devRoleArn;
    }

    /**
     * Knob membership decides per constant; a constant absent from the knob always gets its prod
     * ARN.
     */
    public final String getRoleArn() {
        return devRoles.contains(this) ? devRoleArn : prodRoleArn;
    }
}
