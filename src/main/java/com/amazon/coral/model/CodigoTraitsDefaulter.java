/*
 * Gives models a default qualified-name trait when they have none, driven by the visitor
 * callbacks. Every callback except the reference-model one passes its model to apply, which runs
 * defaultName. defaultName builds a QName from the model id: operations get no namespace, and
 * every other kind gets a namespace built by trimNs and generateNamespace. The result is stored as
 * a BasicCodigoNameTraits. Further helpers derive a directory and a file path from location
 * traits, the namespace or the id's source text; defaultFile needs the directory trait set first
 * and throws IllegalStateException otherwise.
 */
package com.amazon.coral.model;

import com.amazon.coral.model.basic.BasicCodigoDirTraits;
import com.amazon.coral.model.basic.BasicCodigoFileTraits;
import com.amazon.coral.model.basic.BasicCodigoNameTraits;
import com.amazon.coral.model.basic.BasicModel;

import javax.xml.namespace.QName;

/**
 * A ModelVisitor that implements defaulting behavior for Codigo custom types.
 */
class CodigoTraitsDefaulter extends AbstractModelVisitor {
    @Override public void onBooleanModel(BooleanModel model) {
        apply(model);
    }

    @Override public void onBlobModel(BlobModel model) {
        apply(model);
    }

    @Override public void onByteModel(ByteModel model) {
        apply(model);
    }

    @Override public void onTimestampModel(TimestampModel model) {
        apply(model);
    }

    @Override public void onCharacterModel(CharacterModel model) {
        apply(model);
    }

    @Override public void onDoubleModel(DoubleModel model) {
        apply(model);
    }

    @Override public void onFloatModel(FloatModel model) {
        apply(model);
    }

    @Override public void onIntegerModel(IntegerModel model) {
        apply(model);
    }

    @Override public void onListModel(ListModel model) {
        apply(model);
    }

    @Override public void onLongModel(LongModel model) {
        apply(model);
    }

    @Override public void onMapModel(MapModel model) {
        apply(model);
    }

    /**
     * Reference models are the one visited kind here that never receives a defaulted name trait.
     */
    @Override public void onReferenceModel(com.amazon.coral.model.ReferenceModel model) {} // do nothing.

    @Override public void onShortModel(ShortModel model) {
        apply(model);
    }

    @Override public void onStringModel(StringModel model) {
        apply(model);
    }

    @Override public void onOperationModel(OperationModel model) {
        apply(model);
    }

    @Override public void onServiceModel(ServiceModel model) {
        apply(model);
    }

    @Override public void onStructureModel(StructureModel model) {
        apply(model);
    }

    /**
     * Visiting a model adds at most a name trait; no directory or file trait is set on this path.
     */
    private void apply(Model model) {
        defaultName(model);
    }

    /**
     * Prefix that trimNs removes from the start of a namespace before any name or path is derived
     * from it.
     */
    private static final String COM_AMAZON = "com.amazon.";
    /**
     * Prepended by generateNamespace to the namespace once its dots have become slashes.
     */
    private static final String INTERNAL_PREFIX = "http://internal.example/";

    //default the qualified name
    private void defaultName(Model model) {
        // A name trait already on the model is kept, so defaulting never overrides an existing
        // name and repeated visits change nothing.
        if (model.getTraits(CodigoNameTraits.class) == null) {
            final QName qn;
            if (model instanceof OperationModel) {
                // Operations get a QName with a null namespace URI, which QName stores as the
                // empty namespace, so trimNs never runs for them and their id namespace need not
                // end with '#'.
                qn = new QName(null, model.getId().getName());
            } else {
                // For id namespace 'widgets.store#' this yields INTERNAL_PREFIX followed by
                // 'widgets/store'; a null namespace, or one without the trailing '#', throws
                // IllegalStateException from trimNs.
                final String codigoNS = generateNamespace(model);
                qn = new QName(codigoNS, model.getId().getName());
            }
            final BasicCodigoNameTraits t = new BasicCodigoNameTraits();
            t.setName(qn);
            ((BasicModel)model).setTraits(t);
        }
    }

    /**
     * Prefers the text before the first '/' of the location trait; without a location trait it
     * falls back to 'lib' plus the last namespace segment, so a trimmed namespace 'store' gives
     * 'libstore'.
     */
    private void defaultDir(Model model) {
        if (model.getTraits(CodigoDirTraits.class) == null) {
            String dir = dirFromLocation(model);
            if (dir == null) {
                dir = "lib"+getNamespaceLastSegment(model);
            }

            final BasicCodigoDirTraits t = new BasicCodigoDirTraits();
            t.setDir(dir);
            ((BasicModel)model).setTraits(t);
        }
    }

    private void defaultFile(Model model) {
        if (model.getTraits(CodigoFileTraits.class) == null) {
            final CodigoDirTraits dirTrait = model.getTraits(CodigoDirTraits.class);
            if (dirTrait == null) {
                // The fallback file path is built under the directory trait, so directory
                // defaulting must run before this method.
                throw new IllegalStateException("Must default CodigoDirTraits before CodigoLocationTraits");
            }

            String file = fileFromLocation(model);
            if (file == null) {
                final String dir = dirTrait.getDir();
                String fileSourceLastSeg = getLastSegOfFileSourceFromModel(model);
                if (fileSourceLastSeg == null) {
                    fileSourceLastSeg = "unnamed";
                }
                // With directory 'libstore' and id source 'models/order.xml [line:3 offset:1]'
                // this gives 'libstore/order.xml.xsd'; a service model ends in '.wsdl' instead,
                // and a model without a usable source gives 'libstore/unnamed.xsd'.
                file = dir+"/"+fileSourceLastSeg+(model instanceof ServiceModel ? ".wsdl" : ".xsd");
            }

            final BasicCodigoFileTraits t = new BasicCodigoFileTraits();
            t.setFile(file);
            ((BasicModel)model).setTraits(t);
        }
    }

    private String dirFromLocation(Model model) {
        final CodigoLocationTraits t = model.getTraits(CodigoLocationTraits.class);
        final String s;
        if (t == null) {
            s = null; // if the location traits are null, we can't do anything anyways
        } else {
            final String location = t.getLocation();
            // Keeps the text before the first '/', so 'libstore/order.xsd' yields 'libstore'; the
            // location is expected to contain a slash.
            s = location.substring(0, location.indexOf('/'));
        }

        return s;
    }

    private String fileFromLocation(Model model) {
        final CodigoLocationTraits t = model.getTraits(CodigoLocationTraits.class);
        String location;
        if (t == null) {
            location = null; // if the location traits are null, we can't do anything anyways
        } else {
            location = t.getLocation();
            // This only checks that something follows the first '/'; when it does, the whole
            // location, directory included, is returned.
            final String file  = location.substring(location.indexOf('/')+1);
            if (file.length() ==0) {
                // A location such as 'libstore/' has nothing after the slash, so null makes
                // defaultFile build its own path.
                location = null;
            }
        }
        return location;
    }

    private String getNamespaceLastSegment(Model model) {
        final String ns = trimNs(model);
        final String lastSegment;
        // A trimmed namespace with no dot, such as 'store', is used whole as its own last segment.
        if (ns.lastIndexOf('.')==-1) {
            lastSegment = ns;
        } else {
            lastSegment = ns.substring(ns.lastIndexOf('.')+1, ns.length()-1);
        }

        return lastSegment;
    }

    private String generateLocation(Model model) {
        final String ns = trimNs(model);
        final String lastSegment;
        if (ns.lastIndexOf('.')==-1) {
            lastSegment = ns;
        } else {
            lastSegment = ns.substring(ns.lastIndexOf('.')+1, ns.length()-1);
        }

        // For trimmed namespace 'store' this returns 'libstore/store.xsd', or
        // 'libstore/store.wsdl' for a service model.
        return "lib"+lastSegment+"/"+lastSegment+(model instanceof ServiceModel ? ".wsdl" : ".xsd");
    }

    private String generateNamespace(Model m) {
        return INTERNAL_PREFIX+trimNs(m).replace('.', '/');
    }

    private String trimNs(Model model) {
        String ns = model.getId().getNamespace();
        if (ns == null) {
            // Every namespace-derived value needs an id namespace, so a null one fails here before
            // any string handling.
            throw new IllegalStateException();
        }
        final String trimmedNs;
        if (ns.startsWith(COM_AMAZON)) {
            trimmedNs = ns.substring(COM_AMAZON.length(), ns.length());
        } else {
            trimmedNs = ns;
        }

        if (!trimmedNs.endsWith("#")) {
            // The namespace must end in '#', which is cut off below; for example, 'widgets.store#'
            // becomes 'widgets.store'.
            throw new IllegalStateException();
        }
        return trimmedNs.substring(0, trimmedNs.length()-1);
    }

    /**
     * Return the last path segment of the model's file source,
     * or null if there is no file source.
     */
    private static String getLastSegOfFileSourceFromModel(final Model m) {
        String fileSource;
        if (m == null) {
            fileSource = null;
        } else {
            fileSource = getFileSourceFromModel(m);

            // The literal 'N/A' counts as no source, the same as a missing one, so callers fall
            // back to their default name.
            if (fileSource == null || fileSource.equals("N/A")) {
                fileSource = null;
            } else {
                int idx = fileSource.lastIndexOf('/');
                if (idx < 0) {
                    // Backslashes are searched only when the path has no '/', so a Windows-style
                    // path models\order.xml also yields 'order.xml'.
                    idx = fileSource.lastIndexOf('\\');
                }

                if (idx >= 0) {
                    fileSource = fileSource.substring(idx+1);
                }
            }

        }
        return fileSource;
    }


    /**
     * Return the source portion of the Model's Id preceding a " [" suffix,
     * or null if there is none.
     *
     * e.g. for Id.source: "foo/bar [line:32 offset:4]"  we would return "foo/bar"
     */
    private static String getFileSourceFromModel(final Model m) {
        String s = null;
        if (m != null) {
            final CharSequence sourceCS = m.getId().getSource();
            if (sourceCS != null) {
                final String source = sourceCS.toString();
                final int idx = source.indexOf(" [");
                // Requires text before ' ['; a source without that marker, or one starting with
                // it, yields null.
                if (idx>0) {
                    //e.g. for Id.source: "foo/bar [line:32 offset:4]", return "foo/bar"
                    s = source.substring(0, idx);
                }
            }
        }

        return s;
    }
}
