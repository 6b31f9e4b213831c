// Stand-in for MPAndroidChart 2.x (not served by any registry): settings shared by the axes and
// the legend. The stand-in chart keeps them but does not draw these components.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    protected boolean enabled = true;
    protected int textColor;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
