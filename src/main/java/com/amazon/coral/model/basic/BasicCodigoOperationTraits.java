/*
 * Holds an output part name and an OperationMEP value as operation traits. outputPartName starts
 * null and mep starts at REQUEST_RESPONSE. Both setters reject null, so once set neither field can
 * return to null. equals compares both fields null-safely and then defers to BasicTraits.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.CodigoOperationTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicCodigoOperationTraits extends BasicTraits
        implements CodigoOperationTraits {

    private String outputPartName;
    private OperationMEP mep;

    public BasicCodigoOperationTraits() {
        super(CodigoOperationTraits.class);
        mep = OperationMEP.REQUEST_RESPONSE;
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onCodigoOperationTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof CodigoOperationTraits) {
            CodigoOperationTraits other = (CodigoOperationTraits) o;
            // Null-safe comparison: a null output part name matches only another null; otherwise
            // String.equals decides.
            if ((getOutputPartName() == null) ? 
             other.getOutputPartName() == null : 
             getOutputPartName().equals(other.getOutputPartName())) {
                // The MEP check runs only after the part names match, and BasicTraits.equals runs
                // only when both fields agree.
                if ((getMEP() == null) ? other.getMEP() == null :
                    getMEP().equals(other.getMEP())) {
                    result = super.equals(o);
                }
            }
        }
        return result;
    }

       public String getOutputPartName() {
        return outputPartName;
    }

    /**
     * Null is refused, so getOutputPartName is null only if this setter was never called.
     */
    public void setOutputPartName(String name) {
        if (name == null) {
            throw new IllegalArgumentException("setOutputPartName argument cannot be null");
        }
        this.outputPartName = name;
    }

    public OperationMEP getMEP() {
        return mep;
    }

    public void setMEP(OperationMEP mep) {
        if (mep == null) {
            throw new IllegalArgumentException("setMEP argument cannot be null");
        }
        this.mep = mep;
    }

    /**
     * The string is resolved through OperationMEP.valueOf, so it must be the exact name of a
     * constant such as "REQUEST_RESPONSE".
     */
    public void setMEP(String name) {
        if (name == null) {
            throw new IllegalArgumentException("setMEP argument cannot be null");
        }
        this.mep = OperationMEP.valueOf(name);
    }
}
