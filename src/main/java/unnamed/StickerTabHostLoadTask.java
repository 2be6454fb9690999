/*
 * Fetches the sticker list for the creation screen on a background thread, then shows the sticker
 * pager on the UI thread, both through static accessors on the activity.
 */
package unnamed;

import android.os.AsyncTask;

import com.renvavan.ubox.activity.talkroom.CreateTalkStickerTabHostActivity;

public class StickerTabHostLoadTask extends AsyncTask<Void, Void, Void>{
	
	final CreateTalkStickerTabHostActivity activity;

	@Override
	protected void onPreExecute() {}
	
	@Override
	protected Void doInBackground(Void... params) {
		return loadStickers(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		showResult(result);
	}

	protected Void loadStickers(Void... params) {
		CreateTalkStickerTabHostActivity.fetchStickerListFrom(activity);
		return null;
	}
	
	protected void showResult(Void result){
		CreateTalkStickerTabHostActivity.showStickerPagerFrom(activity);
	}

	private StickerTabHostLoadTask(CreateTalkStickerTabHostActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Only the activity is kept; the second argument is ignored and the private constructor does
	 * the work.
	 */
	public StickerTabHostLoadTask(CreateTalkStickerTabHostActivity activity,
			StickerTabHostLoadTask stickertabhostloadtask) {
		this(activity);
	}
}
