package com.amazon.coral.reflect.dataflow;

import com.amazon.coral.reflect.asm.ClassVisitor;
import com.amazon.coral.reflect.asm.MethodVisitor;
import com.amazon.coral.reflect.asm.NullClassVisitor;

/**
 * An ASM default class visitor interested in discovering the dataflow
 * within a single method.
 *
 */
class DataflowClassVisitor extends NullClassVisitor implements ClassVisitor {

    /**
     * The method descriptor.
     */
    private final String methodDescriptor;

    /**
     * The method name.
     */
    private final String methodName;

    /**
     * The method visitor.
     */
    private DataflowMethodVisitor methodVisitor;

    /**
     * The instance name.
     */
    private String className;

    /**
     * The superclass name.
     */
    private String superName;

    /**
     * The Dataflow.
     */
    private Dataflow dataflow;

    /**
     * Creates and initializes a DataflowClassVisitor.
     *
     * @param     methodName
     *            The method name.
     *
     * @param     methodDescriptor
     *            The method descriptor.
     */
    public DataflowClassVisitor(final String methodName, final String methodDescriptor) {
        this.methodDescriptor = methodDescriptor;
        this.methodName = methodName;
    }

    /**
     * {@inheritDoc}
     */
    public void visit(final int version, final int access, final String name,
        final String signature, final String superName, final String[] interfaces) {
        // ASM calls visit before visitMethod, so these fields are set by the time the matching
        // method is found.
        this.className = name;
        this.superName = superName;
    }

    /**
     * {@inheritDoc}
     *
     * Visits the method matching the given name and descriptor unless it is native.
     *
     * @param    modifiers
     *           The modifier representing the method access.
     *
     * @param    methodName
     *           The method name.
     *
     * @param    methodDescriptor
     *           The method descriptor.
     *
     * @param    methodSignature
     *           The method signature.
     *
     * @param    exceptions
     *           The set of throwables.
     */
    public MethodVisitor visitMethod(final int modifiers,
        final String methodName, final String methodDescriptor, final String methodSignature,
        final String[] exceptions ) {
        final MethodVisitor methodVisitor;
        
        /* 0x100 is ACC_NATIVE. */
        if (((modifiers & 0x100) == 0) && methodName.equals(this.methodName)
            && methodDescriptor.equals(this.methodDescriptor)) {
            // Only this method gets a dataflow visitor. Name and descriptor together identify one
            // method in a class, and native methods have no code.
            this.methodVisitor = new DataflowMethodVisitor(className, superName, methodName,
                methodDescriptor, methodSignature);
            methodVisitor = this.methodVisitor;
        } else {
            methodVisitor = super.visitMethod(modifiers, this.methodName, methodDescriptor, methodSignature, exceptions);
        }
        
        return methodVisitor;
    }

    /**
     * @return    The Dataflow.
     */
    public Dataflow getDataflow() {
        final Dataflow dataflow;
        
        // With no match, or when called before the class has been read, the result is
        // Dataflow.NONE.
        if (methodVisitor == null) {
            dataflow = Dataflow.NONE;
        } else {
            final Node node = methodVisitor.getNode();
            dataflow = new Dataflow(methodVisitor.getIdentifier(), node,
                    methodVisitor.getMaxLocal(), methodVisitor.getMaxStack());
        }
        
        return dataflow;
    }
}
