/*
 * Clickable span for a tag, drawn in the link colour without underline; a click with a non-empty
 * tag opens TagTopicAndLocationActivity, passing type "tag" and the tag as extras.
 */
package unnamed;

import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.renvavan.ubox.activity.home.TagTopicAndLocationActivity;

public class TagClickableSpan extends ClickableSpan {

    private BaseActivity activity;
    private String tag;

    public TagClickableSpan(BaseActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    public void updateDrawState(TextPaint tp) {
        // Keeps the link colour but turns the underline off.
        tp.setColor(tp.linkColor);
        tp.setUnderlineText(false);
    }

    public void onClick(View widget) {
        // A null or empty tag makes the click do nothing.
        if (!TextUtils.isEmpty(tag)) {
            Intent intent = new Intent(activity, TagTopicAndLocationActivity.class);
            intent.putExtra("type", "tag");
            intent.putExtra("tag", tag);
            activity.startActivity(intent);
        }
    }

}
