/*
 * Stand-in for AChartEngine's XYMultipleSeriesDataset (the library is not served by the
 * registry): the series that one chart draws, in order. See README.md.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

    private final List<XYSeries> series = new ArrayList<>();

    public void addSeries(XYSeries s) {
        series.add(s);
    }

    public void removeSeries(XYSeries s) {
        series.remove(s);
    }

    public int getSeriesCount() {
        return series.size();
    }

    // Read by GraphicalView.
    public XYSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
