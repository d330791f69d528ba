package com.amazon.cloud9.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Inflater factory that turns cloud9widgets.-prefixed XML tags into platform widgets. It returns
 * null for any other tag, so the inflater creates that view itself.
 */
public abstract class WidgetFactory implements LayoutInflater.Factory2 {
    /**
     * Looked up by name when the class loads. Each runtime provides its own class under this same
     * name.
     */
    private static final String CUSTOM_FACTORY_NAME = "com.amazon.cloud9.widgets.PlatformWidgetFactory";
    
    /**
     * All custom widgets will be prefixed with this prefix in layout XML files. The actual platform name of the
     * widget will follow this prefix without any intervening punctuation.
     */
    public static final String CLOUD9_WIDGET_PREFIX = "cloud9widgets.";
    
    /**
     * Reserve this locally so that we don't have to continually get this reference.
     */
    private static WidgetFactory platformFactory;
    
    /**
     * Use reflection to get a reference to the platform factory and initialize the factory. 
     */
    static {
        try {
            // Any failure in this block aborts class initialisation. The AssertionError surfaces
            // as ExceptionInInitializerError, and later uses of the class fail with
            // NoClassDefFoundError.
            Class<?> platformFactoryClass = Class.forName(CUSTOM_FACTORY_NAME);
            // The platform class needs an accessible no-argument constructor.
            platformFactory = (WidgetFactory)platformFactoryClass.newInstance();
            // Registration runs exactly once, before getWidgetFactory can hand out the instance.
            platformFactory.registerWidgetClasses();
        } catch (ClassNotFoundException ex) {
            // The platform factory class must be present
            throw new AssertionError(ex);
        } catch (RuntimeException ex) {
            throw new AssertionError(ex);
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
    }
    
    /**
     * The platform factory is looked up with the same class name in all runtime environments. However, the actual
     * reference may point to instances of completely different classes, so the WidgetFactory type returned may
     * not actually be of the same implementation class.
     * 
     * @return general platform system widget factory
     */
    public static WidgetFactory getWidgetFactory() {
        // Only checked when assertions are enabled. The static block already guarantees a value or
        // fails class loading.
        assert platformFactory != null;
        
        return platformFactory;
    }

    /**
     * A map of supported Cloud9 widgets on this platform.
     */
    private Map<String, Constructor<? extends Widget>> widgetMap = new HashMap<String, Constructor<? extends Widget>>();
    
    /**
     * Abstract method available on all platforms to create an alert dialog.
     * 
     * @param context
     *          The Context the Dialog is to associate with.
     * @return
     *          A dialog widget.
     */
    public abstract AlertDialog createAlertDialog(Context context);
    
    /**
     * Register a platform widget instance with this factory. The name must use the known prefix to mark platform widgets.
     */
    protected void registerWidgetClass(String name, Class<? extends Widget> widgetClass) {
        // Only checked with assertions enabled. A name without the prefix would still be stored
        // but never looked up, because onCreateView consults the map only for prefixed names.
        assert name.startsWith(CLOUD9_WIDGET_PREFIX);
        
        try {
            Constructor<? extends Widget> widgetConstructor =
                widgetClass.getDeclaredConstructor(new Class<?>[] { Context.class, AttributeSet.class });
            // Lets non-public constructors be invoked later.
            widgetConstructor.setAccessible(true);
            // Registering the same name again replaces the earlier constructor.
            widgetMap.put(name, widgetConstructor);
        } catch (NoSuchMethodException e) {
            // The widget class lacks a (Context, AttributeSet) constructor
            throw new AssertionError(e);
        }
    }
    
    /**
     * Register all supported platform widgets by calling register widget class for each.
     */
    protected abstract void registerWidgetClasses();
    
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // The one-argument Factory callback delegates here with no parent view.
        return onCreateView(null, name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        
        // Tags without the prefix fall through and return null, which leaves them to the inflater.
        if (name.startsWith(CLOUD9_WIDGET_PREFIX)) {
            // Use the cached constructor if one exists
            Constructor<? extends Widget> widgetConstructor = widgetMap.get(name);
            // A prefixed name with no registration is treated as a configuration error, not passed
            // back to the inflater.
            if (widgetConstructor == null) {
                throw new AssertionError("Trying to create a widget with an unrecognized name (" + name +
                    "), verify the widget factory has been configured correctly on this platform.");
            }
            
            try {
                Widget widgetImpl = widgetConstructor.newInstance(context, attrs);
                // The inflater receives the widget's view, not the widget object.
                view = widgetImpl.asView();
            } catch (IllegalArgumentException e) {
                // Verify that this factory is correctly configured for the platform widgets
                throw new AssertionError(e);
            } catch (InstantiationException e) {
                // Verify that this factory is correctly configured for the platform widgets
                throw new AssertionError(e);
            } catch (IllegalAccessException e) {
                // Verify that this factory is correctly configured for the platform widgets
                throw new AssertionError(e);
            } catch (InvocationTargetException e) {
                // The constructor threw an exception
                throw new AssertionError(e.getTargetException());
            }
        }
        // the name is not one of our tags
        return view;
    }
}
