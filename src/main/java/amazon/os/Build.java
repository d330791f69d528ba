/*
 * Empty final subclass of android.os.Build; it inherits the platform's static device fields.
 */
package amazon.os;

public final class Build extends android.os.Build {

}
