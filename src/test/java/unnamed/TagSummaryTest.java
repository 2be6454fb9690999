/*
 * Round-trips a TagSummary from backend JSON through toContentValues into a one-row MatrixCursor
 * and back through the cursor constructor, checking that four fields survive.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.MatrixCursor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagSummaryTest {
    /** A tag summary from the backend's JSON is stored as a row and read back with the talk id kept. */
    @Test
    public void jsonToRowAndBack() throws Exception {
        TagSummary fromJson = new TagSummary(new JSONObject(
                "{\"tag\":\"sea\",\"type\":\"tag\",\"other_num\":3,\"conference_id\":\"c7\",\"first_user\":null}"));
        ContentValues cv = fromJson.toContentValues();
        // The columns are exactly the keys that toContentValues wrote, and the row values are
        // copied in that same order, so the test never names a column itself.
        String[] columns = cv.keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            row[i] = cv.get(columns[i]);
        }
        cursor.addRow(row);
        // A new cursor sits before its first row, and reading there would throw.
        cursor.moveToFirst();
        TagSummary fromRow = new TagSummary(cursor);
        assertEquals("sea", fromRow.tag);
        assertEquals(3, fromRow.otherNum);
        assertEquals("c7", fromRow.conferenceId);
        assertEquals(null, fromRow.firstUser);
    }
}
