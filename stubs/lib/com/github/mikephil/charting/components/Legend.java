/*
 * Small replacement of MPAndroidChart (com.github.mikephil.charting, not served by any registry) for
 * this app: the legend of a chart. Every chart of the app turns it off, so this replacement draws
 * none.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
