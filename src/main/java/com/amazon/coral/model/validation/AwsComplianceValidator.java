/*
 * Checks a model's types against AWS naming rules and reports every breach through a
 * commons-logging Log instead of throwing, so one visit reports all problems rather than stopping
 * at the first. Each scalar, blob, timestamp, list, map and structure handler reads the model's
 * XmlTraits name, tests it for reserved suffixes, and then passes the model to validate. validate
 * tests each XML name found in three trait kinds against a letters-and-digits pattern. Operations
 * skip the suffix test and instead check the XML names of their input structure's members against
 * a static set of reserved parameter names. The ModelIndex is only read, to resolve those ids.
 */
package com.amazon.coral.model.validation;

import com.amazon.coral.model.BigDecimalModel;
import com.amazon.coral.model.BigIntegerModel;
import com.amazon.coral.model.BlobModel;
import com.amazon.coral.model.BooleanModel;
import com.amazon.coral.model.ByteModel;
import com.amazon.coral.model.CharacterModel;
import com.amazon.coral.model.DoubleModel;
import com.amazon.coral.model.FloatModel;
import com.amazon.coral.model.IntegerModel;
import com.amazon.coral.model.ListModel;
import com.amazon.coral.model.LongModel;
import com.amazon.coral.model.MapModel;
import com.amazon.coral.model.Model;
import com.amazon.coral.model.ModelIndex;
import com.amazon.coral.model.OperationModel;
import com.amazon.coral.model.ReferenceModel;
import com.amazon.coral.model.ShortModel;
import com.amazon.coral.model.StringModel;
import com.amazon.coral.model.StructureModel;
import com.amazon.coral.model.TimestampModel;
import com.amazon.coral.model.XmlArtificialTraits;
import com.amazon.coral.model.XmlNameTraits;
import com.amazon.coral.model.XmlTraits;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AwsComplianceValidator extends MultiplexingValidator {
    /**
     * Logger used by the public constructor; all findings go to the instance log and are never
     * thrown.
     */
    private static final Log DEFAULT_LOG = LogFactory.getLog(AwsComplianceValidator.class);

    /**
     * Lower-case parameter names that clash with protocol-level query or SOAP parameters. It is
     * filled once in the static block and shared by all instances. checkTopLevelMember lower-cases
     * a name before looking it up, so "Signature" and "SIGNATURE" both match "signature".
     */
    private static Set<String> reservedNames = new HashSet<String>();

    /**
     * Requires a letter first, then only ASCII letters or digits; matches() must cover the whole
     * string, so "Item2" passes while "2Item" and "my-name" fail.
     */
    private final Pattern ncnamePattern = Pattern.compile("^[a-zA-Z][a-zA-Z\\d]*");

    /**
     * Read only, to resolve an operation's input id and each input member's id into models.
     */
    private final ModelIndex index;

    private final Log log;

    static {
        reservedNames.add("operation");
        reservedNames.add("action");
        reservedNames.add("contenttype");
        reservedNames.add("jsoncallback");

        reservedNames.add("algorithm");
        reservedNames.add("keyidtype");
        reservedNames.add("keyid");
        reservedNames.add("awsaccesskeyid");
        reservedNames.add("signature");
        reservedNames.add("signatureversion");
        reservedNames.add("signaturemethod");
        reservedNames.add("expires");
        reservedNames.add("timestamp");
        reservedNames.add("securitytoken");

        reservedNames.add("version");
    }

    /**
     * Lets a caller choose the Log that receives findings; the public constructor passes
     * DEFAULT_LOG.
     */
    protected AwsComplianceValidator(ModelIndex index, Log log) {
        this.index = index;
        this.log = log;
    }

    public AwsComplianceValidator(ModelIndex index) {
        this(index, DEFAULT_LOG);
    }

    /**
     * Every scalar, blob, timestamp, list and map handler below has this same two-step shape: the
     * suffix check on the XmlTraits name, then validate. The XmlTraits result is dereferenced
     * directly, so these handlers expect each visited model to carry XmlTraits with a name.
     */
    @Override
    public void onBigDecimalModel(BigDecimalModel model) {
        XmlTraits t = model.getTraits(XmlTraits.class);
        String name = t.getXmlName();
        checkSuffix(name, model.getId());
        validate(model);
    }

    @Override
    public void onBigIntegerModel(BigIntegerModel model) {
        XmlTraits t = model.getTraits(XmlTraits.class);
        String name = t.getXmlName();
        checkSuffix(name, model.getId());
        validate(model);
    }

    @Override
    public void onBooleanModel(BooleanModel model) {
        XmlTraits t = model.getTraits(XmlTraits.class);
        String name = t.getXmlName();
        checkSuffix(name, model.getId());
        validate(model);
    }

    @Override
    public void onByteModel(ByteModel model) {
        XmlTraits t = model.getTraits(XmlTraits.class);
        String name = t.getXmlName();
        checkSuffix(name, model.getId());
        validate(model);
    }

    @Override
    public void onBlobModel(BlobModel model) {
        XmlTraits t = model.getTraits(XmlTraits.class);
        String name = t.getXmlName();
        checkSuffix(name, model.getId());
        validate(model);
    }

    @Override
    public void onTimestampModel(TimestampModel model) {
        XmlTraits t = model.getTraits(XmlTraits.class);
        String name = t.getXmlName();
        checkSuffix(name, model.getId());
        validate(model);
    }

    @Override
    public void onCharacterModel(CharacterModel model) {
        XmlTraits t = model.getTraits(XmlTraits.class);
        String name = t.getXmlName();
        checkSuffix(name, model.getId());
        validate(model);
    }

    @Override
    public void onDoubleModel(DoubleModel model) {
        XmlTraits t = model.getTraits(XmlTraits.class);
        String name = t.getXmlName();
        checkSuffix(name, model.getId());
        validate(model);
    }

    @Override
    public void onFloatModel(FloatModel model) {
        XmlTraits t = model.getTraits(XmlTraits.class);
        String name = t.getXmlName();
        checkSuffix(name, model.getId());
        validate(model);
    }

    @Override
    public void onIntegerModel(IntegerModel model) {
        XmlTraits t = model.getTraits(XmlTraits.class);
        String name = t.getXmlName();
        checkSuffix(name, model.getId());
        validate(model);
    }

    @Override
    public void onListModel(ListModel model) {
        XmlTraits t = model.getTraits(XmlTraits.class);
        String name = t.getXmlName();
        checkSuffix(name, model.getId());
        validate(model);
    }

    @Override
    public void onLongModel(LongModel model) {
        XmlTraits t = model.getTraits(XmlTraits.class);
        String name = t.getXmlName();
        checkSuffix(name, model.getId());
        validate(model);
    }

    @Override
    public void onMapModel(MapModel model) {
        XmlTraits t = model.getTraits(XmlTraits.class);
        String name = t.getXmlName();
        checkSuffix(name, model.getId());
        validate(model);
    }

    @Override
    public void onShortModel(ShortModel model) {
        XmlTraits t = model.getTraits(XmlTraits.class);
        String name = t.getXmlName();
        checkSuffix(name, model.getId());
        validate(model);
    }

    @Override
    public void onStringModel(StringModel model) {
        XmlTraits t = model.getTraits(XmlTraits.class);
        String name = t.getXmlName();
        checkSuffix(name, model.getId());
        validate(model);
    }

    /**
     * Runs the suffix, whole-name and inheritance checks, then validate, in that order. Since each
     * step only logs, the order decides only the order of the messages.
     */
    @Override
    public void onStructureModel(StructureModel model) {
        XmlTraits t = model.getTraits(XmlTraits.class);
        String name = t.getXmlName();
        checkSuffix(name, model.getId());
        checkName(name, model.getId());

        checkInheritance(model);

        validate(model);
    }

    @Override
    public void onOperationModel(OperationModel model) {
        // check operation input parameters
        Model.Id id = model.getInput();
        // An operation with no input, or whose input id is absent from the index, gets only
        // validate. The cast below relies on the input being a StructureModel.
        if (id != Model.Id.NONE) {
            Model input = index.getModel(id);
            if (input != null) {
                checkMemberNames((StructureModel) input);
            }
        }

        validate(model);
    }

    /**
     * For each member, resolves the member reference's id through the index and tests that model's
     * XmlTraits name, not the member name itself, against reservedNames.
     */
    private void checkMemberNames(StructureModel model) {
        for (CharSequence member : model.getMemberNames()) {
            ReferenceModel r = model.getMemberModel(member);
            Model.Id memberModelId = r.getId();
            Model memberModel = index.getModel(memberModelId);
            XmlTraits t = memberModel.getTraits(XmlTraits.class);

            checkTopLevelMember(t.getXmlName(), memberModelId);
        }
    }

    /**
     * The match ignores case, so "GetItemResponse" lower-cases to "getitemresponse", ends with
     * "response" and is logged. A name with "Request" only at the start, such as "RequestId",
     * passes.
     */
    private void checkSuffix(String name, Model.Id id) {

        String s = name.toLowerCase();
        if (s.endsWith("reply") || s.endsWith("response")
                || s.endsWith("result") || s.endsWith("request")) {
            log.error("Request, Reply, Response and Result are reserved suffixes. "
                    + "You will not be able to produce an AWS compliant service with this model due to definition "
                    + id);
        }
    }

    /**
     * Needs an exact match ignoring case: "Error" is logged, "ErrorDetail" is not. The message
     * prints the lower-cased form.
     */
    private void checkName(String name, Model.Id id) {
        String s = name.toLowerCase();
        if (s.equals("errorresponse") || s.equals("responsemetadata")
                || s.equals("error")) {
            log.error(s
                    + " is a reserved name. You will not be able to produce an AWS compliant service with this model due to definition "
                    + id);
        }
    }

    private void checkTopLevelMember(String name, Model.Id id) {
        String s = name.toLowerCase();
        if (reservedNames.contains(s)) {
            log.error(s
                    + " is a reserved name. You will not be able to use these parameters when your service is "
                    + "exposed via AWS/SOAP or AWS/QUERY. Conflict is due to the definition " + id);
        }
    }

    /**
     * Only a warning: any structure whose parent is not Model.Id.NONE is reported.
     */
    private void checkInheritance(StructureModel model) {
        // record a warning if inheritance is used, since the model
        // will not be usable via AWS/QUERY.
        if (model.getParent() != Model.Id.NONE) {
            log.warn("The AWS/QUERY protocol does not support inheritance.  Model "
                    + model.getId() + " will not be usable via an AWS/QUERY interface.");
        }
    }

    /**
     * Validate Model and its traits for AWS compliance
     *
     * @param model
     */
    @Override
    protected void validate(Model model) {
        // Each of the three trait kinds is checked on its own when present with a non-null name,
        // so a name that appears in several kinds is checked, and possibly reported, more than
        // once.
        XmlArtificialTraits xmlArtTraits = model.getTraits(XmlArtificialTraits.class);
        if (xmlArtTraits != null && xmlArtTraits.getXmlName() != null) {
            checkAWSXMLName(xmlArtTraits.getXmlName(), model);
        }

        XmlNameTraits xmlNameTraits = model.getTraits(XmlNameTraits.class);
        if (xmlNameTraits != null && xmlNameTraits.getXmlName() != null) {
            checkAWSXMLName(xmlNameTraits.getXmlName(), model);
        }

        XmlTraits xmlTraits = model.getTraits(XmlTraits.class);
        if (xmlTraits != null && xmlTraits.getXmlName() != null) {
            checkAWSXMLName(xmlTraits.getXmlName(), model);
        }
    }

    /**
     * A name containing '_', such as "my_item", logs two errors: one for the underscore and one
     * below, since the pattern rejects '_' too.
     */
    private void checkAWSXMLName(String ncnameStr, Model model) {
        // validate it's NCName compliant
        if (ncnameStr.indexOf('_') >= 0) {
            log.error("'_' is diallowed in AWS XML payload. You will not be able "
                    + "to produce an AWS compliant service with this model due to definition " + model.getId());
        }

        if (!ncnamePattern.matcher(ncnameStr).matches()) {
                log.error("You will not be able to produce an AWS compliant service with this model due to definition "
                        + model.getId());
        }
    }
}
