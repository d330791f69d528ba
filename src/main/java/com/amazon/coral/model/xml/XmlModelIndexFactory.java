/*
 * Builds a model index from one or more XML model sources, given as resources or readers, and
 * caches it. The first newModelIndex call parses every source in turn. A SAX parser feeds an
 * XmlModelParser, which drives an XmlDefinitionBuilder to build a Definition tree, and that tree
 * is syntax-checked and handed to a ModelAssembler. Once all sources are in, the assembler
 * resolves and yields the models that fill a BasicModelIndex. Every reader is closed after
 * parsing, whether it succeeds or fails.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.Model;
import com.amazon.coral.model.ModelIndex;
import com.amazon.coral.model.ModelIndexFactory;
import com.amazon.coral.model.ModelIndexFactoryException;
import com.amazon.coral.model.basic.BasicModelIndex;
import com.amazon.coral.reflect.resource.Resource;
import com.amazon.coral.util.CharSequenceReader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.XMLReaderFactory;

public class XmlModelIndexFactory implements ModelIndexFactory {

    /**
     * Cached result; it stays null until a parse succeeds.
     */
    private ModelIndex index;
    private final DefinitionSyntaxChecker syntax = new DefinitionSyntaxChecker();
    /**
     * Exactly one of resources and readers is non-null, depending on which constructor was used.
     */
    private final Resource[] resources;
    private final Reader[] readers;

    public XmlModelIndexFactory(Resource... resource) {
        if (resource == null) {
            throw new IllegalArgumentException();
        }
        // Every element must be non-null. An empty array is accepted and yields an empty index.
        for (Resource r : resource) {
            if (r == null) {
                throw new IllegalArgumentException();
            }
        }
        this.resources = resource;
        this.readers = null;
    }

    public XmlModelIndexFactory(Reader... reader) {
        if (reader == null) {
            throw new IllegalArgumentException();
        }
        // The array is cloned before the check, so later changes to the caller's array do not
        // affect the sources.
        Reader[] copy = reader.clone();
        for (Reader r : copy) {
            if (r == null) {
                throw new IllegalArgumentException();
            }
        }
        this.readers = copy;
        this.resources = null;
    }

    public XmlModelIndexFactory(CharSequence cs) {
        this(new CharSequenceReader(cs));
    }

    /**
     * Synchronized so that concurrent first calls parse only once; later calls return the same
     * index.
     */
    @Override
    public synchronized ModelIndex newModelIndex() {
        if (this.index == null) {
            this.index = parse();
        }
        return index;
    }

    private ModelIndex parse() {

        ModelAssembler assembler = new ModelAssembler();
        // Names the current source in error messages. It stays "N/A" for plain readers and while
        // resources are still being opened.
        String source = "N/A";
        List<Reader> readers = new ArrayList<Reader>();
        try {
            if (this.readers != null) {
                readers = Arrays.asList(this.readers);
            } else {
                for (Resource resource : resources) {
                    InputStream is = resource.openStream();
                    // A null stream is turned into an IOException, which the catch below wraps
                    // with source "N/A".
                    if (is == null) {
                        throw new IOException("Unable to open resource: " + resource);
                    }
                    BufferedInputStream bis = new BufferedInputStream(is);
                    // Bytes are decoded as UTF-8, independent of the platform default charset.
                    InputStreamReader isr = new InputStreamReader(bis, StandardCharsets.UTF_8);
                    BufferedReader in = new BufferedReader(isr);
                    // SourceReader carries the resource's toString, so errors from this source can
                    // name it.
                    SourceReader reader = new SourceReader(resource.toString(), in);
                    readers.add(reader);
                }
            }
            XMLReader parser = XMLReaderFactory.createXMLReader();
            parser.setFeature("http://xml.org/sax/features/namespaces", true);
            // With namespace-prefixes on, the parser also reports xmlns declarations as
            // attributes.
            parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
            // Do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // DefaultHandler2 ignores warnings and recoverable errors and throws on fatal ones.
            parser.setErrorHandler(new DefaultHandler2());
            // One parser is reused for all readers. The handlers are reset for each reader, and a
            // new builder is made each time so the trees do not mix.
            for (Reader r : readers) {
                source = "N/A";
                if (r instanceof SourceReader) {
                    source = ((SourceReader) r).getSource();
                }
                XmlDefinitionBuilder definitionBuilder = new XmlDefinitionBuilder();
                XmlModelParser h = new XmlModelParser(source, definitionBuilder);
                parser.setContentHandler(h);
                // The lexical-handler property sends comment events to the same handler, which is
                // how comments reach XmlDefinitionBuilder.
                parser.setProperty("http://xml.org/sax/properties/lexical-handler", h);
                parser.parse(new InputSource(r));
                Definition definition = definitionBuilder.getDefinition();
                // Each tree is checked before assembly. A bad source stops the whole parse, and no
                // index is cached.
                this.syntax.check(definition);
                assembler.assemble(definition);
            }
        } catch (ModelIndexFactoryException e) {
            throw e;
        } catch (Throwable t) {
            throw new ModelIndexFactoryException("Error processing XML " + source + ": " + t.getMessage(), t);
        } finally {
            // Readers the caller supplied are closed here too, and failures while closing are
            // ignored.
            for (Reader reader : readers) {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        // Resolution runs only after every source has been assembled, and its failures are not
        // wrapped by the catch above.
        assembler.resolve();
        Model[] models = assembler.assemble();
        BasicModelIndex index = new BasicModelIndex();
        for (Model model : models) {
            index.addModel(model);
        }
        return index;
    }
}
