/*
 * Turns each cursor record into a history row. A row shows the pressure as "high / low", the pulse
 * or a blank, the date in the locale's medium format, a time label taken from timeArray by index,
 * and a notes icon when notes exist. The static updatedId lets the host mark one record for a
 * single highlight the next time it is bound.
 */
package com.dranevel.bloodpressure;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ListCursorAdapter extends CursorAdapter {

    static final String tag = "debug:";

    private String[] timeArray;
    /**
     * Static, so every instance shares it; -1 means no record is marked.
     */
    private static int updatedId = -1;
    public void setUpdateId(int id) {
        updatedId = id;
    }

    public ListCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ListCursorAdapter(Context context, Cursor c, int flags, String[] array) {
        super(context, c, flags);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        timeArray = array;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
        // Highlight the row that was just updated, once
        if( rowId == updatedId) {
            // Cleared at once, so the highlight appears on the first bind only and is gone after a
            // scroll or reload.
            setUpdateId(-1);
            view.setBackgroundResource(R.color.Gainsboro);
        } else {
            // Row views are reused, so the background is cleared in case a highlighted view is
            // bound to another record.
            view.setBackgroundResource(0);
        }

        String bpString = String.valueOf(cursor.getInt(cursor.getColumnIndex("bphigh")))
                + " / "
                + String.valueOf(cursor.getInt(cursor.getColumnIndex("bplow")));

        TextView bp = (TextView) view.findViewById(R.id.bp_high_low_list);
        bp.setText(bpString);

        TextView pulse = (TextView) view.findViewById(R.id.bp_pulse_list);

        // A null pulse column shows blank text rather than a number.
        if( cursor.isNull(cursor.getColumnIndex("bpPulse"))) {
            pulse.setText("   ");   // 3 blank spaces
        } else {
            pulse.setText(String.valueOf(cursor.getInt(cursor.getColumnIndex("bpPulse"))));
        }

        TextView bpDate = (TextView) view.findViewById(R.id.bp_date_list);
        // The database stores dates as yyyy-MM-dd, and they are shown in the medium style of the
        // configuration locale; if parsing fails, the date text is left unchanged.
        SimpleDateFormat sdfDatabase = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        DateFormat dfOutput = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM
                ,context.getResources().getConfiguration().locale);

        try {
            Date input = sdfDatabase.parse(cursor.getString(cursor.getColumnIndex("bpdate")));
            bpDate.setText(dfOutput.format(input));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        TextView bpTime = (TextView) view.findViewById(R.id.bp_time_list);
        int timeIndex = cursor.getInt(cursor.getColumnIndex("bptime"));
        // Example: a bptime of 1 shows timeArray[1]; the value must lie within the array's range.
        bpTime.setText(timeArray[timeIndex]);

        ImageView bpNotesImage = (ImageView) view.findViewById(R.id.bp_notes_image_list);
        String bpNotes = cursor.getString(cursor.getColumnIndex("bpNotes"));
        if( bpNotes.isEmpty()) {
            // INVISIBLE rather than GONE keeps the icon's space in the row layout.
            bpNotesImage.setVisibility(View.INVISIBLE);
        } else {
            bpNotesImage.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Only inflates the row layout; bindView fills in every field.
        return mInflater.inflate(R.layout.listview_history_row, parent, false);
    }

    private LayoutInflater mInflater;

}
