/*
 * Stand-in for AChartEngine's XYSeriesRenderer (the library is not served by the registry): how
 * one series is drawn. See README.md.
 */
package org.achartengine.renderer;

import android.graphics.Color;

public class XYSeriesRenderer {

    private int color = Color.BLUE;
    private float lineWidth = 1f;
    private float chartValuesTextSize = 10f;
    private boolean displayChartValues;

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setChartValuesTextSize(float size) {
        chartValuesTextSize = size;
    }

    public void setDisplayChartValues(boolean display) {
        displayChartValues = display;
    }

    // Read by GraphicalView.
    public int getColor() {
        return color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getChartValuesTextSize() {
        return chartValuesTextSize;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }
}
