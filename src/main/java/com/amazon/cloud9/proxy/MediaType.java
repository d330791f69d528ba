/*
 * Parses an internet media type string such as "text/html; charset=utf-8" into a type, a subtype
 * and a parameter map, and writes it back out with toString. parse hands the input to a new
 * MediaTypeParser, which moves one cursor, pos, left to right: the type up to '/', then the '/',
 * then the subtype token, then zero or more ';'-separated parameters. Parameter keys are
 * lowercased and kept in input order in an unmodifiable map. Instances never change after
 * construction, and equality covers type, subtype and parameters, with type and subtype compared
 * case-sensitively.
 */
package com.amazon.cloud9.proxy;

import java.text.ParseException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>
 * A class to represent an internet media type.
 * </p>
 * 
 * <p>
 * Use {@link #parse(String)} to create instances.
 * </p>
 */
public class MediaType {

    private final String type;
    private final String subtype;
    /**
     * Keys are lowercase because the parser's key() lowercases them. Values are stored without
     * their surrounding quotes and with backslash escapes already removed.
     */
    private final Map<String, String> parameters;
    
    /**
     * Creates a new, fully populated instance.
     */
    private MediaType(String type, String subtype, Map<String, String> parameters) {
        this.type = type;
        this.subtype = subtype;
        this.parameters = parameters;
    }

    /**
     * Parses a media type string.
     */
    public static MediaType parse(String string) throws ParseException {
        return new MediaTypeParser().parse(string);
    }
    
    /**
     * Returns the type.
     */
    public String getType() {
        return type;
    }
    
    /**
     * Returns the subtype.
     */
    public String getSubtype() {
        return subtype;
    }
    
    /**
     * Returns the value for the given parameter, or null if there is no such
     * parameter value.
     * 
     * The given key is case-insensitive.
     */
    public String getParameter(String key) {
        // The key is lowercased to match how the parser stored it, so "Charset" finds "charset". A
        // null key throws NullPointerException.
        return parameters.get(key.toLowerCase());
    }
    
    public MediaType withoutParameters() {
        // Keeps the type and subtype but uses an empty immutable map. For example,
        // "text/html;charset=utf-8" becomes "text/html", which then equals a parsed "text/html".
        return new MediaType(type, subtype, Collections.<String, String>emptyMap());
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((parameters == null) ? 0 : parameters.hashCode());
        result = prime * result
                + ((subtype == null) ? 0 : subtype.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MediaType other = (MediaType) obj;
        if (type == null) {
            if (other.type != null)
                return false;
        } else if (!type.equals(other.type))
            return false;
        if (subtype == null) {
            if (other.subtype != null)
                return false;
        } else if (!subtype.equals(other.subtype))
            return false;
        // Map.equals ignores entry order, so "a=1;b=2" equals "b=2;a=1". Value case still matters.
        if (parameters == null) {
            if (other.parameters != null)
                return false;
        } else if (!parameters.equals(other.parameters))
            return false;
        return true;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(type).append('/').append(subtype);
        if (parameters.size() > 0) {
            for(Map.Entry<String,String> parameter : parameters.entrySet()) {
                buffer.append(';');
                buffer.append(parameter.getKey());
                buffer.append('=');
                // Every value is written in quotes, with each embedded double quote preceded by a
                // backslash. For example, key a with value x"y is written as ;a="x\"y", and a key
                // parsed with no value is written as a="".
                buffer.append('"')
                      .append(parameter.getValue().replace("\"", "\\\""))
                      .append('"');
            }
        }
        return buffer.toString();
    }
    
    /**
     * Single-use cursor over one input string. parse resets all three fields, and MediaType.parse
     * creates a new instance on each call, so no state carries over between inputs.
     */
    private static final class MediaTypeParser {
        
        private int length;
        private int pos;
        private String string;
        
        public MediaType parse(String string) throws ParseException {
            this.string = string;
            this.length = string.length();
            pos = 0;
            String type = type();
            one('/');
            String subtype = token("subtype");
            Map<String,String> parameters = Collections.unmodifiableMap(parameters());
            return new MediaType(type, subtype, parameters);
        }
        
        /**
         * Takes every character before the first '/', including whitespace and ';'. For example, "
         * text/html" gives the type " text". If there is no '/', the cursor reaches the end, and
         * the caller's one('/') throws "Missing /".
         */
        private String type() throws ParseException {
            int start = pos;
            until("/");
            if (pos == start)
                throw error("Missing type");

            return string.substring(start, pos);
        }
        
        // A token ends at whitespace or ';'.
        private String token(String label) throws ParseException {
            int start = pos;
            while(pos < length) {
                char c = string.charAt(pos);
                if (Character.isWhitespace(c) || c == ';')
                    break;
                ++pos;
            }
            // An empty token is an error. For example, "text/;a=b" fails with "Missing subtype".
            if (pos == start)
                throw error("Missing " + label);
            
            return string.substring(start, pos);
        }
        
        /**
         * Each pass requires a ';' after optional whitespace, so "text/html x" fails with "Missing
         * ;". A trailing ";" or "; " ends the loop with no entry. If a key repeats, the later
         * value replaces the earlier one, but the key keeps its first position.
         */
        private Map<String, String> parameters() throws ParseException {
            Map<String,String> parameters = new LinkedHashMap<String,String>();
            while(pos < length) {
                space();
                one(';');
                space();
                if (pos >= length)
                    break;
                String key = key();
                // key() stops at '=', ';' or the end of the input. Only an '=' leads to a value;
                // otherwise the key is stored with "". For example, "a;b=1" gives a="" and b="1".
                if (pos < length && string.charAt(pos) != ';') {
                    one('=');
                    parameters.put(key, value());
                } else {
                    parameters.put(key, "");
                }
            }
            return parameters;
        }
        
        private String key() throws ParseException {
            int start = pos;
            // Whitespace is not a stop character here, so "a =1" yields the key "a ".
            until("=;");
            if (pos == start)
                throw error("Missing key");
            
            return string.substring(start, pos).toLowerCase();
        }
        
        private String value() throws ParseException {
            if (pos >= length)
                throw error("Missing value");
            
            // A value that begins with a double quote is read as a quoted string; any other value
            // is a token ending at whitespace or ';'.
            if (string.charAt(pos) == '"') {
                return quotedValue();
            } else {
                return token("value");
            }
        }
        
        private String quotedValue() throws ParseException {
            StringBuilder value = new StringBuilder();
            one('"');
            while(pos < length) {
                char c = string.charAt(pos);
                if (c == '"')
                    break;
                // A backslash makes the next character literal, whatever it is, so \" adds a quote
                // to the value instead of ending it. A backslash as the last character of the
                // input throws.
                if (c == '\\') {
                    pos += 1;
                    if (pos >= length)
                        throw error("Missing escaped character");
                }
                value.append(string.charAt(pos));
                pos += 1;
            }
            // A quoted value with no closing quote reaches the end of the input and fails here.
            one('"');
            return value.toString();
        }
        
        private void space() {
            while(pos < length && Character.isWhitespace(string.charAt(pos)))
                ++pos;
        }
        
        private void one(char c) throws ParseException {
            if (pos >= length || string.charAt(pos) != c)
                throw error("Missing " + c);
            ++pos;
        }
        
        private void until(String chars) throws ParseException {
            while(pos < length && chars.indexOf(string.charAt(pos)) < 0) {
                ++pos;
            }
        }
        
        private ParseException error(String message) {
            // The error offset is the cursor position at the failure, and the same position is
            // included in the message.
            return new ParseException(message + " in \"" + string + "\" at character " + pos, pos);
        }
    }

}
