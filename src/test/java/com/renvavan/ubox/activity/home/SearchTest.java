package com.renvavan.ubox.activity.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.timeline.TimelineActivity;

import org.junit.Test;

import unnamed.User2;

public class SearchTest extends FeedTestBase {
    /** A tag search lists the matching tags; typing suggests tags, and a second search from the search bar is sent too. */
    @Test
    public void tagSearchesOneAfterAnother() throws Exception {
        user("Bob");
        String first = uniq("kelp");
        String second = uniq("dune");
        talk(first, "green");
        talk(second, "sand");
        user("Ann");
        SearchActivity a = open(SearchActivity.class, "search_string", first);
        ListView tags = listShowing(a, first);
        AutoCompleteTextView bar = (AutoCompleteTextView) a.findViewById(R.id.etSearch);
        bar.setText(second);
        waitFor(() -> bar.getAdapter() != null && bar.getAdapter().getCount() > 0 && second.equals(bar.getAdapter().getItem(0).toString()));
        a.findViewById(R.id.imgSearch).performClick();
        waitFor(() -> row(tags, second) != null && row(tags, first) == null);
    }

    /** The people tab finds a user by name; tapping the row opens that user's timeline. */
    @Test
    public void peopleSearch() throws Exception {
        String name = uniq("Carla");
        User2 carla = user(name);
        user("Ann");
        SearchActivity a = open(SearchActivity.class, "type", "people", "search_string", name);
        ListView people = (ListView) a.findViewById(R.id.lvSearchPeople);
        waitFor(() -> row(people, name) != null);
        row(people, name).performClick();
        Intent i = assertStarted(a, TimelineActivity.class);
        assertEquals(carla.getId(), i.getStringExtra("user_id"));
    }
}
