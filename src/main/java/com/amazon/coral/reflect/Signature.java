/*
 * Identifies a constructor or method by declaring class, name and parameter types, and gives these
 * signatures a hash, an ordering and a text form. The hash is computed once in the constructor and
 * compareTo uses it as the first ordering key, before parameter count, class name, method name and
 * parameter names. Two signatures are equal when compareTo returns zero. toString writes "name
 * internal/ClassName(param,param)" and fromString parses that form back, loading each class
 * through a class loader. areParameters checks whether runtime arguments fit the parameter types.
 */
package com.amazon.coral.reflect;

import com.amazon.coral.reflect.asm.Type;
import com.amazon.coral.reflect.classloader.EffectiveClassLoader;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Signature<T> implements Comparable<Signature<T>> {

    /**
     * Maps each primitive type to its wrapper; used to test boxed arguments and to resolve
     * primitive names when parsing.
     */
    private static final HashMap<Class<?>,Class<?>> BOX = new HashMap<Class<?>,Class<?>>() {
        {
           put(boolean.class, Boolean.class);
           put(byte.class, Byte.class);
           put(char.class, Character.class);
           put(double.class, Double.class);
           put(float.class, Float.class);
           put(int.class, Integer.class);
           put(long.class, Long.class);
           put(short.class, Short.class);
        }
    };

    /**
     * Group 1 is the name up to the first space (possibly empty), group 2 the internal class name
     * up to the open parenthesis, and group 3 the comma-separated parameter list.
     */
    private static final Pattern STRING_FORMAT = Pattern.compile("([^ ]*) ([^(]+)\\((([^,)]+,?)*)\\)");

    private final Class<T> type;
    private final Class<?>[] parameter;
    private final int hash;
    private final String name;

    public Signature(Class<T> type, Class<?>...parameter) {
        this(type, "<init>", parameter);
    }

    public Signature(Class<T> type, String name, Class<?>...parameter) {
        if (type == null) {
            throw new IllegalArgumentException();
        }
        if (name == null) {
            throw new IllegalArgumentException();
        }
        if (parameter == null) {
            throw new IllegalArgumentException();
        }

        // The class name hash is combined with each parameter name hash by multiplying by 3 and
        // adding, then the method name is mixed in the same way; with one parameter the result is
        // ((H * 3) + P) * 3 + N.
        int hash = type.getName().hashCode();
        for (Class<?> p: parameter) {
            if (p == null) {
                throw new IllegalArgumentException();
            }
            hash *= 3;
            hash += p.getName().hashCode();
        }
        hash = (3 * hash) + name.hashCode();

        this.type      = type;
        // A copy is kept so later changes to the caller's array cannot alter a signature whose
        // hash is already fixed.
        this.parameter = parameter.clone();
        this.hash      = hash;
        this.name      = name;
    }

    public Class<T> getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Class<?>[] getParameters() {
        return parameter.clone();
    }

    public boolean areParameters(Object... args) {
        boolean params = false;

        if ((args != null) && (parameter.length == args.length)) {
            params = true;

            for (int i = 0; i < parameter.length; i++) {
                Class<?> c = parameter[i];

                // Primitive parameters are checked against their wrappers, because arguments
                // arrive boxed; for an int parameter, Integer 5 matches while null or Long 5 does
                // not.
                if (c.isPrimitive()) {
                    c = BOX.get(parameter[i]);
                }

                if (!c.isInstance(args[i])) {
                    params = false;
                    break;
                }
            }
        }

        return params;
    }

    public int hashCode() {
        return hash;
    }

    @SuppressWarnings("unchecked")
    public boolean equals(Object o) {
        return (o instanceof Signature) && (compareTo((Signature<T>)o) == 0);
    }

    public int compareTo(Signature<T> s) {
        // Stays -1 when s is null or when s's hash is smaller than this one's.
        int i = -1;

        if (s != null) {
            if (s == this) {
                i = 0;
            } else {
                int h0 = s.hashCode(),
                    h1 = hashCode();

                // On equal hashes the result is decided, in order, by parameter count, declaring
                // class name, method name and then each parameter's class name.
                if (h0 >= h1) {
                    if (h0 > h1) {
                        i = 1;
                    } else if (s.parameter.length > parameter.length) {
                        i = s.parameter.length;
                    } else if (parameter.length > s.parameter.length) {
                        i = -parameter.length;
                    } else if (s.type != type) {
                        i = s.type.getName().compareTo(type.getName());
                    } else if (s.name != name) {
                        i = s.name.compareTo(name);
                    } else {
                        int i1 = 0;

                        for (; i1 < parameter.length; i1++) {
                            if (s.parameter[i1] != parameter[i1]) {
                                return s.parameter[i1].getName().compareTo(parameter[i1].getName());
                            }
                        }

                        if (i1 == parameter.length) {
                            i = 0;
                        }
                    }
                }
            }
        }

        return i;
    }

    @Override
    public String toString() {
       // Parameter names come from Type.getInternalName, which gives arrays in descriptor form
       // such as [C, and fromString reads that form back.
       String s = getName()+" "+Type.getInternalName(type)+"(";

       for (int i = 0; i < parameter.length; i++) {
           s += Type.getInternalName(parameter[i]);

           if (i < parameter.length - 1) {
               s += ",";
           }
       }

       return s+")";
    }

    public static Signature<?> fromString(String string) {
        return fromString(string, EffectiveClassLoader.newInstance());
    }

    public static Signature<?> fromString(String string, ClassLoader classLoader) {
        try {
           Matcher m = STRING_FORMAT.matcher(string);

           if (!m.matches()) {
              throw new IllegalArgumentException("Input '" + string +
                                                 "' did not match signature format");
           }

           String name = m.group(1);

           // The class name in slashed internal form is converted to a dotted binary name before
           // loading, so java/util/Map loads java.util.Map.
           Class<?> clazz = Class.forName(Type.getObjectType(m.group(2)).getClassName(), true, classLoader);

           Class<?>[] params = new Class[0];
           if ((m.group(3) != null) && (m.group(3).length() > 0)) {
              String[] strParams = m.group(3).split(",");

              params = new Class[strParams.length];
              for (int i = 0; i < strParams.length; i++) {
                 params[i] = classForPrimitive(strParams[i]);
                 if (params[i] == null) {
                    // Array names keep their descriptor form with slashes turned to dots, such as
                    // [Ljava.lang.String;, which Class.forName accepts; other names are converted
                    // from internal form.
                    params[i] = Class.forName(strParams[i].startsWith("[") ? strParams[i].replace('/', '.')
                                              : Type.getObjectType(strParams[i]).getClassName(), true, classLoader);
                 }
              }
           }

           // An empty name group, as in " java/lang/Object()", is read as a constructor.
           if (name.length() == 0) {
              name = "<init>";
           }
           return new Signature(clazz, name, params);
        } catch (ClassNotFoundException cnfe) {
           // A class that cannot be loaded is reported as bad input, like a string that fails the
           // pattern.
           throw new IllegalArgumentException(cnfe);
        }
    }

    /**
     * Returns the primitive class whose name, such as int, equals the given text, or null so the
     * caller loads it as an ordinary class.
     */
    private static Class<?> classForPrimitive(final String name) {
        for (Class<?> candidate : BOX.keySet()) {
            if (candidate.getName().equals(name)) {
                return candidate;
            }
        }

        return null;
    }

}
