package com.amazon.slate;

/**
 * Holds values used for the <b>GWS Experimental Framework (GEF)</b> for {@link SlateExperimentsImpl}.
 * <p>
 * For any experiment, there are 2 constants to add:
 * <dl>
 * <dt>[AbbreviatedName]_EXPERIMENT</dt>
 * <dd>A constant equal to the exact name of the experiment group label. The VE team MUST give you
 * this label.</dd>
 * <dt>[AbbreviatedName]_TREATMENT_[NameGoesHere]</dt>
 * <dd>A constant equal to one of the treatment branch names of your experiment. The VE team MUST
 * give you this value.</dd>
 * </dl>
 * @see SlateExperimentsImpl
 */
public final class SlateExperiments {

     /**
      * Holds only constants, and the private constructor blocks instantiation. Each value must
      * equal the experiment label or branch name exactly, as the class comment requires. The
      * FooColorExample constants only illustrate the pattern, and SHOPPING_TREATMENT_GROUP sits
      * outside the GEF scheme.
      */
     private SlateExperiments() {
     }

     /************************************************************************************
      *                           Slate-specific experiments
      ************************************************************************************/

    /**
     * The experiment group label for the Shopping Insertion experiment, which is a non-GEF
     * experiment.
     */
    public static final String SHOPPING_TREATMENT_GROUP = "AmazonLoadGroup";

    /**
     * EXAMPLE FOR A GEF EXPERIMENT. This is NOT a real experiment.
     * <p>
     * The experiment group label for the FooColorExample experiment.
     */
    public static final String FOO_EXAMPLE_EXPERIMENT = "FooColorExample";

    /**
     * One of the treatment branch values for the FooColor experiment.
     */
    public static final String FOO_EXAMPLE_TREATMENT_RED = "#f00";

    /**
     * One of the treatment branch values for the FooColor experiment.
     */
    public static final String FOO_EXAMPLE_TREATMENT_BLUE = "#0f0";

    /**
     * Default value for the FooColor experiment.
     */
    public static final String FOO_EXAMPLE_TREATMENT_DEFAULT = "#fff";

    /**
     * The experiment group label for the UCP experiment.
     */
    public static final String UCP_EXPERIMENT = "URLContentPanelEnabled";

    /**
     * One of the treatment branch values for the UCP experiment.
     */
    public static final String UCP_TREATMENT_NEW = "New";

    /**
     * The experiment group label for the new partner codes experiment.
     */
    public static final String NEW_PARTNER_CODES_EXPERIMENT = "UseNewPartnerCodes";

    /**
     * One of the treatment branch values for the new partner codes experiment.
     */
    public static final String NEW_PARTNER_CODES_TREATMENT_ENABLED = "NewCodes";
}
