// Stand-in for the cloud SDK (not rebuilt): the cloud's regions, by name.
package com.amazonaws.regions;

/**
 * This stub lists only four regions, so fromName throws for names the SDK accepts.
 */
public enum Regions {
    US_EAST_1("us-east-1"),
    US_WEST_2("us-west-2"),
    EU_WEST_1("eu-west-1"),
    AP_NORTHEAST_1("ap-northeast-1");

    private final String mName;

    Regions(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public static Regions fromName(String name) {
        for (Regions region : values()) {
            if (region.mName.equals(name)) {
                return region;
            }
        }
        throw new IllegalArgumentException("Cannot create enum from " + name + " value!");
    }
}
