/*
 * Groups the view references for one chat row, along with that row's message and tag string, so an
 * adapter can rebind a recycled row without looking each view up again. Every field is
 * package-private and stays null until the owning adapter assigns it.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cnc.image.editor.custom.FakeWaveformView;

import com.renvavan.ubox.view.widgets.CircleProgress;

public class ChatItemViewHolder {
	
	ImageView avatarImage;
	
	TextView nameText;
	
	TextView timeText;

	TextView footerText;
	
	View contentView;
	
	TextView bodyText;
	
	RelativeLayout mediaLayout;
	
	ImageView thumbnailImage;
	
	ImageView playIcon;
	
	TextView durationText;
	
	TextView sizeText;
	
	ImageView stateIcon;
	
	ImageView resendIcon;
	
	RelativeLayout voiceLayout;
	
	CircleProgress voiceProgress;
	
	ImageView voicePlayIcon;
	
	RelativeLayout stickerLayout;
	
	TextView stickerText;
	
	TextView readText;
	
	TextView dateText;
	
	TextView unreadText;
	
	TextView replyText;
	
	TextView extraText;
	
	TextView linkText;
	
	View divider;
	
	String messageTag;
	
	TalkPost message;
	
	FakeWaveformView waveform;
	
	View touchArea;
	
	CircleProgress uploadProgress;
	
	/**
	 * The adapter that created this holder; it is final, so it stays fixed for the holder's
	 * lifetime.
	 */
	final TalkRoomAdapter owner;
	
	public ChatItemViewHolder(TalkRoomAdapter owner) {
		
		this.owner = owner;
	}
}
