package com.amazon.cloud9.predictions;

/**
 * Class containing all the PredictionsService constants.
 */
public class PredictionsConstants {

    //Constants for the service path
    public static final String PREDICTIONS_SERVICE_OPERATION_NAME = "PredictionsService";
    /**
     * Operation name and resource path are separate strings, so changing one does not change the
     * other.
     */
    public static final String RESOURCE_PATH = "getNavigationPredictions";

    //Constants String
    public static final String COMMA = ",";
    /**
     * Separator strings are kept here so the same characters are used wherever these constants are
     * used.
     */
    public static final String EQUALS = "=";

    //Valid Values
    public static final int MIN_PORT_VALUE = 1;
    /**
     * Valid ports run from 1 to 65535 inclusive; 0 lies outside this range.
     */
    public static final int MAX_PORT_VALUE = 65535;
    /**
     * The smallest allowed n-gram length is 1; the default of 3 lies above that minimum.
     */
    public static final int MIN_N_LENGTH_VALUE = 1;
    public static final int DEFAULT_N_LENGTH_VALUE = 3;

    //Metric Constants
    public static final String RESPONSE_BODY_IS_NOT_NULL = "PredictionsList";
    /**
     * The values, not the constant names, are the actual strings. For example,
     * RESPONSE_BODY_IS_NOT_NULL is spelled "PredictionsList".
     */
    public static final String RESPONSE_SUCCESSFUL = "ResponseStatusSuccess";
    public static final String RESPONSE_UNSUCCESSFUL = "ResponseStatusUnSuccess";
    public static final String GENERAL_ERROR = "ResponseError";
    public static final String ERROR_IO = "ResponseErrorIO";
    /**
     * Same string as PREDICTIONS_SERVICE_OPERATION_NAME, but the two are separate constants.
     */
    public static final String EXPERIMENT_NAME = "PredictionsService";
    public static final String RESPONSE_NULL = "ResponseIsNull";
    public static final String ERROR_JSON_MAPPING = "ResponseErrorJsonMapping";
    public static final String ERROR_JSON_GENERATION = "ResponseErrorJsonGeneration";
    public static final String SERVER_ELAPSED_TIME = "ServerElapsedTime";

    //Service Name
    public static final String KNOB_SERVICE_NAME = "Cloud9PredictionsService";

    //Constants for Predictions
    public static final String PARAM_PREDICTIONS_HOST = "host";
    /**
     * These are parameter keys; their values are lowercase or camel-case strings such as
     * "roleARN".
     */
    public static final String PARAM_PREDICTIONS_PORT = "port";
    public static final String PARAM_PREDICTIONS_REGION = "region";
    public static final String PARAM_PREDICTIONS_ROLE_ARN = "roleARN";
    public static final String PARAM_PREDICTIONS_SERVICE_NAME = "serviceName";
    public static final String PARAM_PREDICTIONS_IS_AVAILABLE_ON_WAN = "availableOnWAN";
    public static final String PARAM_PREDICTIONS_TREATMENT= "treatment";
    public static final String PARAM_N_GRAM_LENGTH = "length";
    public static final String KNOB_FALSE = "false";
    public static final String KNOB_TRUE = "true";
    /**
     * The default value "none" is distinct from both "true" and "false".
     */
    public static final String KNOB_DEFAULT = "none";
    /**
     * Treatment values are upper-case strings; OFF is one of the three values.
     */
    public static final String TREATMENT_N_GRAM = "NGRAM";
    public static final String TREATMENT_SINGLE_TRANSITION = "SINGLE_TRANSITION";
    public static final String TREATMENT_OFF = "OFF";

    //Constants for Knobs for Predictions Service
    public static final String KNOB_PREDICTIONS = "cloud9_enable_predictionservice";
    public static final String KNOB_PREDICTIONS_READ_KNOBS =
        "cloud9_predictions_read_knobs";
    public static final String KNOB_ENDPOINT = "cloud9_predictions_endpoint";
    public static final String KNOB_ROLE_ARN = "cloud9_predictions_rolearn";
    public static final String KNOB_PARAM = "cloud9_predictions_param";
    /**
     * Knob names share the "cloud9_" prefix, but this one omits "predictions".
     */
    public static final String KNOB_SET_MIN_PRERENDER_THRESHOLD = "cloud9_min_prerender_threshold";
}
