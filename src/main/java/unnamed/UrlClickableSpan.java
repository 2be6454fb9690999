/*
 * Clickable text span that opens its URL through a VIEW intent started from the given context; the
 * text is drawn in the link colour without an underline.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class UrlClickableSpan extends ClickableSpan {
    private Context context;
    private String url;
	final StartLoginRegisterActivity owner;

    public UrlClickableSpan(StartLoginRegisterActivity owner, Context context, String url) {
    	this.owner = owner;
        this.context = context;
        this.url = url;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        // Only context is used to start the intent; owner is stored but never read here.
        context.startActivity(viewIntent);
    }
}
