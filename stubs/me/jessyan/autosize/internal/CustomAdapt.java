/* Replacement for AndroidAutoSize's CustomAdapt (not served): the interface by which a page tells
 * which design size its layout is scaled against. Nothing reads it here: the scaling engine is not
 * part of this project. */
package me.jessyan.autosize.internal;

public interface CustomAdapt {

    /** true: scale against the design width; false: against the design height. */
    boolean isBaseOnWidth();

    /** The design width (or height) in dp. */
    float getSizeInDp();
}
