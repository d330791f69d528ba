// Not a stand-in: joins the two served appcompat libraries. The older settings screens show the support
// library's appcompat dialogs, whose layouts in this build are the androidx appcompat's (the one resource
// table holds one layout of each name, and those name androidx's view classes). The older settings' theme
// names this inflater, which builds the support library's class of each such view, as its code expects.
package android.support.v7.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.View;

public class SupportViewInflater extends AppCompatViewInflater {
    /** The androidx packages of the layouts' views, each with the support library's package. */
    private static final String[][] PACKAGES = {
        {"androidx.appcompat.widget.", "android.support.v7.widget."},
        {"androidx.core.widget.", "android.support.v4.widget."},
    };

    @Override
    protected View createView(Context context, String name, AttributeSet attrs) {
        for (String[] packages : PACKAGES) {
            if (!name.startsWith(packages[0])) continue;
            Class<?> view;
            try {
                view = Class.forName(packages[1] + name.substring(packages[0].length()), true, context.getClassLoader());
            } catch (ClassNotFoundException e) {
                return null;
            }
            try {
                return (View) view.getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
            } catch (ReflectiveOperationException e) {
                throw new InflateException("Cannot build " + view.getName(), e);
            }
        }
        return null;
    }
}
