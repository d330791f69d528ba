package com.amazon.cloud9.security;

import java.util.LinkedHashSet;
import java.util.Scanner;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the format of a signature header as follows:
 *
<pre>
signature:&lt;signature&gt;[,keyid:&lt;keyId&gt;][;signature:&lt;signature&gt;[,keyid:&lt;keyId&gt;]]...
</pre>
 *
 * Field names are matched case-insensitively.
 * See {@link Signature} for an explanation of the header values
 *
 * A sample header would look like:
 *
<pre>
signature:base64,keyid:example-key;signature:AQ==
</pre>
 *
*/
public class SignatureHeader {
    private static final String COMPONENT_SEPARATOR = ";";
    private static final String PARAMETER_SEPARATOR = ",";
    private static final String KEY_VALUE_SEPARATOR = ":";
    /**
     * Field names are written in lower case, as "signature:" and "keyid:".
     */
    private static final String SIGNATURE_FIELD_PREFIX = HeaderField.SIGNATURE.toString().toLowerCase()
            .concat(KEY_VALUE_SEPARATOR);
    private static final String KEYID_FIELD_PREFIX = HeaderField.KEYID.toString().toLowerCase()
            .concat(KEY_VALUE_SEPARATOR);

    private static final Logger log = LoggerFactory.getLogger(SignatureHeader.class);

    /**
     * Represents the currently supported header fields
     */
    private static enum HeaderField {
        /**
         * NOVALUE stands for any unrecognised field name and is never written out.
         */
        SIGNATURE, KEYID, NOVALUE;

        /**
         * Convert a string value to the enum. If the
         *  string that represents the enum is not found a value
         *  of NOVALUE is returned.
         *
         * @param name
         * @return HeaderField
         */
        public static HeaderField convert(final String name) {
            // Null and unknown names both map to NOVALUE. Upper-casing makes matching ignore case,
            // so "KeyId" becomes KEYID.
            HeaderField result = NOVALUE;
            if (name != null) {
                try {
                    result = valueOf(name.toUpperCase());
                }
                catch(final Exception e) {
                    result = NOVALUE;
                }
            }

            return result;
        }
    }

    /**
     * Represents a signature block in the signature header
     */
    public static class Signature {
        private final String keyId;
        private final String value;

        /**
         * @param keyId
         * @param value
         */
        public Signature(final String keyId, final String value) {
            // Only the value is required. A null keyId marks the default signature.
            if (value == null) {
                throw new IllegalArgumentException("value must not be null");
            }

            this.keyId = keyId;
            this.value = value;
        }

        /**
         * @return String
         */
        String getKeyId() {
            return keyId;
        }

        /**
         * @return String
         */
        String getValue() {
            return value;
        }

        /**
         * Identity is the key id alone, so two signatures with the same key id but different
         * values are equal. The set therefore holds at most one signature per key id, including at
         * most one with no key id.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((keyId == null) ? 0 : keyId.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final Signature other = (Signature) obj;
            if (keyId == null) {
                if (other.keyId != null) {
                    return false;
                }
            } else if (!keyId.equals(other.keyId)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Insertion order is kept, so getHeaderString writes signatures in the order they were added
     * or parsed.
     */
    private final Set<Signature> signatures = new LinkedHashSet<Signature>();

    /**
     * This returns the live set, so changes to it change this header.
     */
    public Set<Signature> getSignatures() {
        return signatures;
    }

    /**
     * @param signature
     * @param replace whether an existing signature with the same key id is replaced
     * @return true if the signature was added
     */
    public boolean addSignature(final Signature signature, final boolean replace) {
        boolean result = false;

        if (signature.value != null) {
            // With replace, the existing entry for the same key id is removed first so the new
            // value wins. Without replace, add returns false and the old entry stays.
            if (replace) {
                if (signatures.contains(signature)) {
                    signatures.remove(signature);
                }
            }
            result = signatures.add(signature);
        }

        return result;
    }

    /**
     * Parse the string into a SignatureHeader. Strip out all "\n\r".
     *
     * @throw if there is any non-conformance in the format of the header string
     *
     * @param header
     * @return SignatureHeader
     */
    public static SignatureHeader parse(final String header) {
        if (header == null) {
            throw new IllegalArgumentException("null header string");
        }

        final SignatureHeader result = new SignatureHeader();
        // Line breaks are removed anywhere in the string, so a header folded over several lines
        // parses the same as one line.
        final String s = header.replaceAll("(\\r|\\n)", "");

        final Scanner headerScanner = new Scanner(s);
        headerScanner.useDelimiter(COMPONENT_SEPARATOR);
        while (headerScanner.hasNext()) {
            final String component = headerScanner.next();

            // Empty components, such as the one between ";;", are skipped.
            if (!component.isEmpty()) {
                final Scanner componentScanner = new Scanner(component);
                componentScanner.useDelimiter(PARAMETER_SEPARATOR);
                String signature = null;
                String keyId = null;
                while(componentScanner.hasNext()) {
                    final String parameter = componentScanner.next();
                    final Scanner parameterScanner = new Scanner(parameter);
                    parameterScanner.useDelimiter(KEY_VALUE_SEPARATOR);
                    // An empty parameter, such as the one from ",," in "signature:x,,keyid:k", is
                    // rejected.
                    if (!parameterScanner.hasNext()) {
                        throw new IllegalArgumentException("empty parameter component");
                    }

                    final String key = parameterScanner.next();
                    // A key with no value, such as a bare "signature", is rejected.
                    if (!parameterScanner.hasNext()) {
                        throw new IllegalArgumentException("malformed header string, was expecting a value for the key '" +  key + "'");
                    }

                    final String value = parameterScanner.next();
                    // Unknown fields are ignored. A field repeated within one component overwrites
                    // its earlier value.
                    switch(HeaderField.convert(key)) {
                        case SIGNATURE:
                            signature = value;
                            break;
                        case KEYID:
                            keyId = value;
                            break;
                        default:
                            if (log.isDebugEnabled()) {
                                log.debug("unexpected header field " + value);
                            }
                    }

                    // A value that splits on a further ":" is rejected; for example, "keyid:a:b"
                    // fails here.
                    if (parameterScanner.hasNext()) {
                        throw new IllegalArgumentException("unexpected third element in parameter string: " + parameter);
                    }
                }

                // A component that holds only a keyid is invalid, because each component needs a
                // signature.
                if (signature == null){
                    throw new IllegalArgumentException("missing signature parameter in header component: '" + component + "'");
                }

                // Parsing never replaces. A second component with the same key id, or a second one
                // without a key id, is an error.
                if (!result.addSignature(new Signature(keyId, signature), false)) {
                    if (keyId == null) {
                        keyId = "<default>";
                    }

                    throw new IllegalArgumentException("duplicate signature in header: " + keyId);
                }
            }
        }

        return result;
    }

    @Override
    public String toString() {
        return getHeaderString();
    }

    /**
     * build the string form of the signature header
     *
     * @return String
     */
    public String getHeaderString() {
        // For example, a default signature "AQ==" followed by one for key "k" with value "x" gives
        // "signature:AQ==;signature:x,keyid:k".
        final StringBuilder builder = new StringBuilder();
        boolean first = true;

        for (final Signature signature : signatures) {
            if (first) {
                first = false;
            } else {
                builder.append(COMPONENT_SEPARATOR);
            }

            // add signature parameter

            builder.append(SIGNATURE_FIELD_PREFIX); // signature:
            builder.append(signature.getValue());

            // keyid is left out for the default signature, which parse reads back with a null key
            // id.
            if (signature.getKeyId() != null) {
                // add keyId parameter
                builder.append(PARAMETER_SEPARATOR); //,
                builder.append(KEYID_FIELD_PREFIX); // keyid:
                builder.append(signature.getKeyId());
            }
        }

        return builder.toString();
    }
}
