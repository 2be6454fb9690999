/*
 * getText rewrites mentions into tappable @names, which changes the text's length.
 * applyAvatarImages leaves its input unchanged and only draws mentions as labels. Both end in
 * applyEmoticons, which covers each known emoticon code with its drawable.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.text.util.Linkify;
import android.view.View;

import com.renvavan.ubox.activity.timeline.TimelineActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formats talk text: mentions "@{id: X, name: Y, avatar_thumb: Z}" (group 1 the id, 2 the name),
 * emoticon codes "[emo_NNN]" and web links.
 */
public class RichTextFormatter {
	/**
	 * Group 3, the avatar, is matched but not read here.
	 */
	public static final Pattern MENTION_PATTERN = Pattern
			.compile("@\\{id: ([^,}]*)(?:, name: ([^,}]*))?(?:, avatar_thumb: ([^}]*))?\\}");
	public static final Pattern EMOTICON_PATTERN = Pattern.compile("\\[emo_(\\d{3})\\]");

	private BaseActivity activity;
	private SpannableStringBuilder text;

	public RichTextFormatter(BaseActivity activity, SpannableStringBuilder text) {
		this.activity = activity;
		this.text = text;
	}

	/** The text with each mention shown as a tappable "@name" that opens the user's timeline. */
	public CharSequence getText() {
		Linkify.addLinks(text, Linkify.WEB_URLS);
		// Matched on a string snapshot, so later offsets shift as earlier mentions shrink.
		Matcher m = MENTION_PATTERN.matcher(text.toString());
		int shift = 0;
		while (m.find()) {
			final String id = m.group(1);
			// Without a name, the id itself becomes the label.
			String label = "@" + (m.group(2) != null ? m.group(2) : id);
			int start = m.start() - shift;
			text.replace(start, m.end() - shift, label);
			// For example, "@{id: 7, name: Ann}" (19 chars) becomes "@Ann" (4), adding 15 to shift
			// for later matches.
			shift += m.end() - m.start() - label.length();
			text.setSpan(new TagClickableSpan(activity, label) {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(activity, TimelineActivity.class);
					intent.putExtra("user_id", id);
					activity.startActivity(intent);
				}
			}, start, start + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Emoticons are matched on the rewritten text, so their offsets already fit it.
		return applyEmoticons(text);
	}

	/** For input fields: each mention is drawn as "@name" and each emoticon code as its icon. */
	public CharSequence applyAvatarImages(SpannableStringBuilder input) {
		Matcher m = MENTION_PATTERN.matcher(input.toString());
		while (m.find()) {
			final String label = "@" + m.group(2);
			input.setSpan(new ReplacementSpan() {
				@Override
				public int getSize(Paint paint, CharSequence s, int start, int end, Paint.FontMetricsInt fm) {
					// The reported width is the label's, not the hidden raw mention's.
					return (int) paint.measureText(label);
				}

				@Override
				public void draw(Canvas canvas, CharSequence s, int start, int end, float x, int top, int y, int bottom,
						Paint paint) {
					canvas.drawText(label, x, y, paint);
				}
			}, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return applyEmoticons(input);
	}

	private CharSequence applyEmoticons(SpannableStringBuilder input) {
		Matcher m = EMOTICON_PATTERN.matcher(input.toString());
		while (m.find()) {
			int resId = activity.getResources().getIdentifier("img_icon_emo_" + m.group(1), "drawable",
					activity.getPackageName());
			// getIdentifier returns 0 for a code with no drawable, which then stays plain text.
			if (resId != 0) {
				input.setSpan(new ImageSpan(activity, resId), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return input;
	}
}
