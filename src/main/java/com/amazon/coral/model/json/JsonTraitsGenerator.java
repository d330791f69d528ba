/*
 * Emits a model's traits as JSON-like text to an Appendable as the trait visitor calls each
 * on-method. Each handled trait becomes one key, holding a single value or a nested object or
 * array, written on its own newline-prefixed, indented line. The private line overloads and
 * start() share two flags that decide where commas go, so each trait method that writes must call
 * start() first. Traits whose methods have empty bodies produce no output.
 */
package com.amazon.coral.model.json;

import com.amazon.coral.model.AbstractTraitsVisitor;
import com.amazon.coral.model.AwsQueryErrorTraits;
import com.amazon.coral.model.AwsSoap11ErrorTraits;
import com.amazon.coral.model.AwsSoap12ErrorTraits;
import com.amazon.coral.model.AwsXsdHiddenTraits;
import com.amazon.coral.model.BoxTraits;
import com.amazon.coral.model.BsfErrorTraits;
import com.amazon.coral.model.BsfNameTraits;
import com.amazon.coral.model.BsfTraits;
import com.amazon.coral.model.CodigoChoiceTraits;
import com.amazon.coral.model.CodigoLocationTraits;
import com.amazon.coral.model.CodigoNameTraits;
import com.amazon.coral.model.CodigoOperationTraits;
import com.amazon.coral.model.DocumentationTraits;
import com.amazon.coral.model.EncryptionTraits;
import com.amazon.coral.model.EnumTraits;
import com.amazon.coral.model.ExceptionTraits;
import com.amazon.coral.model.FaultTraits;
import com.amazon.coral.model.HttpErrorTraits;
import com.amazon.coral.model.HttpHeaderTraits;
import com.amazon.coral.model.HttpHeadersTraits;
import com.amazon.coral.model.HttpLabelTraits;
import com.amazon.coral.model.HttpPayloadTraits;
import com.amazon.coral.model.HttpQueryStringTraits;
import com.amazon.coral.model.HttpStatusTraits;
import com.amazon.coral.model.HttpTraits;
import com.amazon.coral.model.HttpUriTraits;
import com.amazon.coral.model.IdempotentTraits;
import com.amazon.coral.model.JavaNameTraits;
import com.amazon.coral.model.JavaTraits;
import com.amazon.coral.model.JsonNameTraits;
import com.amazon.coral.model.JsonTraits;
import com.amazon.coral.model.LengthTraits;
import com.amazon.coral.model.PatternTraits;
import com.amazon.coral.model.RangeTraits;
import com.amazon.coral.model.RequiredTraits;
import com.amazon.coral.model.SyntheticTraits;
import com.amazon.coral.model.WrapperTraits;
import com.amazon.coral.model.XmlArtificialTraits;
import com.amazon.coral.model.XmlFlattenedTraits;
import com.amazon.coral.model.XmlNameTraits;
import com.amazon.coral.model.XmlNamespaceTraits;
import com.amazon.coral.model.XmlOrderTraits;
import com.amazon.coral.model.XmlTraits;
import com.amazon.coral.util.JsonUtils;

import java.io.IOException;

/**
 * TraitsVisitor that writes traits in a JSON syntax to an
 * appendable.
 */
public class JsonTraitsGenerator extends AbstractTraitsVisitor {

    /**
     * Wrap an Appendable with this visitor.
     * @param out appendable to wrap
     * @param indentLevel base indentation level
     */
    public JsonTraitsGenerator(Appendable out, int indentLevel) {
        // Rejecting null here lets every later append write to out without a check; indentLevel is
        // not checked, and a zero or negative value simply yields no base indentation.
        if (out == null) { throw new IllegalArgumentException(); }
        this.out = out;
        this.indentLevel = indentLevel;
    }

    
    // Appendable.append declares IOException; generation declares no
    // checked exceptions, so wrap it
    private void append(CharSequence s) {
        try {
            out.append(s);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Writes a raw line with no comma handling and no escaping, for opening and closing brackets
     * and prebuilt entries; since it leaves isThisFirst alone, the first key after an opening
     * brace still gets no comma.
     */
    private void line(CharSequence line, int level) {
        append("\n");
        indent(level);
        append(line);
    }

    /**
     * Writes an unquoted key/value entry, preceded by a comma unless it is the first key of the
     * current trait. Java picks this overload at compile time when the value's static type is not
     * a CharSequence, so boolean and Integer values come out bare: line("max", 5, 1) writes "max":
     * 5.
     */
    private void line(CharSequence key, Object value, int level) {
        if (isThisFirst) {
            isThisFirst = false;
        } else {
            append(",");
        }
        append("\n");
        indent(level);
        append("\"");
        append(key);
        append("\": ");
        append(JsonUtils.escapeJson(String.valueOf(value)));
    }
    
    /**
     * Chosen for String and other CharSequence values, this overload wraps the escaped value in
     * quotes, so onRangeTraits writes "min": "0" while onLengthTraits writes an Integer max
     * without quotes.
     */
    private void line(CharSequence key, CharSequence value, int level) {
        if (isThisFirst) {
            isThisFirst = false;
        } else {
            append(",");
        }
        append("\n");
        indent(level);
        append("\"");
        append(key);
        append("\": \"");
        append(JsonUtils.escapeJson(value));
        append("\"");
    }
    /**
     * Called once per emitted trait: puts a comma between this trait and the previous one, with
     * none before the first trait this visitor writes, and resets isThisFirst so the trait's first
     * key carries no comma. Visiting box then required gives "box": true, then a comma, then
     * "required": true on the next line.
     */
    private void start() {
        if (isFirst) {
            isFirst = false;
        } else {
            append(",");
        }
        isThisFirst = true;
    }

    
    @Override
    public void onAwsQueryErrorTraits(AwsQueryErrorTraits j) {
        start();
        // The opening line goes through the raw overload and adds no comma, so only the key/value
        // overloads separate the three keys below.
        line("\"awsqueryerror:\": {", 0);
        line("code", j.getCode(), 1);
        line("senderfault", j.isSenderFault(), 1);
        line("httpresopnsecode", j.getHttpResponseCode(), 1);
        line("}", 0);
    }

    @Override
    public void onDocumentationTraits(DocumentationTraits d) {
        // Escapes by hand because the result goes through the raw line overload, which does no
        // escaping. Backslashes are doubled first so the backslashes added by the later
        // replacements are not doubled again; for example, say "hi" becomes say \"hi\". trim drops
        // leading and trailing whitespace, including a trailing newline.
        String doc = d.getDocumentation().toString()
            .trim()
            .replace("\\", "\\\\")
            .replace("/", "\\/")
            .replace("\n", "\\n")
            .replace("\"", "\\\"")
            ;
        start();
        line("\"documentation\": \"" + doc + "\"", 0);
    }
    
    @Override
    public void onBoxTraits(BoxTraits j) {
        start();
        // Marker traits write a fixed true through the Object overload, giving the bare entry
        // "box": true.
        line("box", true, 0);
    }

    /**
     * An empty body writes nothing and skips start(), so the trait leaves no key and no stray
     * comma; the same holds for every other empty on-method below.
     */
    @Override
    public void onBsfTraits(BsfTraits j) {
    }

    @Override
    public void onXmlNameTraits(XmlNameTraits j) {
    }

    @Override
    public void onXmlNamespaceTraits(XmlNamespaceTraits j) {
    }

    @Override
    public void onXmlTraits(XmlTraits j) {
        start();
        line("\"xml\": {", 0);
        line("name", j.getXmlName(), 1);
        line("namespace", j.getXmlNamespace(), 1);
        line("}", 0);
    }

    @Override
    public void onXmlOrderTraits(XmlOrderTraits j) {
    }

    @Override
    public void onXmlArtificialTraits(XmlArtificialTraits j) {
        start();
        line("\"xmlartificial\": {", 0);
        line("name", j.getXmlName(), 1);
        line("namespace", j.getXmlNamespace(), 1);
        line("}", 0);
    }

    @Override
    public void onJavaTraits(JavaTraits j) {
    }

    @Override
    public void onJavaNameTraits(JavaNameTraits j) {
    }

    @Override
    public void onJsonTraits(JsonTraits j) {
        start();
        line("\"json\": {", 0);
        line("class", j.getClassName(), 1);
        line("}", 0);
    }

    @Override
    public void onJsonNameTraits(JsonNameTraits j) {
        start();
        line("jsonname", j.getName(), 0);
    }

    @Override
    public void onBsfNameTraits(BsfNameTraits j) {
    }

    @Override
    public void onBsfErrorTraits(BsfErrorTraits j) {
    }

    @Override
    public void onCodigoNameTraits(CodigoNameTraits j) {
    }

    @Override
    public void onCodigoLocationTraits(CodigoLocationTraits l) {
    }

    @Override
    public void onCodigoChoiceTraits(CodigoChoiceTraits cc) {
    }

    @Override
    public void onCodigoOperationTraits(CodigoOperationTraits t) {
    }

    @Override
    public void onEnumTraits(EnumTraits e) {
        start();
        line("\"enum\": [", 0);
        // Elements are written with the raw overload, which adds no commas, so this local flag
        // puts a comma after every element but the last; an empty enum list yields "enum": [
        // followed by ] on the next line.
        boolean listFirst = true;
        for (String enumValue: e.getEnumValues()) {
            if (listFirst) {
                listFirst = false;
            }
            else {
                append(",");
            }
            // Each element is escaped and quoted here because the raw overload does neither.
            line("\"" + JsonUtils.escapeJson(enumValue) + "\"", 1);
        }
        line("]", 0);
    }

    @Override
    public void onEncryptionTraits(EncryptionTraits e) {
    }
    
    @Override
    public void onAwsXsdHiddenTraits(AwsXsdHiddenTraits j) {
    }

    @Override
    public void onXmlFlattenedTraits(XmlFlattenedTraits j) {
        start();
        line("xmlflattened", true, 0);
    }

    @Override
    public void onExceptionTraits(ExceptionTraits j) {
        start();
        line("exception", true, 0);
    }

    @Override
    public void onFaultTraits(FaultTraits j) {
        start();
        line("fault", true, 0);
    }

    @Override
    public void onSyntheticTraits(SyntheticTraits j) {
        start();
        line("synthetic", true, 0);
    }

    @Override
    public void onHttpErrorTraits(HttpErrorTraits j) {
        start();
        line("\"httperror\": {", 0);
        line("httpresponsecode", j.getHttpResponseCode(), 1);
        line("}", 0);
    }

    @Override
    public void onHttpTraits(HttpTraits j) {
        start();
        line("\"http\": {", 0);
        line("value", j.getVerb(), 1);
        line("uri", j.getUri(), 1);
        line("httpresponsecode", j.getHttpResponseCode(), 1);
        line("}", 0);
    }

    @Override
    public void onHttpHeaderTraits(HttpHeaderTraits j) {
        start();
        line("httpheader", j.getHeader(), 0);
    }

    @Override
    public void onHttpLabelTraits(HttpLabelTraits j) {
        start();
        line("httplabel", j.getLabel(), 0);
    }

    @Override
    public void onIdempotentTraits(IdempotentTraits j) {
        start();
        line("idempotent", true, 0);
    }

    @Override
    public void onLengthTraits(LengthTraits j) {
        start();
        line("\"length\": {", 0);
        // The minimum is always written; the maximum is added only when getMaxLength returns
        // non-null, and as an Integer it goes out unquoted.
        line("min", j.getMinLength(), 1);
        Integer max = j.getMaxLength();
        if (max != null)
            line("max", max, 1);
        line("}", 0);
    }

    @Override
    public void onWrapperTraits(WrapperTraits j) {
        start();
        line("\"wrapper\": {", 0);
        line("input", j.isInputWrapped(), 1);
        line("output", j.isOutputWrapped(), 1);
        line("}", 0);
    }

    @Override
    public void onPatternTraits(PatternTraits j) {
        start();
        line("pattern", j.getRegex(), 0);
    }
    

    @Override
    public void onRequiredTraits(RequiredTraits r) {
        start();
        line("required", true, 0);
    }

    @Override
    public void onHttpHeadersTraits(HttpHeadersTraits r) {
        start();
        line("httpheaders", true, 0);
    }

    @Override
    public void onHttpQueryStringTraits(HttpQueryStringTraits r) {
        start();
        line("httpquerystring", true, 0);
    }

    @Override
    public void onHttpStatusTraits(HttpStatusTraits r) {
        start();
        line("httpstatus", true, 0);
    }

    @Override
    public void onHttpUriTraits(HttpUriTraits r) {
        start();
        line("httpuri", true, 0);
    }

    @Override
    public void onHttpPayloadTraits(HttpPayloadTraits r) {
        start();
        line("httppayload", true, 0);
    }

    @Override
    public void onRangeTraits(RangeTraits j) {
        start();
        line("\"range\": {", 0);
        // Both bounds are optional Strings and come out quoted; if only max is set it becomes the
        // object's first key and gets no leading comma, and if neither is set the object is empty.
        String min = j.getMinValue();
        if (min != null)
            line("min", min, 1);
        String max = j.getMaxValue();
        if (max != null)
            line("max", max, 1);
        line("}", 0);
    }

    @Override
    public void onAwsSoap11ErrorTraits(AwsSoap11ErrorTraits j) {
    }

    @Override
    public void onAwsSoap12ErrorTraits(AwsSoap12ErrorTraits j) {
    }

    /**
     * True until this visitor writes its first trait; cleared by the first start() and never
     * reset, so one instance builds one comma-separated sequence.
     */
    private boolean isFirst = true;
    /**
     * True until the current trait writes a key/value entry; reset by start() and cleared by the
     * first key/value line.
     */
    private boolean isThisFirst = true;
    private final Appendable out;
    private final int indentLevel;

    /**
     * Writes two spaces per level, counting the constructor's base level plus the given level;
     * with base 2 and level 1 that is six spaces.
     */
    private void indent(int level) {
        for (int i = 0; i < indentLevel + level; ++i)
            append("  ");
    }

}
