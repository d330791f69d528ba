/*
 * Shared base for protocol-specific error traits. It holds an error code, an HTTP response code
 * and a sender-fault flag, and defines equality over all three before deferring to BasicTraits.
 * Subclasses pass their own traits interface to the constructor and add only visitor dispatch and
 * a narrower type check in equals.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.AwsErrorTraits;
import com.amazon.coral.model.Traits;

public abstract class BasicAwsErrorTraits extends BasicTraits implements AwsErrorTraits {

    public BasicAwsErrorTraits(Class<? extends Traits> clazz) {
        super(clazz);
    }

    /**
     * code has no default and may stay null; responseCode starts at 0 and senderFault at false. No
     * setter here checks its input.
     */
    private String code;
    private int responseCode;
    private boolean senderFault;

    public String getCode() { return code; }

    public void setCode(String code) { this.code = code; }

    public boolean isSenderFault() {
        return senderFault;
    }

    public void setSenderFault(boolean flag) {
        senderFault = flag;
    }

    public int getHttpResponseCode() {
        return responseCode;
    }

    public void setHttpResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof AwsErrorTraits) {
            AwsErrorTraits other = (AwsErrorTraits) o;
            // The cheap primitive fields are compared first; the code strings are compared only
            // when both of those match.
            if ((other.isSenderFault() == isSenderFault()) &&
                (other.getHttpResponseCode() == getHttpResponseCode())) {
                String otherCode = other.getCode();
                String thisCode = getCode();
                // Null-tolerant code check: two null codes match through ==, one null and one
                // non-null do not, and otherwise String.equals decides.
                if (thisCode == otherCode || (otherCode != null && thisCode != null && otherCode.equals(thisCode))) {
                    result = super.equals(o);
                }
            }
        }
        return result;
    }
}
