package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.renvavan.ubox.ServerTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RequestLayerTest extends ServerTestBase {
    /** A request goes RequestManager → Volley → HttpRequestExecutor to the server; its parsed result
     * reaches the listener and its row lands in UboxProvider's users table. */
    @Test
    public void registerLandsInListenerAndProvider() throws Exception {
        Reply reply = register("ann@example.com");
        User2 user = (User2) reply.value;
        assertEquals("ann@example.com", user.getEmail());
        assertTrue(AccessTokenStore.getInstance(RuntimeEnvironment.getApplication()).getAccessToken().length() > 0);
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(UserTable.contentUri, null,
                "_id=?", new String[] {user.getId()}, null);
        assertTrue(c.moveToFirst());
        assertEquals("ann@example.com", c.getString(c.getColumnIndex("email")));
        c.close();
    }
}
