/*
 * Copies each collected class through a RewriteTransformer built from the nested pattern elements,
 * writing it under its rewritten class name. execute turns each from/to pair into a Rule in
 * declaration order and builds the shared RewriteContext and transformer. It then hands off to the
 * base execute, which calls process for each class, so process relies on that setup having run
 * first.
 */
package com.amazon.coral.reflect.asm.ant;

import com.amazon.coral.reflect.asm.transform.RewriteContext;
import com.amazon.coral.reflect.asm.transform.RewriteTransformer;
import com.amazon.coral.reflect.asm.transform.Rule;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.tools.ant.Project;

public class RewriteTransformationTask extends TransformationTask {
    /**
     * Bean for a nested pattern element; Ant fills from and to through the setters.
     */
    public static class RewritePattern {
        private String from;
        private String to;

        public void setFrom(String from) {
            this.from = from;
        }

        public void setTo(String to) {
            this.to = to;
        }
    }

    private RewriteContext context;
    private RewriteTransformer transformer;
    private final ArrayList<RewritePattern> patterns = new ArrayList<RewritePattern>();

    public RewritePattern createPattern() {
        RewritePattern p = new RewritePattern();
        patterns.add(p);
        return p;
    }

    @Override
    public void execute() {
        ArrayList<Rule> rules = new ArrayList<Rule>();
        for (RewritePattern p : patterns) {
            // An attribute that was never set reaches Rule.newRule as null.
            rules.add(Rule.newRule(p.from, p.to));
        }

        this.context = new RewriteContext(rules);
        this.transformer = new RewriteTransformer(context);

        super.execute();
    }

    protected void process(Bytecode bytecode) throws Throwable {
        // The output entry is named after the rewritten class name, so a renamed class lands at
        // its new path rather than its old one.
        String name = context.replaceInternalName(bytecode.getClassName());
        OutputStream out = getOutputStream(name + ".class");
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(bytecode.getBytes());
            debug("Rewrite " + bytecode.getClassName() + " -> " + name);
            transformer.transform(in, out);
        } finally {
            try {
                // Runs even when the transform fails; a close failure is only logged, so it
                // doesn't replace the transform's exception.
                out.close();
            } catch (Throwable t) {
                getProject().log(t.getMessage(), Project.MSG_ERR);
            }
        }
    }
}
