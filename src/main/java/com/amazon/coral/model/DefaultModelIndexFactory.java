package com.amazon.coral.model;

import com.amazon.coral.model.immutable.ImmutableModelIndexFactory;
import com.amazon.coral.model.validation.ModelValidatingModelIndexFactory;
import com.amazon.coral.model.validation.TraitsValidatingModelIndexFactory;
import com.amazon.coral.model.xml.XmlModelIndexFactory;
import com.amazon.coral.reflect.resource.Resource;
import com.amazon.coral.util.Magic;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Model index factory that looks for XML files from which models can be loaded.
 *
 */
public class DefaultModelIndexFactory implements ModelIndexFactory {

    // Constants

    private static final Log log = LogFactory.getLog(DefaultModelIndexFactory.class);

    // Private Data
    private final ModelIndexFactory factory;

    /**
     * Creates a new generic model index factory. This will parse through the Files
     * provided and look for XML based files that contain model declarations.
     *
     *
     * @param resources Model definitions from which models will be generated.
     * @throws IOException If an error occurs creating the model resources or factory.
     */
    public DefaultModelIndexFactory(final File ... resources) throws IOException {
        // Models loaded from these files get the same validation, defaulting and immutability
        // wrapping as any other base factory.
        this(newModelIndexFactory(resources));
    }


    /**
     * Creates a new generic model index factory that wraps a base factory with
     * validation, trait defaulting and immutability.
     *
     * @param factory Model factory used as a base for this instance.
     */
    public DefaultModelIndexFactory(final ModelIndexFactory factory) {
        if (factory == null) {
            throw new IllegalArgumentException();
        }

        // Note: Order is important!
        // We stack on defaulting behaviors after the models are loaded, then verify that the results make sense,
        // then finally insure that the indexes don't change in any way once created
        this.factory = new ImmutableModelIndexFactory(
                                new TraitsValidatingModelIndexFactory(
                                    new TraitsDefaultingModelIndexFactory(
                                        new ModelValidatingModelIndexFactory(
                                            factory))));
    }

    // Implementation of ModelIndexFactory

    /**
     * {@inheritDoc}
     */
    @Override
    public ModelIndex newModelIndex() {
        // Every index returned has passed through the whole stack built in the constructor; the
        // base factory is never called directly.
        return factory.newModelIndex();
    }

    // Public Static Methods

    /**
     * Creates a new composite model index factory from a list of resources. Only
     * loose model xml files are loaded; directories and zip archives are collected
     * but not used, and other resources are ignored.
     *
     * @param resources Model definitions from which models can be generated.
     * @throws IOException If an error occurs creating the model resources or factory.
     */
    public static ModelIndexFactory newModelIndexFactory(final File ... resources) throws IOException {
        if (resources == null) {
            throw new IllegalArgumentException();
        }

        // HashSets drop a File passed twice, but the order of the contract files is not kept.
        HashSet<File> classpath = new HashSet<File>();
        HashSet<File> contracts = new HashSet<File>();

        for (final File resource : resources) {
            // Hidden files are skipped without a warning. The labeled break leaves the if block,
            // while the plain breaks in default leave the switch; either way handling of this file
            // ends.
            rs:
            if (!resource.isHidden()) {
                // Files are classified by the type Magic reports for their content, not by their
                // name.
                switch (Magic.getMagicNumber(resource.toURI())) {
                case XML:
                    contracts.add(resource);
                    break rs;
                // ZIP files are treated as normal JARs.
                case ZIP:
                    classpath.add(resource);
                    break rs;
                default:
                    if (resource.isDirectory()) {
                        classpath.add(resource);
                        break;
                    }

                    if (log.isWarnEnabled()) {
                        log.warn(resource + " is not a supported type of model resource, ignoring");
                    }

                    break;
                }
            }
        }

        // Generate the contract factory
        final File[] contractFiles = contracts.toArray(new File[contracts.size()]);
        // With no XML resources the contract factory is built from an empty array rather than
        // failing.
        final XmlModelIndexFactory contractFactory = new XmlModelIndexFactory(getResources(contractFiles));

        return new CompositeModelIndexFactory(contractFactory);
    }

    // Private Helper Methods
    private static Resource[] getResources(final File[] file) throws IOException {
        // Each file becomes a URL through its URI; a MalformedURLException surfaces as the
        // declared IOException.
        final Resource[] resources = new Resource[file.length];
        for (int i = 0; i < file.length; i++) {
            resources[i] = new Resource(file[i].toURI().toURL());
        }
        return resources;
    }
}
