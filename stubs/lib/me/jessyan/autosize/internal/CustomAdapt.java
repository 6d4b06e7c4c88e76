/*
 * Small replacement of AndroidAutoSize's CustomAdapt (not served by any registry) for this app: an
 * activity implementing it names the design size that its layouts were drawn against. Nothing here
 * rescales the screen; the interface only carries the two answers.
 */
package me.jessyan.autosize.internal;

public interface CustomAdapt {

    /** True when the layouts are scaled against the design width, false for the height. */
    boolean isBaseOnWidth();

    /** The design width or height, in dp. */
    float getSizeInDp();
}
