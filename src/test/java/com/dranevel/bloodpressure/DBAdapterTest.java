/*
 * Exercises DBAdapter directly on Robolectric's SQLite: upgrading old schemas, ordering and
 * filtering by time category and period, writing dates the same way in any locale, and the boolean
 * results of writes. rows() turns a cursor into one space-joined string per row, which
 * AppTest.lastReading also uses. It skips column 0 and writes SQL NULL as "null", and it closes
 * the cursor it reads.
 */
package com.dranevel.bloodpressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Job 12: the database the screens use. */
@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

    final Context context = RuntimeEnvironment.getApplication();

    static List<String> rows(Cursor c) {
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 1; i < c.getColumnCount(); i++) {
                // Example: the values 120, 80, 2015-03-01, 1, NULL and an empty note become "120
                // 80 2015-03-01 1 null " with a trailing space where the empty note is.
                row.append(i > 1 ? " " : "").append(c.isNull(i) ? "null" : c.getString(i));
            }
            rows.add(row.toString());
        }
        c.close();
        return rows;
    }

    @Test
    public void upgradesVersions2To4ToVersion5() {
        // The space before each comma is an empty note, so upgraded rows hold empty notes rather
        // than NULL. The stored times are 0 and 3 (3 * i).
        String[] expected = {
                // version 2: pulse added, time categories moved on by one (3 wraps to 0)
                "120 80 2015-03-01 1 null , 130 85 2015-03-02 0 null ",
                // version 3: the same move, pulse kept
                "120 80 2015-03-01 1 70 , 130 85 2015-03-02 0 72 ",
                // version 4: times as they were
                "120 80 2015-03-01 0 70 , 130 85 2015-03-02 3 72 "};
        for (int version = 2; version <= 4; version++) {
            // Each version starts from a deleted file, so the rows of the previous round cannot
            // leak in.
            context.deleteDatabase(DBAdapter.DATABASE_NAME);
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                    context.getDatabasePath(DBAdapter.DATABASE_NAME), null);
            // The pulse column exists only from version 3 on, so version 2 rows come out with a
            // NULL pulse.
            old.execSQL("CREATE TABLE bloodpressure (_id INTEGER PRIMARY KEY AUTOINCREMENT, bphigh INTEGER, "
                    + "bplow INTEGER, bpdate TEXT, bptime INTEGER" + (version > 2 ? ", bpPulse INTEGER" : "") + ");");
            for (int i = 0; i < 2; i++) {
                ContentValues row = new ContentValues();
                row.put("bphigh", 120 + 10 * i);
                row.put("bplow", 80 + 5 * i);
                row.put("bpdate", "2015-03-0" + (i + 1));
                row.put("bptime", 3 * i);
                if (version > 2) {
                    row.put("bpPulse", 70 + 2 * i);
                }
                old.insert("bloodpressure", null, row);
            }
            // The stamped old version makes DBAdapter's open treat the file as one to upgrade,
            // after which the version must read 5.
            old.setVersion(version);
            old.close();

            DBAdapter db = new DBAdapter(context).open();
            assertEquals(5, db.sqlDb.getVersion());
            assertEquals(expected[version - 2], String.join(", ", rows(db.getAllRecordByAsc())));
            db.close();
        }
    }

    @Test
    public void ordersAndFiltersReadings() {
        DBAdapter db = new DBAdapter(context).open();
        Calendar day = Calendar.getInstance();
        db.insertRecord(120, 80, day, 2, 70, "today");
        db.insertRecord(121, 80, day, 1, 70, "today, earlier");
        day.add(Calendar.DAY_OF_MONTH, -10);
        db.insertRecord(122, 80, day, 1, 70, "ten days ago");
        db.insertRecord(123, 80, "2020-02-29", 2, 70, "leap day");
        db.insertRecord(124, 80, "2020-02-29", 2, 70, "leap day again");

        List<String> asc = rows(db.getAllRecordByAsc());
        // Oldest date first, and within a date by time category: 121 (time 1) comes before 120
        // (time 2). The two equal leap-day rows stay in insertion order.
        assertEquals(Arrays.asList("123", "124", "122", "121", "120"), highs(asc));
        assertEquals("123 80 2020-02-29 2 70 leap day", asc.get(0));
        // With time -1 no time filter applies, and true gives the exact reverse of the ascending
        // order.
        assertEquals(Arrays.asList("120", "121", "122", "124", "123"), highs(rows(db.getRecord(-1, DBAdapter.ALLTIME, true))));
        // Only time 1 is kept, and false lists oldest first: ten days ago, then today.
        assertEquals(Arrays.asList("122", "121"), highs(rows(db.getRecord(1, DBAdapter.ALLTIME, false))));
        // The period is given in the quoted form the filter takes; seven days keeps today's two
        // readings.
        assertEquals(Arrays.asList("121", "120"), highs(rows(db.getRecord(-1, "'-7 days'", false))));
        // One month back with time 2 leaves only today's 120; the leap-day rows are too old.
        assertEquals(Arrays.asList("120"), highs(rows(db.getRecord(2, "'-1 month'", true))));
        // Without a period, every time-2 reading is returned, newest first.
        assertEquals(Arrays.asList("120", "124", "123"), highs(rows(db.getRecord(2))));
        db.close();
    }

    @Test
    public void storesDatesInLatinDigitsInAnyLocale() {
        Locale before = Locale.getDefault();
        // The default locale is switched to fa, whose number formatting may use other digits; the
        // finally block restores it so later tests are unaffected.
        Locale.setDefault(new Locale("fa"));
        try {
            DBAdapter db = new DBAdapter(context).open();
            Calendar day = Calendar.getInstance();
            // Calendar months start at 0, so month 4 is stored as 2024-05-06 and month 0 below as
            // 2025-01-09.
            day.set(2024, 4, 6);
            long id = db.insertRecord(120, 80, day, 1, 70, "");
            assertEquals("120 80 2024-05-06 1 70 ", rows(db.getRecord(1, "'-100 years'", true)).get(0));
            day.set(2025, 0, 9);
            db.updateRecord(id, 120, 80, day, 1, 70, "");
            assertEquals("120 80 2025-01-09 1 70 ", rows(db.getRecord(1, "'-100 years'", true)).get(0));
            db.close();
        } finally {
            Locale.setDefault(before);
        }
    }

    static List<String> highs(List<String> rows) {
        List<String> highs = new ArrayList<>();
        for (String row : rows) {
            // The first token is the systolic value because rows() starts at column 1.
            highs.add(row.split(" ")[0]);
        }
        return highs;
    }

    @Test
    public void writesReportWhetherARowChangedAndStoreNoPulseAsNull() {
        DBAdapter db = new DBAdapter(context).open();
        // On an empty table nothing is deleted, so the result is false.
        assertFalse(db.deleteAllRecords());
        long id = db.insertRecord(120, 80, Calendar.getInstance(), 1, 0, "");
        long other = db.insertRecord(125, 85, "2024-05-06", 1, 0, "");
        // Pulse 0 is stored as NULL. Newest first, the second row is the 2024 reading.
        assertEquals(Arrays.asList("125 85 2024-05-06 1 null "), rows(db.getRecord(1)).subList(1, 2));

        assertTrue(db.updateRecord(id, 130, 90, Calendar.getInstance(), 2, 75, "x"));
        // The updated row now has today's date, so it is the last record.
        assertTrue(rows(db.getLastRecord()).get(0).endsWith(" 2 75 x"));
        assertTrue(db.updateRecord(id, 130, 90, Calendar.getInstance(), 2, 0, "x"));
        assertTrue(rows(db.getLastRecord()).get(0).endsWith(" 2 null x"));
        // An id that no row has updates nothing and returns false.
        assertFalse(db.updateRecord(other + 1, 130, 90, Calendar.getInstance(), 2, 0, ""));

        assertTrue(db.deleteRecord(other));
        // A second delete of the same id finds no row.
        assertFalse(db.deleteRecord(other));
        assertTrue(db.deleteAllRecords());
        assertEquals(0, rows(db.getAllRecordByDesc()).size());
        db.close();
    }
}
