// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: the on/off switch
// shared by the stand-in chart's axes, legend and description.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
