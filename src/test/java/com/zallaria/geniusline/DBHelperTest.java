/*
 * Checks DBHelper's operations table. After two inserts there are 2 rows. updateRow(2, "4", "sub")
 * changes level and opType but keeps opVal "3". Deleting id 1 returns 1, and deleting it again
 * returns 0. getAllRows then lists only the level "4" that remains.
 */
package com.zallaria.geniusline;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Before
    public void setUp() throws Exception {
        Play.reset();
    }

    @Test
    public void operationsAreInsertedReadCountedUpdatedDeletedAndListed() {
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        db.insertRow("1", "add", "5");
        db.insertRow("2", "mul", "3");
        assertEquals(2, db.numberOfRows());

        // The second insert is row id 2, so this updates that row.
        db.updateRow(2, "4", "sub");
        try (Cursor row = db.getData(2)) {
            row.moveToFirst();
            assertEquals("4", row.getString(row.getColumnIndex("level")));
            assertEquals("sub", row.getString(row.getColumnIndex("opType")));
            assertEquals("3", row.getString(row.getColumnIndex("opVal")));
        }

        assertEquals(1, (int) db.deleteRow(1));
        // Deleting an id that is already gone affects no rows and returns 0.
        assertEquals(0, (int) db.deleteRow(1));
        assertEquals(Arrays.asList("4"), db.getAllRows());
    }
}
