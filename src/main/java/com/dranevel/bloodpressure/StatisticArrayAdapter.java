/*
 * Turns each statistics record, an int array with fixed slots, into one list row. Each row holds a
 * period title plus the minimum, maximum and average of two blood-pressure values and of pulse,
 * with a trend icon for each. The period kind is fixed in the constructor and decides how every
 * row's title is built. Chinese and Japanese locales get a year-first title, and all other locales
 * get a labelled one. The pulse block is written only when the record's pulse count is nonzero.
 */
package com.dranevel.bloodpressure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

public class StatisticArrayAdapter extends ArrayAdapter<int[]> {

    /**
     * Holds the list given to the constructor; getView indexes it by row position.
     */
    private Context context;
    private List<int[]> values;
    /**
     * Period kind chosen by the title strings in getView: 0 week, 1 month, 2 quarter, 3 year only;
     * any other value leaves the title empty.
     */
    private int periodType;

    /**
     * Slot indexes into each row array: 0 year, 1 period, 2 to 5 the high value's min, max,
     * average and trend, and 6 to 9 the same for the low value. Slot 10 is a count, 11 to 14 hold
     * pulse min, max, average and trend, and 15 the pulse count. Each array therefore needs at
     * least 16 entries.
     */
    static final int BP_HIGH_MIN = 2;
    static final int BP_HIGH_MAX = 3;
    static final int BP_HIGH_AVG = 4;
    static final int BP_COUNT = 10;
    static final int BP_LOW_MIN = 6;
    static final int BP_LOW_MAX = 7;
    static final int BP_LOW_AVG = 8;
    static final int PULSE_MIN = 11;
    static final int PULSE_MAX = 12;
    static final int PULSE_AVG = 13;
    static final int PULSE_COUNT = 15;

    static final int STATISTIC_YEAR =0;
    static final int STATISTIC_PERIOD =1;

    /**
     * Codes stored in the trend slots; TREND_NULL or any unknown code sets no image, so the trend
     * view keeps what the row layout declares.
     */
    static final int TREND_NULL =0;
    static final int TREND_UP =1;
    static final int TREND_DOWN =2;
    static final int TREND_FLAT =3;
    static final int BP_HIGH_TREND =5;
    static final int BP_LOW_TREND =9;
    static final int PULSE_TREND =14;

    /**
     * type applies to every row; resource goes only to the superclass, because getView inflates
     * its own row layout.
     */
    public StatisticArrayAdapter(Context context, int resource, List<int[]> objects, int type) {
        super(context, resource, objects);
        this.context = context;
        this.values = objects;
        this.periodType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call without using convertView, so each row starts from
        // the layout's default texts and images.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.listview_statistic_row, parent, false);

        TextView statisticTitle = (TextView) rowView.findViewById(R.id.statistic_title);
        TextView bpHighMin = (TextView) rowView.findViewById(R.id.bp_high_min);
        TextView bpHighMax = (TextView) rowView.findViewById(R.id.bp_high_max);
        TextView bpHighAvg = (TextView) rowView.findViewById(R.id.bp_high_avg);
        ImageView bpHighTrend = (ImageView) rowView.findViewById(R.id.bp_high_trend_image);
        TextView bpLowMin = (TextView) rowView.findViewById(R.id.bp_low_min);
        TextView bpLowMax = (TextView) rowView.findViewById(R.id.bp_low_max);
        TextView bpLowAvg = (TextView) rowView.findViewById(R.id.bp_low_avg);
        ImageView bpLowTrend = (ImageView) rowView.findViewById(R.id.bp_low_trend_image);
        TextView pulseMin = (TextView) rowView.findViewById(R.id.pulse_min);
        TextView pulseMax = (TextView) rowView.findViewById(R.id.pulse_max);
        TextView pulseAvg = (TextView) rowView.findViewById(R.id.pulse_avg);
        ImageView pulseTrend = (ImageView) rowView.findViewById(R.id.pulse_trend_image);

        // Stays empty when periodType is outside 0 to 3.
        String title = "";
        switch (periodType) {
            case 0:
                // Locale.equals compares language, country and variant, so only a locale exactly
                // equal to one of these three constants gets the year-first order.
                if(context.getResources().getConfiguration().locale.equals(Locale.SIMPLIFIED_CHINESE)
                        || context.getResources().getConfiguration().locale.equals(Locale.TRADITIONAL_CHINESE)
                        || context.getResources().getConfiguration().locale.equals(Locale.JAPANESE)) {
                    // Year-first weekly title. For year 2015 and period 7 it reads the year, the
                    // year string, a slash, the statistic_di string, 7 and the week string. The
                    // week number is shown as stored, without the +1 that the other kinds add.
                    title = String.valueOf(values.get(position)[STATISTIC_YEAR])
                            + " " + context.getResources().getString(R.string.statistic_year) + " / "
                            + context.getResources().getString(R.string.statistic_di) + " "
                            + String.valueOf(values.get(position)[STATISTIC_PERIOD]) + " " + context.getResources().getString(R.string.statistic_week);
                } else {
                    title = context.getResources().getString(R.string.statistic_year) + ": "
                            + String.valueOf(values.get(position)[STATISTIC_YEAR])
                            + " / " + context.getResources().getString(R.string.statistic_week)
                            + ": " + String.valueOf(values.get(position)[STATISTIC_PERIOD]);
                }
                break;
            case 1:
                if(context.getResources().getConfiguration().locale.equals(Locale.SIMPLIFIED_CHINESE)
                        || context.getResources().getConfiguration().locale.equals(Locale.TRADITIONAL_CHINESE)
                        || context.getResources().getConfiguration().locale.equals(Locale.JAPANESE)) {
                    // Months are stored zero-based, so a stored 0 is shown as 1 and a stored 11 as
                    // 12.
                    title = String.valueOf(values.get(position)[STATISTIC_YEAR])
                            + " " + context.getResources().getString(R.string.statistic_year) + " / "
                            + String.valueOf(values.get(position)[STATISTIC_PERIOD] + 1) + " " + context.getResources().getString(R.string.statistic_month);
                } else {
                    title = context.getResources().getString(R.string.statistic_year) + ": "
                            + String.valueOf(values.get(position)[STATISTIC_YEAR])
                            + " / " + context.getResources().getString(R.string.statistic_month)
                            + ": " + String.valueOf(values.get(position)[STATISTIC_PERIOD] + 1);
                }
                break;
            case 2:
                if(context.getResources().getConfiguration().locale.equals(Locale.SIMPLIFIED_CHINESE)
                        || context.getResources().getConfiguration().locale.equals(Locale.TRADITIONAL_CHINESE)
                        || context.getResources().getConfiguration().locale.equals(Locale.JAPANESE)) {
                    // Quarters are stored zero-based too: a stored 3 is shown as quarter 4.
                    title = String.valueOf(values.get(position)[STATISTIC_YEAR])
                            + " " + context.getResources().getString(R.string.statistic_year) + " / "
                            + context.getResources().getString(R.string.statistic_di) + " "
                            + String.valueOf(values.get(position)[STATISTIC_PERIOD] + 1) + " " + context.getResources().getString(R.string.statistic_quarter);
                } else {
                    title = context.getResources().getString(R.string.statistic_year) + ": "
                            + String.valueOf(values.get(position)[STATISTIC_YEAR])
                            + " / " + context.getResources().getString(R.string.statistic_quarter)
                            + ": " + String.valueOf(values.get(position)[STATISTIC_PERIOD] + 1);
                }
                break;
            // Yearly rows show only the year and ignore the period slot.
            case 3:
                if(context.getResources().getConfiguration().locale.equals(Locale.SIMPLIFIED_CHINESE)
                        || context.getResources().getConfiguration().locale.equals(Locale.TRADITIONAL_CHINESE)
                        || context.getResources().getConfiguration().locale.equals(Locale.JAPANESE)) {
                    title = String.valueOf(values.get(position)[STATISTIC_YEAR])
                            + " " + context.getResources().getString(R.string.statistic_year);
                } else {
                    title = context.getResources().getString(R.string.statistic_year) + ": "
                            + String.valueOf(values.get(position)[STATISTIC_YEAR]);
                }
                break;
        }

        statisticTitle.setText(title);
        // Values are turned into Strings first, because setText with a bare int would treat it as
        // a string resource id.
        bpHighMin.setText(Integer.valueOf(values.get(position)[BP_HIGH_MIN]).toString());
        bpHighMax.setText(Integer.valueOf(values.get(position)[BP_HIGH_MAX]).toString());
        bpHighAvg.setText(Integer.valueOf(values.get(position)[BP_HIGH_AVG]).toString());
        // Only the three known trend codes change the icon; any other value leaves the layout's
        // image in place.
        switch (values.get(position)[BP_HIGH_TREND]) {
            case TREND_UP:
                bpHighTrend.setImageResource(R.drawable.ic_trending_up_black_24dp);
                break;
            case TREND_DOWN:
                bpHighTrend.setImageResource(R.drawable.ic_trending_down_black_24dp);
                break;
            case TREND_FLAT:
                bpHighTrend.setImageResource(R.drawable.ic_trending_flat_black_24dp);
                break;
        }

        bpLowMin.setText(Integer.valueOf(values.get(position)[BP_LOW_MIN]).toString());
        bpLowMax.setText(Integer.valueOf(values.get(position)[BP_LOW_MAX]).toString());
        bpLowAvg.setText(Integer.valueOf(values.get(position)[BP_LOW_AVG]).toString());
        switch (values.get(position)[BP_LOW_TREND]) {
            case TREND_UP:
                bpLowTrend.setImageResource(R.drawable.ic_trending_up_black_24dp);
                break;
            case TREND_DOWN:
                bpLowTrend.setImageResource(R.drawable.ic_trending_down_black_24dp);
                break;
            case TREND_FLAT:
                bpLowTrend.setImageResource(R.drawable.ic_trending_flat_black_24dp);
                break;
        }
        // With a pulse count of zero, the pulse texts and icon are not written, so the row shows
        // the layout defaults for pulse rather than the stored numbers.
        if(values.get(position)[PULSE_COUNT] != 0) {
            pulseMin.setText(Integer.valueOf(values.get(position)[PULSE_MIN]).toString());
            pulseMax.setText(Integer.valueOf(values.get(position)[PULSE_MAX]).toString());
            pulseAvg.setText(Integer.valueOf(values.get(position)[PULSE_AVG]).toString());
            switch (values.get(position)[PULSE_TREND]) {
                case TREND_UP:
                    pulseTrend.setImageResource(R.drawable.ic_trending_up_black_24dp);
                    break;
                case TREND_DOWN:
                    pulseTrend.setImageResource(R.drawable.ic_trending_down_black_24dp);
                    break;
                case TREND_FLAT:
                    pulseTrend.setImageResource(R.drawable.ic_trending_flat_black_24dp);
                    break;
            }
        }

        return rowView;
    }
}
