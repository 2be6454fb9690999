/*
 * Shortens a NoteTextView's text in the background so that, with an ellipsis added, it fits the
 * view's line limit. It stores the result on the view, then passes it to LayoutComputeTask to
 * build the layout.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.Layout;

import com.renvavan.ubox.view.widgets.NoteTextView;

public class EllipsizeTextTask extends AsyncTask {
    final NoteTextView textView;

    private EllipsizeTextTask(NoteTextView textView) {
        this.textView = textView;
    }

    public EllipsizeTextTask(NoteTextView textView, EllipsizeTextTask ignored) {
        this(textView);
    }

    protected String ellipsizeText(String... textArray) {
        String text = textArray[0];
        // The ellipsis is appended before measuring, so the line count includes the space it will
        // take.
        Layout layout = NoteTextView.createLayout(this.textView, new StringBuilder(String.valueOf(text)).append("\u2026").toString());
        int maxLine = NoteTextView.getMaxLineCount(this.textView);
        if(layout.getLineCount() > maxLine && maxLine > 1) {
            // Character offset just after the last allowed line; with maxLine 3 it is the end of
            // the third line.
            int endPos = layout.getLineEnd(maxLine - 1);
            String s = text.substring(0, endPos).trim();
            // 32 is the space character; the cut falls back to the last word boundary unless there
            // is no space after index 0.
            int lastSpace = s.lastIndexOf(32);
            if(lastSpace > 0) {
                s = s.substring(0, lastSpace);
            }
            s = NoteTextView.getTrimPattern(this.textView).matcher(s).replaceFirst("");
            text = new StringBuilder(String.valueOf(s)).append("\u2026").toString();
        }
        // Marked ellipsized even when the text fit and was kept whole.
        NoteTextView.setEllipsized(this.textView, true);
        NoteTextView.setEllipsizedText(this.textView, text);
        return text;
    }

    protected Object doInBackground(Object... params) {
        return ellipsizeText((String[])params);
    }

    protected void onPostExecute(Object result) {
        updateText((String)result);
    }

    protected void updateText(String result) {
        (new LayoutComputeTask(textView, null)).execute(new String[]{NoteTextView.getEllipsizedText(textView)});
    }
}
