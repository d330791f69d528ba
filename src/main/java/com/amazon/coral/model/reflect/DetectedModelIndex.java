/*
 * Builds a composite model index from every _/model_index.class resource visible through its class
 * loader. Each resource is read, renamed with a numeric suffix, defined in a fresh child loader
 * and loaded back as a ModelIndexFactory. Each factory's newModelIndex result then becomes one
 * member passed to the CompositeModelIndex constructor. All of this runs while the constructor
 * evaluates its super call.
 */
package com.amazon.coral.model.reflect;

import com.amazon.coral.model.CompositeModelIndex;
import com.amazon.coral.model.ModelIndex;
import com.amazon.coral.model.ModelIndexFactory;
import com.amazon.coral.reflect.asm.ClassReader;
import com.amazon.coral.reflect.asm.ClassWriter;
import com.amazon.coral.reflect.asm.MethodAdapter;
import com.amazon.coral.reflect.asm.MethodVisitor;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class DetectedModelIndex extends CompositeModelIndex {
    /**
     * Suffix counter, incremented once per class read, so successive renamed classes get suffixes
     * 0, 1, 2 and so on.
     */
    private static long id = 0;
    private static final Log log = LogFactory.getLog(DetectedModelIndex.class);

    DetectedModelIndex() {
        super(detectModelIndicies());
    }

    private static ModelIndex[] detectModelIndicies() {
        if (log.isDebugEnabled())
            log.debug("Initializing ModelIndicies");
        final long start = System.currentTimeMillis();
        final ArrayList<Class<? extends ModelIndexFactory>> resources = new ArrayList<>();

        // Each _/model_index.class resource on the class path shares the same class name,
        // so every one is renamed with a unique suffix and defined in this loader.
        try {
            // The scan runs inside the anonymous loader's instance initializer, where the
            // protected defineClass can be called; any failure there, including an unreadable
            // resource or a rejected class, is rethrown as a RuntimeException.
            new ClassLoader(DetectedModelIndex.class.getClassLoader()) {
                {
                    // Holds the renamed internal name at index 0 and the original at index 1, in
                    // an array so the anonymous visitors can set it.
                    final String[] clazz = new String[2];
                    Enumeration<URL> e = getResources("_/model_index.class");
                    while (e.hasMoreElements()) {
                        URL resource = e.nextElement();
                        if (log.isDebugEnabled())
                            log.debug("Initializing " + resource);
                        ClassReader r;
                        try (InputStream in = resource.openStream()) {
                            r = new ClassReader(in);
                        }
                        ClassWriter w = new ClassWriter(0) {
                            @Override
                            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                                clazz[1] = name;
                                // For example, with id at 3, _/model_index is defined as
                                // _/model_index3.
                                clazz[0] = name + id++;
                                super.visit(version, access, clazz[0], signature, superName, interfaces);
                            }

                            @Override
                            public MethodVisitor visitMethod(final int access, final String name, final String desc, final String signature, final String[] exceptions) {
                                // Field and method instructions that name the class itself are
                                // redirected to the new name, so the copy's own static fields and
                                // calls never point back at the original.
                                return new MethodAdapter(super.visitMethod(access, name, desc, signature, exceptions)) {
                                    @Override
                                    public void visitFieldInsn(int opcode, String owner, String name, String desc) {
                                        super.visitFieldInsn(opcode, owner.equals(clazz[1]) ? clazz[0] : owner, name, desc);
                                    }

                                    @Override
                                    public void visitMethodInsn(int opcode, String owner, String name, String desc) {
                                        super.visitMethodInsn(opcode, owner.equals(clazz[1]) ? clazz[0] : owner, name, desc);
                                    }
                                };
                            }
                        };
                        r.accept(w, 0);
                        byte[] bytes = w.toByteArray();
                        // defineClass takes a binary name with dots, while the visitor supplied
                        // the internal slash-separated form.
                        clazz[0] = clazz[0].replace('/', '.');
                        defineClass(clazz[0], bytes, 0, bytes.length);
                        @SuppressWarnings("unchecked")
                        Class<? extends ModelIndexFactory> modelIndexFactory = (Class<? extends ModelIndexFactory>)loadClass(clazz[0]);
                        resources.add(modelIndexFactory);
                    }
                };
            };
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
        if (log.isDebugEnabled())
            log.debug("Found " + resources + " in " + Math.max(0, System.currentTimeMillis() - start) + "ms");
        // With no resources found the array is empty and the composite has no members; each
        // factory class needs an accessible no-argument constructor, and any failure names the
        // class it came from.
        ModelIndex[] indicies = new ModelIndex[resources.size()];
        for (int i = 0; i < indicies.length; i++) {
            try {
                indicies[i] = resources.get(i).newInstance().newModelIndex();
            } catch (Throwable t) {
                throw new IllegalArgumentException("Could not instantiate with " + resources.get(i), t);
            }
        }
        return indicies;
    }
}
