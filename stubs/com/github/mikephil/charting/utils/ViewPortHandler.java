// Stand-in for MPAndroidChart 2.x (not served by any registry): the view port type handed to
// value formatters. The app only names the type.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
