/*
 * Stand-in for AChartEngine's GraphicalView (the library is not served by the registry): draws a
 * line chart plainly. Each series still in the dataset is a line in its renderer's colour and
 * width, x scaled over the points, y over the renderer's y range; the point values where the
 * series renderer displays them, the x text labels at their x, and the y title. See README.md.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

public class GraphicalView extends View {

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Takes the dataset and renderer directly, whereas AChartEngine's GraphicalView is built from
     * a chart object.
     */
    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public void repaint() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] margins = renderer.getMargins();
        float left = margins[1];
        float top = margins[0];
        float width = getWidth() - margins[1] - margins[3];
        float height = getHeight() - margins[0] - margins[2];
        double yMin = renderer.getYAxisMin();
        double yRange = renderer.getYAxisMax() - yMin;
        double xMax = 1;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                xMax = Math.max(xMax, series.getX(i));
            }
        }

        for (int s = 0; s < dataset.getSeriesCount() && yRange > 0; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
            paint.setColor(seriesRenderer.getColor());
            paint.setStrokeWidth(seriesRenderer.getLineWidth());
            paint.setTextSize(seriesRenderer.getChartValuesTextSize());
            paint.setTextAlign(Paint.Align.CENTER);
            float lastX = 0;
            float lastY = 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = left + (float) (series.getX(i) / xMax) * width;
                float y = top + height - (float) ((series.getY(i) - yMin) / yRange) * height;
                if (i > 0) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                if (seriesRenderer.isDisplayChartValues()) {
                    canvas.drawText(String.valueOf(Math.round(series.getY(i))), x, y - paint.getTextSize() / 2, paint);
                }
                lastX = x;
                lastY = y;
            }
        }

        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setColor(renderer.getXLabelsColor());
        paint.setTextAlign(Paint.Align.CENTER);
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            if (label.getValue() == null) {
                continue;
            }
            float x = left + (float) (label.getKey() / xMax) * width;
            canvas.drawText(label.getValue(), x, top + height + renderer.getLabelsTextSize(), paint);
        }

        paint.setTextSize(renderer.getAxisTitleTextSize());
        paint.setColor(renderer.getLabelsColor());
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(renderer.getYTitle(), 0, renderer.getAxisTitleTextSize(), paint);
    }
}
