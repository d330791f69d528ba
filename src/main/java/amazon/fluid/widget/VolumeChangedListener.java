/*
 * Holds a reference to its VolumeButton and is passed to each AsyncVolumeChanger; the shown code
 * gives it no methods.
 */
package amazon.fluid.widget;

public final class VolumeChangedListener {
    
    public final VolumeButton mButton;

    public VolumeChangedListener(VolumeButton volumebutton) {
        super();
        mButton = volumebutton;
    }
}
