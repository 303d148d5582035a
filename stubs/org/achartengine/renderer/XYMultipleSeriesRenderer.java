/*
 * Stand-in for AChartEngine's XYMultipleSeriesRenderer (the library is not served by the
 * registry): the renderers of a chart's series and its axis settings. It keeps the settings that
 * GraphicalView draws with: the margins, y range, x text labels, y title, label sizes and colours.
 * The others (pan, zoom, axes, grid, legend, y labels, label alignment) are taken and not drawn.
 * See README.md.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

    private final List<XYSeriesRenderer> renderers = new ArrayList<>();
    private final Map<Double, String> xTextLabels = new TreeMap<>();
    private int[] margins = {20, 30, 10, 20};
    private double yAxisMin;
    private double yAxisMax;
    private String yTitle = "";
    private float labelsTextSize = 10f;
    private float axisTitleTextSize = 12f;
    private int labelsColor = Color.LTGRAY;
    private int xLabelsColor = Color.LTGRAY;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public void removeSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.remove(renderer);
    }

    public void setPanEnabled(boolean x, boolean y) {
    }

    public void setZoomEnabled(boolean x, boolean y) {
    }

    public void setMarginsColor(int color) {
    }

    /** Top, left, bottom, right, in pixels. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setAxesColor(int color) {
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setYLabelsColor(int scale, int color) {
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    public void setYLabelsPadding(float padding) {
    }

    public void setYLabelsAlign(Align align) {
    }

    public void setXLabels(int count) {
    }

    public void setXLabelsAlign(Align align) {
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public void setYTitle(String title) {
        yTitle = title;
    }

    public void setLegendTextSize(float size) {
    }

    public void setFitLegend(boolean fit) {
    }

    public void setGridColor(int color) {
    }

    public void setShowGridX(boolean show) {
    }

    public void setShowGridY(boolean show) {
    }

    public void clearXTextLabels() {
        xTextLabels.clear();
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    public void setYLabels(int count) {
    }

    // Read by GraphicalView.
    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public int[] getMargins() {
        return margins;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public Map<Double, String> getXTextLabels() {
        return xTextLabels;
    }

    public String getYTitle() {
        return yTitle;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public float getAxisTitleTextSize() {
        return axisTitleTextSize;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public int getXLabelsColor() {
        return xLabelsColor;
    }
}
