/*
 * Stand-in for AChartEngine's XYMultipleSeriesRenderer (the library is not served by the
 * registry): the renderers of a chart's series and its axis settings. It keeps every setting it
 * is given; GraphicalView draws with the margins, y range, x text labels, y title, label sizes
 * and colours. See README.md.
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
    private int yLabels = 5;
    private int xLabels = 5;
    private String yTitle = "";
    private float labelsTextSize = 10f;
    private float axisTitleTextSize = 12f;
    private float legendTextSize = 12f;
    private float yLabelsPadding;
    private int labelsColor = Color.LTGRAY;
    private int xLabelsColor = Color.LTGRAY;
    private int yLabelsColor = Color.LTGRAY;
    private int axesColor = Color.LTGRAY;
    private int marginsColor;
    private int gridColor = Color.GRAY;
    private boolean showGridX;
    private boolean showGridY;
    private boolean fitLegend;
    private boolean panX = true;
    private boolean panY = true;
    private boolean zoomX = true;
    private boolean zoomY = true;
    private Align xLabelsAlign = Align.CENTER;
    private Align yLabelsAlign = Align.CENTER;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public void removeSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.remove(renderer);
    }

    public void setPanEnabled(boolean x, boolean y) {
        panX = x;
        panY = y;
    }

    public void setZoomEnabled(boolean x, boolean y) {
        zoomX = x;
        zoomY = y;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    /** Top, left, bottom, right, in pixels. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setYLabelsColor(int scale, int color) {
        yLabelsColor = color;
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    public void setYLabelsPadding(float padding) {
        yLabelsPadding = padding;
    }

    public void setYLabelsAlign(Align align) {
        yLabelsAlign = align;
    }

    public void setXLabels(int count) {
        xLabels = count;
    }

    public void setXLabelsAlign(Align align) {
        xLabelsAlign = align;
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
        legendTextSize = size;
    }

    public void setFitLegend(boolean fit) {
        fitLegend = fit;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setShowGridX(boolean show) {
        showGridX = show;
    }

    public void setShowGridY(boolean show) {
        showGridY = show;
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
        yLabels = count;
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
