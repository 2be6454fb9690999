/*
 * Builds a text Layout for a NoteTextView in the background, then stores it on the view on the UI
 * thread and asks for a redraw.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.Layout;

import com.renvavan.ubox.view.widgets.NoteTextView;

public class LayoutComputeTask extends AsyncTask {
    final NoteTextView textView;

    private LayoutComputeTask(NoteTextView textView) {
        this.textView = textView;
    }

    public LayoutComputeTask(NoteTextView textView, LayoutComputeTask ignored) {
        this(textView);
    }

    protected Layout computeLayout(String... textArray) {
        // Only the first string is used.
        return NoteTextView.createLayout(this.textView, textArray[0]);
    }

    protected Object doInBackground(Object... params) {
        return computeLayout((String[])params);
    }

    protected void onPostExecute(Object result) {
        applyLayout((Layout)result);
    }

    protected void applyLayout(Layout result) {
        NoteTextView.setTextLayout(this.textView, result);
        // Schedules a redraw so the new layout is drawn.
        this.textView.postInvalidate();
    }
}
