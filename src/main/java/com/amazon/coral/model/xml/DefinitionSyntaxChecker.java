/*
 * Validates the shape of a parsed model definition tree and throws ModelIndexFactoryException,
 * citing the node's source, at the first problem found. check is the entry point: it demands a
 * root named definition. checkModel then validates the root's attributes and sends each child
 * either to a shape-specific checker or, for any other name, to checkTraits. All checkers share
 * two primitives: checkAttributes fixes the exact attribute set a node may carry, and
 * nonThrowingCheckElements fixes the allowed child element names and requires each child to carry
 * a value attribute. Names are compared case-insensitively, except for the always-allowed comment
 * attribute and the * wildcard, which must match exactly.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.ModelIndexFactoryException;

import java.util.ArrayList;
import java.util.List;

class DefinitionSyntaxChecker {

    /**
     * Attributes an enumValue element must carry; the initializer block fills this one-element
     * list once, when the class loads.
     */
    private static final List<String> enumValueRequired = new ArrayList<String>(1) {
        { add("value"); }
    };

    /**
     * Attribute an enumValue element may carry but need not; it is paired with enumValueRequired
     * in checkEnumElements.
     */
    private static final List<String> enumValueOptional = new ArrayList<String>(1) {
        { add("name"); }
    };

    /**
     * Compares ignoring case, so names such as Structure and structure are treated alike
     * throughout the checker.
     */
    private boolean equal(final String first, final String second) {
        return String.CASE_INSENSITIVE_ORDER.compare(first, second) == 0;
    }

    /**
     * Requires the attribute set to be exactly the given names, plus an optional comment; nothing
     * else is optional. For example, checkAttributes(d, "name") on a node with name and encoding
     * throws Unsupported attribute 'encoding', which is why callers retry with larger sets.
     */
    private void checkAttributes(final Definition d, final String ... attributes) {
        final boolean[] flags = new boolean[attributes.length];
        for (final String key : d.getAttributes()) {
            // Only the exact lowercase key comment passes without being listed; Comment is
            // rejected unless it is one of the given names.
            boolean valid = "comment".equals(key);
            for (int i = 0; i < flags.length; ++i) {
                if (equal(attributes[i], key)) {
                    flags[i] = true;
                    valid = true;
                    break;
                }
            }
            if (!valid) {
                throw new ModelIndexFactoryException(
                        "Unsupported attribute '" + key + "' " + " @" + d.getSource()
                );
            }
        }

        // This second pass reports the first listed name that never appeared, so missing
        // attributes are found only after every present attribute has been accepted.
        for (int i = 0; i < flags.length; ++i) {
            if (!flags[i]) {
                throw new ModelIndexFactoryException(
                        "Expected '" + attributes[i] + "' attribute @" + d.getSource()
                );
            }
        }
    }

    /**
     * Like the varargs form, but names in optional may be present or absent. Every name in
     * required must appear, and any other key except comment is rejected.
     */
    private void checkAttributes(final Definition d, final List<String> required, final List<String> optional) {
        final boolean[] flags = new boolean[required.size()];
        for (final String key : d.getAttributes()) {
            boolean valid = "comment".equals(key);
            for (int i = 0; i < flags.length; ++i) {
                if (equal(required.get(i), key)) {
                    flags[i] = true;
                    valid = true;
                    break;
                }
            }
            for (final String option : optional) {
                if (equal(option, key)) {
                    valid = true;
                }
            }
            if (!valid) {
                throw new ModelIndexFactoryException(
                        "Unsupported attribute '" + key + "' " + " @" + d.getSource()
                );
            }
        }

        for (int i = 0; i < flags.length; ++i) {
            if (!flags[i]) {
                throw new ModelIndexFactoryException(
                        "Expected '" + required.get(i) + "' attribute @" + d.getSource()
                );
            }
        }
    }

    /**
     * Same as {@link #checkElements(Definition, String...)} except it will go down
     * the list of name options and pass whichever succeeds first.
     */
    private void checkElementsOr(final Definition d, final String[] ... namesOptions) {
        // Only the most recent failure is kept, so when every option fails the caller sees the
        // error from the last option listed. For example, an xml trait whose only child is
        // nillable fails all four options and reports Unsupported element 'nillable' from the
        // namespace-only option.
        ModelIndexFactoryException pendingException = null;
        for (int i = 0; i < namesOptions.length; ++i) {
            // An attribute error on a matching child is thrown straight out of
            // nonThrowingCheckElements, so it ends the search instead of moving on to the next
            // option.
            final ModelIndexFactoryException newException = nonThrowingCheckElements(d, namesOptions[i]);
            if (newException == null) {
                return;
            }
            pendingException = newException;
        }
        // With no options at all, nothing is thrown and the check passes.
        if (pendingException != null) {
            throw pendingException;
        }
    }

    /**
     * An enum trait needs at least one child. Every child must be an enumValue element, and each
     * needs a value attribute, with name optional.
     */
    private void checkEnumElements(final Definition d) {
        boolean empty = true;
        for (final Definition child : d.getChildren()) {
            if (!equal("enumValue", child.getName())) {
                throw new ModelIndexFactoryException(
                        "Unsupported element '" + child + "' " + " @" + d.getSource()
                );
            }
            checkAttributes(child, enumValueRequired, enumValueOptional);
            empty = false;
        }

        if (empty) {
            throw new ModelIndexFactoryException(
                    "Expected 'enumValue' element @" + d.getSource()
            );
        }
    }

    /**
     * Throwing form of nonThrowingCheckElements. Called with no names, it demands that the node
     * has no children.
     */
    private void checkElements(final Definition d, final String ... name) {
        final ModelIndexFactoryException e = nonThrowingCheckElements(d, name);
        if (e != null) {
            throw e;
        }
    }

    /**
     * Returns the first problem instead of throwing it, so checkElementsOr can try several name
     * sets. Each child must have one of the names, and each name must occur at least once;
     * repeated names are accepted. Each matching child must carry exactly a value attribute, with
     * comment optional.
     */
    private ModelIndexFactoryException nonThrowingCheckElements(final Definition d, final String ... name) {
        ModelIndexFactoryException e = null;
        // A lone * skips all child checks, which is how documentation accepts arbitrary content.
        if (name.length != 1 || !name[0].equals("*")) {
            final boolean[] flags = new boolean[name.length];
            for (final Definition child : d.getChildren()) {
                boolean valid = false;
                for (int i = 0; i < flags.length; ++i) {
                    if (equal(name[i], child.getName())) {
                        flags[i] = true;
                        valid = true;
                        checkAttributes(child, "value");
                        break;
                    }
                }
                // Returns at the first unknown child, before the pass that looks for missing names
                // runs.
                if (!valid) {
                    e = new ModelIndexFactoryException("Unsupported element '" + child.getName() + "' " + " @" + d.getSource());
                    return e;
                }
            }
            for (int i = 0; i < flags.length; ++i) {
                if (!flags[i]) {
                    e = new ModelIndexFactoryException("Expected '" + name[i] + "' element @" + d.getSource());
                    return e;
                }
            }
        }
        return e;
    }

    /**
     * The root must be a definition element; its attributes and children are then checked by
     * checkModel.
     */
    public void check(final Definition d) {
        final String name = d.getName();
        if (!equal("definition", name)) {
            throw new ModelIndexFactoryException(
                    "Expected 'definition' element @" + d.getSource() + " found '" + d.getName() + "'"
            );
        }
        checkModel(d);
    }

    /**
     * Validates one trait element by its name. Each branch fixes which value children the trait
     * may or must have, and checkElementsOr is used where several child sets are acceptable.
     */
    private void checkTraits(final Definition child) {
        final String name = child.getName();

        if (equal("xml", name)) {
            // Accepts name, namespace and nillable together, name with namespace, or name or
            // namespace alone. Name with nillable, for instance, matches none of these sets.
            checkElementsOr(child, and("name", "namespace", "nillable"), and("name", "namespace"), and("name"), and("namespace"));
        }
        else if (equal("xmlartificial", name)) {
            checkElementsOr(child, and("name", "namespace", "nillable"), and("name", "namespace"));
        }
        else if (equal("xmlname", name)) {
            checkElements(child, "name");
        }
        else if (equal("xmlnamespace", name)) {
            checkElements(child, "namespace");
        }
        else if (equal("xmlorder", name)) {
            checkElements(child, "order");
        }
        else if (equal("java", name)) {
            checkElements(child, "class");
        }
        else if (equal("enumjava", name)) {
            checkElements(child, "class");
        }
        else if (equal("javaname", name)) {
            checkElements(child, "name");
        }
        else if (equal("jsonname", name)) {
            checkElements(child, "name");
        }
        else if (equal("json", name)) {
            checkElements(child, "class");
        }
        else if (equal("jsontypefield", name)) {
            checkElements(child, "name");
        }
        else if (equal("awsxsdhidden", name)) {
            // With no names, the trait element must have no children; the same holds for each
            // other marker trait checked this way.
            checkElements(child);
        }
        else if (equal("exception", name)) {
            checkElements(child);
        }
        else if (equal("idempotent", name)) {
            checkElements(child);
        }
        else if (equal("fault", name)) {
            checkElements(child);
        }
        else if (equal("xmlflattened", name)) {
            checkElements(child);
        }
        else if (equal("synthetic", name)) {
            checkElements(child);
        }
        else if (equal("box", name)) {
            checkElements(child);
        }
        else if (equal("wrapper", name)) {
            // The empty and() option lets a wrapper have no children, besides allowing input,
            // output or both.
            checkElementsOr(child, and("input", "output"), and("input"), and("output"), and());
        }
        else if (equal("bsf", name)) {
            checkElements(child, "class");
        }
        else if (equal("bsfname", name)) {
            checkElements(child, "name");
        }
        else if (equal("bsferror", name)) {
            checkElements(child, "type");
        }
        else if (equal("protobuf", name)) {
            checkElements(child, "schema");
        }
        else if (equal("protobufindex", name)) {
            checkElements(child, "index");
        }
        else if (equal("thrift", name)) {
            checkElements(child, "schema");
        }
        else if (equal("thriftindex", name)) {
            checkElements(child, "index");
        }
        else if (equal("avro", name)) {
            checkElements(child, "schema");
        }
        else if (equal("avromessage", name)) {
            checkElements(child, "name");
        }
        else if (equal("avroindex", name)) {
            checkElements(child, "index");
        }
        else if (equal("codigoname", name)) {
            checkElements(child, "name");
        }
        else if (equal("codigolocation", name)) {
            checkElements(child, "location");
        }
        else if (equal("codigodir", name)) {
            checkElements(child, "dir");
        }
        else if (equal("codigofile", name)) {
            checkElements(child, "file");
        }
        else if (equal("codigochoice", name)) {
            checkElements(child);
        }
        else if (equal("codigooperation", name)) {
            checkElementsOr(child, and("outputpartname", "mep"), and("outputpartname"), and("mep"));
        }
        else if (equal("codigoorderdocument", name)) {
            checkElements(child);
        }
        else if (equal("documentation", name)) {
            // Wildcard: any children, including none, are allowed for documentation.
            checkElements(child, "*");
        }
        else if (equal("encryption", name)) {
            checkElements(child, "algorithm");
        }
        else if (equal("awsqueryerror", name)) {
            // senderfault is optional, but code and httpresponsecode are both required; the same
            // rule applies to the two SOAP error traits below.
            checkElementsOr(child, and("code", "senderfault", "httpresponsecode"), and("code", "httpresponsecode"));
        }
        else if (equal("awssoap11error", name)) {
            checkElementsOr(child, and("code", "senderfault", "httpresponsecode"), and("code", "httpresponsecode"));
        }
        else if (equal("awssoap12error", name)) {
            checkElementsOr(child, and("code", "senderfault", "httpresponsecode"), and("code", "httpresponsecode"));
        }
        else if (equal("required", name)) {
            checkElements(child);
        }
        else if (equal("length", name) || equal("range", name)) {
            // At least one of min and max must be present, and no other child is allowed.
            checkElementsOr(child, and("min", "max"), and("min"), and("max"));
        }
        else if (equal("pattern", name)) {
            checkElements(child, "regex");
        }
        else if (equal("view", name)) {
            checkElements(child, "projection");
        }
        else if (equal("enum", name)) {
            // Enum children are enumValue elements with their own attributes rather than value
            // children, so they get a dedicated check.
            checkEnumElements(child);
        }
        else if (equal("http", name)) {
            // verb and uri are required; httpresponsecode is optional.
            checkElementsOr(child, and("verb", "uri", "httpresponsecode"), and("verb", "uri"));
        }
        else if (equal("httperror", name)) {
            checkElements(child, "httpresponsecode");
        }
        else if (equal("httpheader", name)) {
            checkElements(child, "header");
        }
        else if (equal("httpheaders", name)) {
            checkElements(child);
        }
        else if (equal("httplabel", name)) {
            checkElements(child, "label");
        }
        else if (equal("httppayload", name)) {
            checkElements(child);
        }
        else if (equal("httpquerystring", name)) {
            checkElements(child);
        }
        else if (equal("httpstatus", name)) {
            checkElements(child);
        }
        else if (equal("httpuri", name)) {
            checkElements(child);
        }
        else if (equal("stream", name)) {
            checkElements(child);
        }
        else if (equal("sensitive", name)) {
            checkElements(child);
        }
        else if (equal("deprecated", name)) {
            checkElements(child);
        }
        else {
            // Any name that is neither a known shape nor a listed trait ends up here, because
            // checkModel sends every unrecognised child to this method.
            throw new ModelIndexFactoryException(
                    "Unexpected element '" + name + "' @" + child.getSource() + " found '" + name + "'"
            );
        }

        // This runs after the child check, so a trait with both bad children and bad attributes
        // reports the children first. target is the only attribute allowed besides comment.
        checkAttributes(child, "target");
    }

    /**
     * Checks the root's assembly and version attributes, then dispatches each child by name.
     * Simple shapes need only a name attribute.
     */
    private void checkModel(final Definition d) {

        checkAttributes(d, "assembly", "version");
        final String version = d.getAttribute("version");
        // The comparison is exact, so a version written as 1.00 or 1 is rejected.
        if (!version.equals("1.0")) {
            throw new ModelIndexFactoryException("Only assembly version 1.0 is supported, found " + version + " @" + d.getSource());
        }

        for (final Definition child : d.getChildren()) {
            final String name = child.getName();

            if (equal("byte", name)) {
                checkAttributes(child, "name");
            }
            else if (equal("blob", name)) {
                checkAttributes(child, "name");
            }
            else if (equal("bigdecimal", name)) {
                checkAttributes(child, "name");
            }
            else if (equal("biginteger", name)) {
                checkAttributes(child, "name");
            }
            else if (equal("boolean", name)) {
                checkAttributes(child, "name");
            }
            else if (equal("character", name)) {
                checkAttributes(child, "name");
            }
            else if (equal("timestamp", name)) {
                checkAttributes(child, "name");
            }
            else if (equal("double", name)) {
                checkAttributes(child, "name");
            }
            else if (equal("envelope", name)) {
                checkAttributes(child, "name");
            }
            else if (equal("float", name)) {
                checkAttributes(child, "name");
            }
            else if (equal("long", name)) {
                checkAttributes(child, "name");
            }
            else if (equal("integer", name)) {
                checkAttributes(child, "name");
            }
            else if (equal("void", name)) {
                checkAttributes(child, "name");
            }
            else if (equal("short", name)) {
                checkAttributes(child, "name");
            }
            else if (equal("string", name)) {
                // Name alone is tried first, then name with encoding; if both fail, the error from
                // the second attempt propagates. For example, name plus encoding fails the first
                // check on the unsupported encoding and passes the second.
                try {
                    checkAttributes(child, "name");
                }
                catch (final ModelIndexFactoryException e) {
                    checkAttributes(child, "name", "encoding");
                }
            }
            else if (equal("structure", name)) {
                checkStructureModel(child);
            }
            else if (equal("map", name)) {
                checkMapModel(child);
            }
            else if (equal("list", name)) {
                checkListModel(child);
            }
            else if (equal("reference", name)) {
                checkAttributes(child, "name", "target");
            }
            else if (equal("operation", name)) {
                checkOperationModel(child);
            }
            else if (equal("service", name)) {
                checkServiceModel(child);
            }
            else {
                // Every other child is treated as a trait, so checkTraits reports the error for
                // unknown names.
                checkTraits(child);
            }
        }
    }

    /**
     * A list needs a name and exactly one member child carrying only a target attribute. A count
     * of zero or two is reported only after all children have been checked.
     */
    private void checkListModel(final Definition d) {
        checkAttributes(d, "name");
        int count = 0;
        for (final Definition child : d.getChildren()) {
            final String name = child.getName();

            if (!equal("member", name)) {
                throw new ModelIndexFactoryException(
                        "Expected 'member' element @" + child.getSource() + " found '" + name + "'"
                );
            }

            ++count;
            checkAttributes(child, "target");
        }
        if (count != 1) {
            throw new ModelIndexFactoryException(
                    "Expected one 'member' element @" + d.getSource() + " found " + count
            );
        }
    }

    /**
     * Input and output may each appear at most once and may be absent, while error may repeat.
     * Each child carries only a target attribute.
     */
    private void checkOperationModel(final Definition d) {
        checkAttributes(d, "name");
        int input = 0, output = 0;
        for (final Definition child : d.getChildren()) {
            final String name = child.getName();
            if (equal("input", name)) {
                ++input;
                checkAttributes(child, "target");
            }
            else if (equal("output", name)) {
                ++output;
                checkAttributes(child, "target");
            }
            else if (equal("error", name)) {
                checkAttributes(child, "target");
            }
            else {
                throw new ModelIndexFactoryException(
                        "Expected 'input', 'output' or 'error' element @" + d.getSource() + " found '" + name + "'"
                );
            }
        }
        if (input > 1) {
            throw new ModelIndexFactoryException(
                    "Expected zero or one 'input' elements @" + d.getSource()
            );
        }
        if (output > 1) {
            throw new ModelIndexFactoryException(
                    "Expected zero or one 'output' elements @" + d.getSource()
            );
        }
    }

    /**
     * A service may list any number of operation references, including none, each with only a
     * target attribute.
     */
    private void checkServiceModel(final Definition d) {
        checkAttributes(d, "name");
        for (final Definition child : d.getChildren()) {
            final String name = child.getName();

            if (!equal("operation", name)) {
                throw new ModelIndexFactoryException(
                        "Expected 'operation' element @" + d.getSource() + " found '" + name + "'"
                );
            }

            checkAttributes(child, "target");
        }
    }

    /**
     * A map needs a name and exactly one key child and one value child, each with only a target
     * attribute.
     */
    private void checkMapModel(final Definition d) {
        checkAttributes(d, "name");
        int keys = 0, values = 0;
        for (final Definition child : d.getChildren()) {
            final String name = child.getName();

            if (equal("key", name)) {
                ++keys;
            }
            else if (equal("value", name)) {
                ++values;
            }
            else {
                throw new ModelIndexFactoryException(
                        "Expected 'key' or 'value' element @" + child.getSource() + " found '" + name + "'"
                );
            }

            // This check runs for each child inside the loop, so a bad attribute is reported
            // before a wrong key or value count.
            checkAttributes(child, "target");
        }
        if (keys != 1) {
            throw new ModelIndexFactoryException(
                    "Expected one 'key' element @" + d.getSource() + " found " + keys
            );
        }
        if (values != 1) {
            throw new ModelIndexFactoryException(
                    "Expected one 'value' element @" + d.getSource() + " found " + values
            );
        }
    }

    /**
     * Accepts the attribute sets name+isa+abstract, name+isa, name+abstract or name alone. It then
     * requires every child to be a member with exactly name and target; zero members are allowed.
     */
    private void checkStructureModel(final Definition d) {
        // Each failed attempt falls through to a smaller set. For example, name with abstract
        // fails the first try on the missing isa, fails the second on the unsupported abstract,
        // and passes the third. If all attempts fail, the error from the name-only check
        // propagates.
        try {
            checkAttributes(d, "name", "isa", "abstract");
        }
        catch (final ModelIndexFactoryException e) {

            // Fall back to smaller attribute sets, ending with just 'name'

            try {
                checkAttributes(d, "name", "isa");
            }
            catch (final ModelIndexFactoryException e1) {
                try {
                    checkAttributes(d, "name", "abstract");
                }
                catch (final ModelIndexFactoryException e2) {
                    checkAttributes(d, "name");
                }
            }
        }
        for (final Definition child : d.getChildren()) {
            final String name = child.getName();

            if (!equal("member", name)) {
                throw new ModelIndexFactoryException(
                        "Expected 'member' element @" + child.getSource() + " found '" + name + "'"
                );
            }

            checkAttributes(child, "name", "target");
        }
    }

    /**
     * Returns its arguments as an array, so option groups in checkElementsOr read as and("a",
     * "b"). and() yields an empty array, meaning no children.
     */
    private static String[] and(final String...strings) {
        return strings;
    }
}
