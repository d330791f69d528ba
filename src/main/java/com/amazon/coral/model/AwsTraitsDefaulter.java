/*
 * Fills in AWS protocol traits on models through visitor callbacks inherited from
 * AbstractTraitsDefaulter. Every structure gets a wrapper trait, and each exception structure also
 * gets Query, SOAP 1.1 and SOAP 1.2 error traits. Operations and services get nillable XML traits
 * named after the model. The error code is the structure's id name, and the XML namespace URI is
 * built from the text before '#' in the id's namespace.
 */
package com.amazon.coral.model;

import com.amazon.coral.model.basic.BasicAwsErrorTraits;
import com.amazon.coral.model.basic.BasicAwsQueryErrorTraits;
import com.amazon.coral.model.basic.BasicAwsSoap11ErrorTraits;
import com.amazon.coral.model.basic.BasicAwsSoap12ErrorTraits;
import com.amazon.coral.model.basic.BasicWrapperTraits;
import com.amazon.coral.model.basic.BasicXmlTraits;

/**
 * A traits defaulter for AWS-specific traits. Structures are defaulted with a wrapper trait,
 * operations and services with XML traits, and exception structures with AWS error traits carrying
 * the error code, HTTP response code and sender fault flag.
 */
public class AwsTraitsDefaulter extends AbstractTraitsDefaulter {

    /**
     * The model to decorate.
     */
    private final ModelIndex index;

    public AwsTraitsDefaulter(ModelIndex index) {
        if (index == null) {
            throw new IllegalArgumentException();
        }

        this.index = index;
    }

    @Override
    public void onStructureModel(StructureModel structureModel) {
        if (structureModel.getTraits(ExceptionTraits.class) != null) {
            Model.Id id = structureModel.getId();

            // Default the exception traits with all 3 error types
            boolean isSenderFault = structureModel.getTraits(FaultTraits.class) == null;
            // A structure without FaultTraits is a sender fault and gets HTTP 400; a fault gets
            // 500. For example, an exception with no FaultTraits gets 400 for Query and SOAP 1.2.
            int i = isSenderFault ? 400 : 500;

            BasicAwsErrorTraits awsQueryErrorTraits = new BasicAwsQueryErrorTraits();
            setAwsErrorDefaults(awsQueryErrorTraits, i, isSenderFault, id.getName());
            defaultTraits(structureModel, awsQueryErrorTraits);

            BasicAwsErrorTraits awsSoap11ErrorTraits = new BasicAwsSoap11ErrorTraits();
            // SOAP 1.1 always gets 500 whatever isSenderFault is, while its sender-fault flag
            // still follows FaultTraits.
            setAwsErrorDefaults(awsSoap11ErrorTraits, 500, isSenderFault, id.getName());
            defaultTraits(structureModel, awsSoap11ErrorTraits);

            BasicAwsErrorTraits awsSoap12ErrorTraits = new BasicAwsSoap12ErrorTraits();
            setAwsErrorDefaults(awsSoap12ErrorTraits, i, isSenderFault, id.getName());
            defaultTraits(structureModel, awsSoap12ErrorTraits);
        }

        // This runs for every structure, exceptions included, after any error traits have been
        // defaulted.
        defaultTraits(structureModel, new BasicWrapperTraits());
    }

    @Override
    public void onOperationModel(OperationModel operationModel) {
        defaultTraits(operationModel, newXmlTraits(operationModel.getId().getName(),
                generateNamespace(operationModel.getId())));
    }

    @Override
    public void onServiceModel(ServiceModel serviceModel) {
        defaultTraits(serviceModel, newXmlTraits(serviceModel.getId().getName(), generateNamespace(serviceModel.getId())));
    }

    private XmlTraits newXmlTraits(String name, String namespace) {
        BasicXmlTraits xmlTraits = new BasicXmlTraits();
        xmlTraits.setXmlName(name);
        xmlTraits.setXmlNamespace(namespace);
        xmlTraits.setXsiNillable(true);
        return xmlTraits;
    }
    
    private String generateNamespace(Model.Id id) {
        String namespace = id.getNamespace();
        namespace = namespace.substring(0, namespace.indexOf("#"));
        return ("http://internal.example/coral/" + namespace + "/");
    }

    private void setAwsErrorDefaults(BasicAwsErrorTraits t, int httpResponseCode, boolean isSenderFault, String code) {
        t.setHttpResponseCode(httpResponseCode);
        t.setSenderFault(isSenderFault);
        t.setCode(code);
    }

}
