/*
 * Robolectric tests for two data-layer pieces. TimeFormatter turns UTC ISO timestamps into
 * relative labels, and DatabaseHelper upgrades an old schema in place. The upgrade test first
 * builds a current database and strips it back to an older shape. It then marks that database as
 * version 4, closes it and opens it again, so the helper's upgrade path runs on real data.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateUtils;

import com.renvavan.ubox.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /** Each age band gets its own label: seconds, hours, then date and clock. */
    @Test
    public void relativeTimesByAge() {
        Context context = RuntimeEnvironment.getApplication();
        TimeFormatter formatter = new TimeFormatter();
        // The formatter reads timestamps in this pattern at UTC, so each test instant is written
        // the same way, without milliseconds.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        assertEquals(context.getString(R.string.a_few_seconds_ago),
                formatter.toRelativeTime(iso.format(new Date(now - 10 * DateUtils.SECOND_IN_MILLIS)), context));
        // Only the trimmed text is compared, so any padding around the label does not matter.
        assertEquals("3 hours ago",
                formatter.toRelativeTime(iso.format(new Date(now - 3 * DateUtils.HOUR_IN_MILLIS)), context).trim());
        // The ISO string drops milliseconds, so the formatter sees whole seconds. Rounding here
        // lets DateUtils build the expected label from that same instant; for example, a time
        // ending in 123 ms becomes one ending in 000.
        long monthAgo = (now - 30 * DateUtils.DAY_IN_MILLIS) / 1000 * 1000;
        String month = formatter.toRelativeTime(iso.format(new Date(monthAgo)), context);
        // For this age the label is the DateUtils span followed by ", " and more text, so only
        // that prefix is checked.
        assertTrue(month, month.startsWith(DateUtils.getRelativeTimeSpanString(context, monthAgo, false) + ", "));
    }

    /** A version 4 database is brought to version 8 in place: its rows stay and every later table and
     * column appears. */
    @Test
    public void upgradeFromVersion4() {
        Context context = RuntimeEnvironment.getApplication();
        String[] tables = {"common_tags_two_user", "users_like_object", "notification_public", "talk_notification_state",
                "notification_private", "talk_room_activity_log", "notification_tag", "private_chat_two_user",
                "start_suggest_people", "stream"};
        String later = "talks.like_summary_user_name talks.like_summary_user_id talks.like_summary_total_users talks.note"
                + " talks.note_bg posts.note posts.note_bg home_talks.note home_talks.notebg users.has_password"
                + " users.total_followings users.is_new";
        // Adds the ten popular columns, note_talk_room_1 to _5 and notebg_talk_room_1 to _5, on
        // top of the fixed list.
        for (int i = 1; i <= 5; i++) {
            later += " popular.note_talk_room_" + i + " popular.notebg_talk_room_" + i;
        }
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Dropping the later tables and columns rolls the fresh schema back to what the test
        // treats as version 4.
        for (String table : tables) {
            db.execSQL("DROP TABLE " + table);
        }
        for (String column : later.split(" ")) {
            // Each entry is "table.column", so the split gives the table in tc[0] and the column
            // in tc[1].
            String[] tc = column.split("\\.");
            db.execSQL("ALTER TABLE " + tc[0] + " DROP COLUMN " + tc[1]);
        }
        // A row written before the upgrade is checked again after it, to show the upgrade keeps
        // data instead of rebuilding tables.
        db.execSQL("INSERT INTO users (_id, email) VALUES ('u1', 'old@example.com')");
        // Setting the stored version below the helper's own version and closing means the next
        // open runs the upgrade from 4.
        db.setVersion(4);
        helper.close();

        db = new DatabaseHelper(context).getWritableDatabase();
        assertEquals(8, db.getVersion());
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "users", "email='old@example.com'"));
        for (String table : tables) {
            // queryNumEntries fails on a table that does not exist, so an empty count shows each
            // table was recreated.
            assertEquals(0, DatabaseUtils.queryNumEntries(db, table));
        }
        for (String column : later.split(" ")) {
            String[] tc = column.split("\\.");
            // The query throws if the column is missing, so opening and closing the cursor is the
            // check itself.
            db.rawQuery("SELECT " + tc[1] + " FROM " + tc[0], null).close();
        }
        db.close();
    }
}
