/*
 * Lets the user type a text note and pick its background from a nine-color palette, then returns
 * the trimmed text and the chosen color to the calling activity. onCreate sets up the views, a
 * creation timestamp and the note font. onColorMenuClick cross-fades the note background and
 * records the choice in noteColor. nextButtonClick reads noteColor, turns it into six hex digits
 * and puts both values into the result intent. Every exit path hides the soft keyboard first.
 */
package cnc.image.editor.note;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import unnamed.ColorResIds;
import unnamed.DebugLog;
import unnamed.LayoutIds;
import unnamed.StringIds;
import unnamed.ViewIds;

public class EditNoteActivity extends Activity {
	private LinearLayout noteLayout;
	private EditText editText;
	private TextView timeTextView;
	/**
	 * Holds the color the user last picked, as an ARGB int. onCreate replaces this initializer
	 * with palette color 1, and nextButtonClick reads it to build the result.
	 */
	private int noteColor = 0xfff38d;
	@Override
	protected void onCreate(Bundle bundle) {
		// Window features must be requested before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		setContentView(LayoutIds.edit_note);
		noteLayout = (LinearLayout)findViewById(ViewIds.noteLayout);
		editText = (EditText)findViewById(ViewIds.editText);
		timeTextView = (TextView)findViewById(ViewIds.timeTextView);
		noteColor = getResources().getColor(ColorResIds.photo_editor_note_color1);
		Date date=new Date();
		// Formatted in the device locale and shown once at creation. The timestamp is not returned
		// with the result.
		String timeStamp=date.toLocaleString();
		timeTextView.setText(timeStamp);
		
		// Loads assets/fonts/RobotoSlabRegular.ttf through loadTypeface and applies it only to the
		// note input.
		Typeface tf = loadTypeface("RobotoSlabRegular.ttf");
		editText.setTypeface(tf);
	}
		
	public Typeface loadTypeface(String assetName) {
		// Asset names are relative to the fonts folder, e.g. "a.ttf" becomes "fonts/a.ttf".
		String fontName = "fonts/".concat(assetName);
		return Typeface.createFromAsset(getAssets(), fontName);
	}
	
	public void nextButtonClick(View v) {
		hideKeyboard(editText);
		// Because the text is trimmed, input made only of spaces or newlines counts as empty. The
		// user then sees a toast and the activity stays open.
		String str = editText.getText().toString().trim();
		if (str == null || str.length() == 0) {
			Toast.makeText(this, getString(StringIds.photo_editor_note_is_empty), Toast.LENGTH_SHORT).show();
		} else {
			// Store text note
			Intent intent = new Intent();
			// The caller receives exactly six lowercase hex digits with no alpha. For example,
			// 0xFF00FF00 gives "ff00ff00" (8 characters), which is cut to its last six, "00ff00".
			// A value of 0xABCD gives "abcd", which is padded to "00abcd". The loop bound is
			// computed from the unchanged string, so it appends exactly the missing zeros.
			String color = Integer.toHexString(noteColor);
			StringBuilder sb = new StringBuilder();
			if (color.length() < 6) {
				for (int i=0;i<6-color.length();i++) {
					sb.append('0');
				}
				color = sb.append(color).toString();
			} else if (color.length() > 6) {
				color = color.substring(color.length() - 6);
			}
			// The result keys are "colorNote" and "textNote". The text is trimmed again here, so
			// it matches the string that passed the empty check.
			intent.putExtra("colorNote", color);
			intent.putExtra("textNote", editText.getText().toString().trim());
			setResult(Activity.RESULT_OK, intent);
			// Logs the untrimmed text, which can differ from the value returned.
			DebugLog.log("EditNoteActivity.finish", "color=" + color + ", text=" + editText.getText().toString());
			finish();
		}
	}
	
	public void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Uses the given view's window token with flags 0 to close the soft keyboard for that
		// window.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	/**
	 * Finishes without calling setResult, so the caller gets RESULT_CANCELED and no extras.
	 */
	public void backButtonClick(View v) {
		hideKeyboard(editText);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// The keyboard is hidden before the default back handling finishes the activity.
		hideKeyboard(editText);
		super.onBackPressed();
	}
	
	public void onColorMenuClick(View v) {
		int id = v.getId();
		// The palette is read from resources on every click. A change in those resources therefore
		// applies on the next tap.
		int color1 = getResources().getColor(ColorResIds.photo_editor_note_color1);
		int color2 = getResources().getColor(ColorResIds.photo_editor_note_color2);
		int color3 = getResources().getColor(ColorResIds.photo_editor_note_color3);
		int color4 = getResources().getColor(ColorResIds.photo_editor_note_color4);
		int color5 = getResources().getColor(ColorResIds.photo_editor_note_color5);
		int color6 = getResources().getColor(ColorResIds.photo_editor_note_color6);
		int color7 = getResources().getColor(ColorResIds.photo_editor_note_color7);
		int color8 = getResources().getColor(ColorResIds.photo_editor_note_color8);
		int color9 = getResources().getColor(ColorResIds.photo_editor_note_color9);
		
		// Captured before any branch updates noteColor, so each transition starts from the
		// previous color.
		ColorDrawable colorPrevious = new ColorDrawable(noteColor);
		
		// Each branch is the same except for its palette entry. A click on color3ImageView, for
		// example, fades from the old color to color3 over 600 ms and stores color3. An id that
		// matches no branch leaves the background and noteColor unchanged.
		if (id == ViewIds.color1ImageView) {
			ColorDrawable colorNew = new ColorDrawable(color1);
			ColorDrawable[] arraycolor = new ColorDrawable[] {colorPrevious, colorNew};
			TransitionDrawable transitionDrawable = new TransitionDrawable(arraycolor);
			noteLayout.setBackgroundDrawable(transitionDrawable);
			transitionDrawable.startTransition(600);
			noteColor = color1;
		}
		if (id == ViewIds.color2ImageView) {
			ColorDrawable colorNew = new ColorDrawable(color2);
			ColorDrawable[] arraycolor = new ColorDrawable[] {colorPrevious, colorNew};
			TransitionDrawable transitionDrawable = new TransitionDrawable(arraycolor);
			noteLayout.setBackgroundDrawable(transitionDrawable);
			transitionDrawable.startTransition(600);
			noteColor = color2;
		}
		if (id == ViewIds.color3ImageView) {
			ColorDrawable colorNew = new ColorDrawable(color3);
			ColorDrawable[] arraycolor = new ColorDrawable[] {colorPrevious, colorNew};
			TransitionDrawable transitionDrawable = new TransitionDrawable(arraycolor);
			noteLayout.setBackgroundDrawable(transitionDrawable);
			transitionDrawable.startTransition(600);
			noteColor = color3;
		}
		if (id == ViewIds.color4ImageView) {
			ColorDrawable colorNew = new ColorDrawable(color4);
			ColorDrawable[] arraycolor = new ColorDrawable[] {colorPrevious, colorNew};
			TransitionDrawable transitionDrawable = new TransitionDrawable(arraycolor);
			noteLayout.setBackgroundDrawable(transitionDrawable);
			transitionDrawable.startTransition(600);
			noteColor = color4;
		}
		if (id == ViewIds.color5ImageView) {
			ColorDrawable colorNew = new ColorDrawable(color5);
			ColorDrawable[] arraycolor = new ColorDrawable[] {colorPrevious, colorNew};
			TransitionDrawable transitionDrawable = new TransitionDrawable(arraycolor);
			noteLayout.setBackgroundDrawable(transitionDrawable);
			transitionDrawable.startTransition(600);
			noteColor = color5;
		}
		if (id == ViewIds.color6ImageView) {
			ColorDrawable colorNew = new ColorDrawable(color6);
			ColorDrawable[] arraycolor = new ColorDrawable[] {colorPrevious, colorNew};
			TransitionDrawable transitionDrawable = new TransitionDrawable(arraycolor);
			noteLayout.setBackgroundDrawable(transitionDrawable);
			transitionDrawable.startTransition(600);
			noteColor = color6;
		}
		if (id == ViewIds.color7ImageView) {
			ColorDrawable colorNew = new ColorDrawable(color7);
			ColorDrawable[] arraycolor = new ColorDrawable[] {colorPrevious, colorNew};
			TransitionDrawable transitionDrawable = new TransitionDrawable(arraycolor);
			noteLayout.setBackgroundDrawable(transitionDrawable);
			transitionDrawable.startTransition(600);
			noteColor = color7;
		}
		if (id == ViewIds.color8ImageView) {
			ColorDrawable colorNew = new ColorDrawable(color8);
			ColorDrawable[] arraycolor = new ColorDrawable[] {colorPrevious, colorNew};
			TransitionDrawable transitionDrawable = new TransitionDrawable(arraycolor);
			noteLayout.setBackgroundDrawable(transitionDrawable);
			transitionDrawable.startTransition(600);
			noteColor = color8;
		}
		if (id == ViewIds.color9ImageView) {
			ColorDrawable colorNew = new ColorDrawable(color9);
			ColorDrawable[] arraycolor = new ColorDrawable[] {colorPrevious, colorNew};
			TransitionDrawable transitionDrawable = new TransitionDrawable(arraycolor);
			noteLayout.setBackgroundDrawable(transitionDrawable);
			transitionDrawable.startTransition(600);
			noteColor = color9;
		}
		
	}
}
