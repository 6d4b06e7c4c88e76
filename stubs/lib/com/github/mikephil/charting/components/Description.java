/*
 * Small replacement of MPAndroidChart (com.github.mikephil.charting, not served by any registry) for
 * this app: the description text of a chart. The app never gives one and turns it off everywhere, so
 * this replacement holds no text and draws nothing.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
