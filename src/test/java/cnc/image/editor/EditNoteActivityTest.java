/*
 * Builds the note editor with no intent extras, sets text directly on its field, and taps a colour
 * and Next. It then reads the result code, the intent extras and the latest toast.
 */
package cnc.image.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cnc.image.editor.note.EditNoteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.StringIds;
import unnamed.ViewIds;

/** The note editor: text and one of nine colours back to the caller. */
public class EditNoteActivityTest extends EditorTestBase {
    @Test
    public void noteReturnsItsTrimmedTextAndTheChosenColour() throws Exception {
        EditNoteActivity note = Robolectric.buildActivity(EditNoteActivity.class).setup().get();
        ((EditText) note.findViewById(ViewIds.editText)).setText("  buy milk \n");
        click(note, ViewIds.color3ImageView);
        click(note, ViewIds.nextImageButton);
        assertTrue(note.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(note).getResultCode());
        Intent result = shadowOf(note).getResultIntent();
        // The leading spaces and the trailing space and newline must be stripped from the returned
        // text.
        assertEquals("buy milk", result.getStringExtra("textNote"));
        // The colour comes back as six hex digits with no leading #.
        assertEquals("d81b60", result.getStringExtra("colorNote"));
    }

    @Test
    public void emptyNoteStaysOpenAndBackReturnsNothing() throws Exception {
        EditNoteActivity note = Robolectric.buildActivity(EditNoteActivity.class).setup().get();
        ((EditText) note.findViewById(ViewIds.editText)).setText("   ");
        // Whitespace alone counts as empty: Next shows the empty-note toast and leaves the screen
        // open.
        click(note, ViewIds.nextImageButton);
        assertFalse(note.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(StringIds.photo_editor_note_is_empty), ShadowToast.getTextOfLatestToast());
        // Back then finishes with RESULT_CANCELED and no note.
        click(note, ViewIds.backImageButton);
        assertTrue(note.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(note).getResultCode());
    }
}
