// Stand-in for AChartEngine's org.achartengine.renderer.SimpleSeriesRenderer (library not served
// by any registry): the colour one slice is painted with.
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {
    private int mColor = Color.BLUE;

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }
}
