package com.amazon.cloud9.experiment;

import com.amazon.cloud9.discovery.model.Experiment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.type.TypeReference;

/**
 * Mapper class for creating header value from experiments
 * from the clientConfig and for decoding header values.
 */
public class ExperimentHeaderMapper {

    /**
     * One mapper is shared by every encode and decode call. Its settings are fixed once in
     * getObjectMapper.
     */
    private static final ObjectMapper MAPPER = getObjectMapper();

    private static ObjectMapper getObjectMapper() {
        // NON_EMPTY leaves null and empty fields out of the header JSON. Unknown fields in a
        // received header are skipped instead of failing the decode.
        ObjectMapper mapper = new ObjectMapper()
                .setSerializationInclusion(JsonSerialize.Inclusion.NON_EMPTY)
                .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // The mix-in is added to the serialization config only. So "scope" is dropped when
        // encoding but is still read if present when decoding.
        mapper.getSerializationConfig().addMixInAnnotations(Experiment.class, ExperimentMixIn.class);
        return mapper;
    }

    /**
     * The body stays empty; only the annotation is applied to Experiment.
     */
    @JsonIgnoreProperties({"scope"})
    private abstract class ExperimentMixIn {
    }

    /**
     * @return null if experiments is null or empty or none match the scopes, else an encoded JSON array of
     * Experiment objects
     * @throws Exception if an error happens during JSON encoding
     */
    @CheckForNull
    public static String encodeValue(Map<String, Experiment> experiments, Set<String> scopesToInclude)
        throws Exception {
        String s = null;
        if (experiments != null && !experiments.isEmpty()) {
            List<Experiment> filteredExperiments = new ArrayList<Experiment>(experiments.size());
            for (Map.Entry<String, Experiment> experimentEntry : experiments.entrySet()) {
                // Null entries are skipped. A null scope set keeps every experiment, while an
                // empty set keeps none and so yields null.
                if (experimentEntry.getValue() != null &&
                    (scopesToInclude == null || scopesToInclude.contains(experimentEntry.getValue().getScope()))) {
                    filteredExperiments.add(experimentEntry.getValue());
                }
            }
            // Returns null rather than "[]" when nothing matches, so callers can leave the header
            // off entirely.
            s = (filteredExperiments.isEmpty()) ? null : MAPPER.writeValueAsString(filteredExperiments);
        }
        return s;
    }

    /**
     * @return empty map if experimentsHeaderValue is null or empty, else a map of experiment objects indexed by
     * experiment name
     * @throws Exception if an error happens during JSON decoding
     */
    public static Map<String, Experiment> decodeValue(String experimentsHeaderValue) throws Exception {
        Map<String, Experiment> experiments = new HashMap<String, Experiment>();
        if (experimentsHeaderValue != null && !experimentsHeaderValue.isEmpty()) {
            // A header of literal JSON null reads back as a null list, which the check below
            // handles.
            List<Experiment> experimentList = MAPPER.readValue(experimentsHeaderValue,
                                                               new TypeReference<List<Experiment>>() {});
            if (experimentList != null && experimentList.size() > 0) {
                for (Experiment experiment : experimentList) {
                    // If a name appears twice in the array, the later entry replaces the earlier
                    // one.
                    experiments.put(experiment.getName(), experiment);
                }
            }
        }
        return experiments;
    }
}
