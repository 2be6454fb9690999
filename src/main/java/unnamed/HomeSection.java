/*
 * Holds one home-screen section loaded from a cursor. The section's type number decides whether it
 * holds a PopularTags built from the cursor or a list of HomeTalk rows.
 */
package unnamed;

import android.database.Cursor;

import java.util.ArrayList;

public class HomeSection {

    private int type;
    private ArrayList<HomeTalk> talks;
    private PopularTags tags;

    public HomeSection(Cursor cursor, int type) {
        this.type = type;

        // A null or empty cursor leaves both tags and talks null, so callers must expect null and
        // not an empty list.
        if (cursor != null && cursor.moveToFirst()) {

            // sections 0, 4 and 6 hold tags, every other section holds talks
            if (type == 0) {
                tags = new PopularTags(cursor, "common_tags");
            }
            else if(type == 4) {
                tags = new PopularTags(cursor, "news_trending");
            }
            else if(type == 6) {
                tags = new PopularTags(cursor, "start_suggest_follow_tags");
            }
            else {
                talks = new ArrayList<HomeTalk>();
                // A do-while is used because moveToFirst has already placed the cursor on the
                // first row. Each pass builds a HomeTalk from the current row until moveToNext
                // finds no more rows.
                do {
                    HomeTalk talk = new HomeTalk(cursor);
                    talks.add(talk);

                } while (cursor.moveToNext());
            }

        }

    }

    public int getType() {
        return type;
    }

    public ArrayList<HomeTalk> getTalks() {
        return talks;
    }

    public PopularTags getTags() {
        return tags;
    }
}
