/*
 * Immutable member key made of owner, name and descriptor, with its hash computed once in the
 * constructor. UNKNOWN, built from empty strings, is returned by the trackers when no single
 * member was found.
 */
package com.amazon.coral.reflect.dataflow;

public class Identifier {

    public static final Identifier UNKNOWN = new Identifier();

    private final String owner;

    private final String name;

    private final String desc;

    private final int hash;

    private Identifier() {
        this("", "", "");
    }

    public Identifier(String owner, String name, String desc) {
        if (owner == null) {
            throw new IllegalArgumentException();
        }
        if (name == null) {
            throw new IllegalArgumentException();
        }
        if (desc == null) {
            throw new IllegalArgumentException();
        }

        this.owner = owner;
        this.name = name;
        this.desc = desc;
        // The hash mixes all three parts, and equals compares it first to reject mismatches
        // quickly.
        this.hash = owner.hashCode() ^ (desc.hashCode() * name.hashCode());
    }

    /**
     * @return the owner
     */
    public String getOwner() {
        return owner;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the desc
     */
    public String getDesc() {
        return desc;
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (o instanceof Identifier) {
            Identifier other = (Identifier) o;
            if (this.hash != other.hash) {
                return false;
            }
            // An identifier with an empty owner, such as UNKNOWN, skips the field comparison, so
            // it equals any Identifier whose hash matches its own.
            if (!"".equals(this.owner)) {
                result = this.owner.equals(other.owner)
                         && this.name.equals(other.name)
                         && this.desc.equals(other.desc);
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public String toString() {
        // Prints name#desc owner, or <UNKNOWN> when the owner is empty.
        return "".equals(this.owner)
               ? "<UNKNOWN>"
               : getName() + "#" + getDesc() + " " + getOwner();
    }
}
