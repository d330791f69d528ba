/*
 * Holds a client configuration made of four URL regex lists, a map of Experiment values keyed by
 * string, a list of CustomUserAgentConfig entries and a desktop default flag, all reached through
 * plain getters and setters. Equality is defined through compareTo, which walks the members in a
 * fixed order and stops at the first difference, so equals and compareTo always agree. hashCode
 * sums the hash codes of the same members that compareTo visits. The setters keep the caller's
 * collections as given, so changing a list after setting it also changes this object's hash and
 * its ordering.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.ListMemberConstraint;
import com.amazon.coral.annotation.MapKeyConstraint;
import com.amazon.coral.annotation.NestedConstraints;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import com.google.common.collect.Ordering;

import java.util.List;
import java.util.Map;

/**
 * Instances are mutable and both hashCode and compareTo read every member, so an instance held in
 * a hash set or sorted collection must not be changed while it is there.
 */
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
@Shape
@Wrapper
@XmlName("ClientConfig_Congo1")
public class ClientConfig_Congo1
    implements Comparable<ClientConfig_Congo1>
{
    /**
     * Each list and the map stays null until it is set; null is a legal value that hashCode counts
     * as 0 and compareTo sorts first.
     */
    private List<String> immersionBlacklistUrlRegexes;
    private Map<String, Experiment> experiments;
    private List<String> immersionWhitelistUrlRegexes;
    private List<String> userAgentUrlRegexes;
    private List<CustomUserAgentConfig> customUserAgents;
    private List<String> spdyBlacklistUrlRegexes;
    /**
     * Defaults to false, which compareTo places before true.
     */
    private boolean desktopDefault;

    /**
     * Returns the stored list itself rather than a copy, so a caller that modifies it changes this
     * object.
     */
    @ListMemberConstraint(@NestedConstraints)
    public List<String> getImmersionBlacklistUrlRegexes() {
        return immersionBlacklistUrlRegexes;
    }

    /**
     * Stores the reference as given; passing null clears the member.
     */
    public void setImmersionBlacklistUrlRegexes(List<String> immersionBlacklistUrlRegexes) {
        this.immersionBlacklistUrlRegexes = immersionBlacklistUrlRegexes;
    }

    @MapKeyConstraint(@NestedConstraints)
    public Map<String, Experiment> getExperiments() {
        return experiments;
    }

    /**
     * The map is stored, not copied, so later edits to it by the caller show up in hashCode and
     * compareTo.
     */
    public void setExperiments(Map<String, Experiment> experiments) {
        this.experiments = experiments;
    }

    @ListMemberConstraint(@NestedConstraints)
    public List<String> getImmersionWhitelistUrlRegexes() {
        return immersionWhitelistUrlRegexes;
    }

    public void setImmersionWhitelistUrlRegexes(List<String> immersionWhitelistUrlRegexes) {
        this.immersionWhitelistUrlRegexes = immersionWhitelistUrlRegexes;
    }

    @ListMemberConstraint(@NestedConstraints)
    public List<String> getUserAgentUrlRegexes() {
        return userAgentUrlRegexes;
    }

    public void setUserAgentUrlRegexes(List<String> userAgentUrlRegexes) {
        this.userAgentUrlRegexes = userAgentUrlRegexes;
    }

    public List<CustomUserAgentConfig> getCustomUserAgents() {
        return customUserAgents;
    }

    public void setCustomUserAgents(List<CustomUserAgentConfig> customUserAgents) {
        this.customUserAgents = customUserAgents;
    }

    @ListMemberConstraint(@NestedConstraints)
    public List<String> getSpdyBlacklistUrlRegexes() {
        return spdyBlacklistUrlRegexes;
    }

    public void setSpdyBlacklistUrlRegexes(List<String> spdyBlacklistUrlRegexes) {
        this.spdyBlacklistUrlRegexes = spdyBlacklistUrlRegexes;
    }

    public boolean isDesktopDefault() {
        return desktopDefault;
    }

    public void setDesktopDefault(boolean desktopDefault) {
        this.desktopDefault = desktopDefault;
    }

    /**
     * Starts at 1, adds each member's hash (0 for a null member) and adds 1 when desktopDefault is
     * true. For example, an object with every member null and desktopDefault true hashes to 1 + 0
     * + 0 + 0 + 0 + 0 + 0 + 1 = 2, and int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        // Because the members are summed without weights, two objects whose blacklist and
        // whitelist contents are swapped get the same hash, while compareTo still tells them
        // apart.
        int hashCode = (1+ (getImmersionBlacklistUrlRegexes() == null? 0 : getImmersionBlacklistUrlRegexes() .hashCode()));
        hashCode = hashCode +(getExperiments() == null? 0 : getExperiments().hashCode());
        hashCode = hashCode +(getImmersionWhitelistUrlRegexes() == null? 0 : getImmersionWhitelistUrlRegexes() .hashCode());
        hashCode = hashCode +(getUserAgentUrlRegexes() == null? 0 : getUserAgentUrlRegexes() .hashCode());
        hashCode = hashCode +(getCustomUserAgents() == null? 0 : getCustomUserAgents() .hashCode());
        hashCode = hashCode +(getSpdyBlacklistUrlRegexes() == null? 0 : getSpdyBlacklistUrlRegexes() .hashCode());
        hashCode = hashCode +(isDesktopDefault() ? 1 : 0);
        return hashCode;
    }

    /**
     * The same reference returns true without calling compareTo. A null or non-ClientConfig_Congo1
     * argument fails the instanceof check and gives false, and any other argument is equal exactly
     * when compareTo returns 0.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if ((o == this) == false) {
            if ((o instanceof ClientConfig_Congo1)) {
                result = ((compareTo(((ClientConfig_Congo1) o)) == 0));
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Compares the members in this order: immersion blacklist, experiments, immersion whitelist,
     * user agent regexes, custom user agents, spdyBlacklistUrlRegexes and then desktopDefault. It
     * returns at the first member that differs. Within a member, the same reference or both null
     * counts as equal, and a null member sorts before a non-null one.
     */
    @Override
    public int compareTo(ClientConfig_Congo1 o) {
        int result;
        // A null argument gives -1, so this object sorts ahead of null.
        if (o == null) {
            result = -1;
        } else {
            if (o == this) {
                result = 0;
            } else {
                final ClientConfig_Congo1 that = o;
                int test;
                final List<String> left$member = this.getImmersionBlacklistUrlRegexes();
                final List<String> right$member = that.getImmersionBlacklistUrlRegexes();
                // The identity check covers both sides being null and both sides holding the same
                // list instance; either way the contents are not examined and comparison moves to
                // the next member.
                if (left$member != right$member) {
                    // Only the left side can be null here because the identity check already
                    // failed; for example, null against an empty list gives -1.
                    if (left$member == null) {
                        return -1;
                    } else {
                        if (right$member == null) {
                            return 1;
                        } else {
                            // Collections that implement Comparable order themselves. Unequal
                            // collections that do not are ordered by their hashCode values, and
                            // regex lists with equal hashCode values then by their elements.
                            if ((left$member instanceof Comparable)) {
                                test = ((Comparable<List<String> >) left$member).compareTo((right$member));
                                if (test!= 0) {
                                    return test;
                                }
                            } else {
                                // Equal contents mean this member cannot decide the order, so
                                // comparison continues with experiments.
                                if (!left$member .equals(right$member)) {
                                    final int leftHash = left$member .hashCode();
                                    final int rightHash = right$member .hashCode();
                                    // Hash order is consistent but not alphabetical. ["b"] hashes
                                    // to 31 + 98 = 129 and ["a","b"] to (31 + 97) * 31 + 98 =
                                    // 4066, so ["b"] sorts first here even though it would sort
                                    // second lexicographically.
                                    if (leftHash< rightHash) {
                                        return -1;
                                    } else {
                                        if (leftHash> rightHash) {
                                            return 1;
                                        }
                                        // Reached only with unequal lists whose hashes collide,
                                        // where the content comparison breaks the tie. For
                                        // example, "Aa" and "BB" both hash to 2112, so ["Aa"] and
                                        // ["BB"] both hash to 2143, and compareRegexLists puts
                                        // ["Aa"] first because 'A' precedes 'B'.
                                        return compareRegexLists(left$member, right$member);
                                    }
                                }
                            }
                        }
                    }
                }
                // The experiments map uses the same null and identity rules. A map that implements
                // Comparable decides by its own compareTo; otherwise unequal maps are ordered by
                // hashCode, and no lexicographic step follows.
                final Map<String, Experiment> left$member2 = this.getExperiments();
                final Map<String, Experiment> right$member2 = that.getExperiments();
                if (left$member2 != right$member2) {
                    if (left$member2 == null) {
                        return -1;
                    } else {
                        if (right$member2 == null) {
                            return 1;
                        } else {
                            if ((left$member2 instanceof Comparable)) {
                                test = ((Comparable<Map<String, Experiment> >) left$member2).compareTo((right$member2));
                                if (test!= 0) {
                                    return test;
                                }
                            } else {
                                if (!left$member2 .equals(right$member2)) {
                                    final int leftHash2 = left$member2 .hashCode();
                                    final int rightHash2 = right$member2 .hashCode();
                                    if (leftHash2 < rightHash2) {
                                        return -1;
                                    } else {
                                        if (leftHash2 > rightHash2) {
                                            return 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The immersion whitelist follows the same steps as the blacklist, including the
                // lexicographic tie break on colliding hashes.
                final List<String> left$member3 = this.getImmersionWhitelistUrlRegexes();
                final List<String> right$member3 = that.getImmersionWhitelistUrlRegexes();
                if (left$member3 != right$member3) {
                    if (left$member3 == null) {
                        return -1;
                    } else {
                        if (right$member3 == null) {
                            return 1;
                        } else {
                            if ((left$member3 instanceof Comparable)) {
                                test = ((Comparable<List<String> >) left$member3).compareTo((right$member3));
                                if (test!= 0) {
                                    return test;
                                }
                            } else {
                                if (!left$member3 .equals(right$member3)) {
                                    final int leftHash3 = left$member3 .hashCode();
                                    final int rightHash3 = right$member3 .hashCode();
                                    if (leftHash3 < rightHash3) {
                                        return -1;
                                    } else {
                                        if (leftHash3 > rightHash3) {
                                            return 1;
                                        }
                                        return compareRegexLists(left$member3, right$member3);
                                    }
                                }
                            }
                        }
                    }
                }
                // The user agent regex list is compared exactly like the two immersion lists.
                final List<String> left$member4 = this.getUserAgentUrlRegexes();
                final List<String> right$member4 = that.getUserAgentUrlRegexes();
                if (left$member4 != right$member4) {
                    if (left$member4 == null) {
                        return -1;
                    } else {
                        if (right$member4 == null) {
                            return 1;
                        } else {
                            if ((left$member4 instanceof Comparable)) {
                                test = ((Comparable<List<String> >) left$member4).compareTo((right$member4));
                                if (test!= 0) {
                                    return test;
                                }
                            } else {
                                if (!left$member4 .equals(right$member4)) {
                                    final int leftHash4 = left$member4 .hashCode();
                                    final int rightHash4 = right$member4 .hashCode();
                                    if (leftHash4 < rightHash4) {
                                        return -1;
                                    } else {
                                        if (leftHash4 > rightHash4) {
                                            return 1;
                                        }
                                        return compareRegexLists(left$member4, right$member4);
                                    }
                                }
                            }
                        }
                    }
                }
                // Custom user agents use the same null, Comparable and hash steps as the
                // experiments map, with no lexicographic step because the elements are not
                // strings.
                final List<CustomUserAgentConfig> left$member5 = this.getCustomUserAgents();
                final List<CustomUserAgentConfig> right$member5 = that.getCustomUserAgents();
                if (left$member5 != right$member5) {
                    if (left$member5 == null) {
                        return -1;
                    } else {
                        if (right$member5 == null) {
                            return 1;
                        } else {
                            if ((left$member5 instanceof Comparable)) {
                                test = ((Comparable<List<CustomUserAgentConfig> >) left$member5).compareTo((right$member5));
                                if (test!= 0) {
                                    return test;
                                }
                            } else {
                                if (!left$member5 .equals(right$member5)) {
                                    final int leftHash5 = left$member5 .hashCode();
                                    final int rightHash5 = right$member5 .hashCode();
                                    if (leftHash5 < rightHash5) {
                                        return -1;
                                    } else {
                                        if (leftHash5 > rightHash5) {
                                            return 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // spdyBlacklistUrlRegexes is the last regex list and uses the same steps as the
                // others.
                final List<String> left$member6 = this.getSpdyBlacklistUrlRegexes();
                final List<String> right$member6 = that.getSpdyBlacklistUrlRegexes();
                if (left$member6 != right$member6) {
                    if (left$member6 == null) {
                        return -1;
                    } else {
                        if (right$member6 == null) {
                            return 1;
                        } else {
                            if ((left$member6 instanceof Comparable)) {
                                test = ((Comparable<List<String> >) left$member6).compareTo((right$member6));
                                if (test!= 0) {
                                    return test;
                                }
                            } else {
                                if (!left$member6 .equals(right$member6)) {
                                    final int leftHash6 = left$member6 .hashCode();
                                    final int rightHash6 = right$member6 .hashCode();
                                    if (leftHash6 < rightHash6) {
                                        return -1;
                                    } else {
                                        if (leftHash6 > rightHash6) {
                                            return 1;
                                        }
                                        return compareRegexLists(left$member6, right$member6);
                                    }
                                }
                            }
                        }
                    }
                }
                // A false flag sorts before a true one, and equal flags leave test at 0.
                if (!isDesktopDefault()&& that.isDesktopDefault()) {
                    test = -1;
                } else {
                    if (isDesktopDefault()&&!that.isDesktopDefault()) {
                        test = 1;
                    } else {
                        test = 0;
                    }
                }
                if (test!= 0) {
                    return test;
                }
                // Every member matched, so the two objects compare as 0 and equals reports them
                // equal.
                result = 0;
            }
        }
        return result;
    }

    /**
     * Uses Guava's natural String ordering with nulls first, applied lexicographically. Elements
     * are compared pairwise, the first unequal pair decides, a null element sorts before any
     * string, and a list that is a prefix of the other sorts first. For example, ["a","b"] against
     * ["a","c"] is negative at the second element, and ["a"] against ["a","b"] is negative because
     * ["a"] runs out first.
     */
    private static int compareRegexLists(List<String> left, List<String> right) {
        return Ordering.<String>natural().nullsFirst().lexicographical().compare(left, right);
    }
}
