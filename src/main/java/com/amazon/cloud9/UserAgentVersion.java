/*
 * Parses a dotted version string into major and minor integers. It orders, compares and hashes
 * versions by those two numbers only.
 */
package com.amazon.cloud9;

public class UserAgentVersion implements Comparable<UserAgentVersion>
{
    private final int majorVersion;
    private final int minorVersion;

    public UserAgentVersion(String version)
    {
        // Only the first two parts are read: "40.1.2" gives 40 and 1, so it equals "40.1", and
        // "40" gives minor 0. A non-numeric part or an empty string throws NumberFormatException.
        String[] parts = version.split("\\.");
        majorVersion = Integer.parseInt(parts[0]);
        minorVersion = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
    }

    @Override
    public int compareTo(UserAgentVersion other)
    {
        int majorVersionComparison = compare(majorVersion, other.majorVersion);
        // The minor version only decides when the major versions tie.
        if (majorVersionComparison == 0) {
            majorVersionComparison = compare(minorVersion, other.minorVersion);
        }
        return majorVersionComparison;
    }

    private static int compare(int x, int y)
    {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = true;
        if (this != obj) {
            if (obj == null) {
                result =  false;
            } else if (!(obj instanceof UserAgentVersion)) {
                result = false;
            } else {
                UserAgentVersion rhs = (UserAgentVersion) obj;
                if (majorVersion != rhs.majorVersion || minorVersion != rhs.minorVersion) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + majorVersion;
        result = prime * result + minorVersion;
        return result;
    }
}
