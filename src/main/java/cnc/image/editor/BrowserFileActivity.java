/*
 * Lets the user browse folders under external storage and pick an .mp3 file to clip. onCreate
 * builds the list view and adapter, then opens the storage root. Taps and the back key both call
 * openPath, which refills the shared fileNames list in place. Picking a file hands its path to
 * ClipMusicFileActivity. Backing out of the root notifies VoiceCaptionActivity's instance.
 */
package cnc.image.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.FileListAdapter;
import unnamed.LayoutIds;
import unnamed.ViewIds;

public class BrowserFileActivity extends Activity{
	
	private ListView fileListView;
	private TextView pathText;
	/**
	 * Evaluated once, when the class loads; onBackPressed compares currentPath against it to
	 * decide between going up and closing.
	 */
	private static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	private String currentPath = rootPath;
	private FileListAdapter fileAdapter;
	/**
	 * The adapter displays this exact list, so openPath must clear and refill it rather than
	 * replace it.
	 */
	List<String> fileNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.browse_file_layout);
		pathText = (TextView) findViewById(ViewIds.pathTextView);
		fileListView = (ListView) findViewById(ViewIds.listView);
		fileListView.setOnItemClickListener(itemClickListener);
		fileAdapter = new FileListAdapter(this, LayoutIds.browse_file_layout, fileNames);
		fileListView.setAdapter(fileAdapter);
		// This runs after setAdapter because openPath calls notifyDataSetChanged on fileAdapter.
		openPath(currentPath);
	}

	OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes fileNames, which holds absolute paths, so the entry can be
			// opened directly.
			String path = fileNames.get(position);
			openPath(path);
		}
	};

	/** Lists a directory (folders first, then .mp3 files) or opens a chosen file in the clip screen. **/
	final void openPath(String path) {
		
		File file = new File(path);
		// Any non-directory, including a path that does not exist, is treated as a chosen file;
		// finish() drops the browser from the back stack.
		if (!file.isDirectory()) {
			Intent intent = new Intent(this, ClipMusicFileActivity.class);
			intent.putExtra("musicFilePath", path);
			startActivity(intent);
			this.finish();
		} else {
			pathText.setText(path);
			currentPath = path;
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				List<String> dirs = new ArrayList<String>();
				List<String> mp3s = new ArrayList<String>();

				// listFiles returns null for an unreadable folder, and the list is then shown
				// empty.
				if (files != null) {
					for (File f : files) {
						if (f.isDirectory()) {
							dirs.add(f.getAbsolutePath());						}
						else {
							// The match is case-sensitive, so a name ending in ".MP3" is left out.
							if (f.getPath().endsWith(".mp3")) {

								mp3s.add(f.getAbsolutePath());
							}
						}
					}
				}
				
				fileNames.clear();
				for (String dir : dirs) {
					fileNames.add(dir);
				}
				for (String mp3 : mp3s) {
					fileNames.add(mp3);
				}
			}
			fileAdapter.notifyDataSetChanged();
		}
	}
	/** Goes up one directory; at the root, notifies the voice caption screen and closes. **/
	@Override
	public void onBackPressed() {
		if (!currentPath.equals(rootPath)) {
			openPath(new File(currentPath).getParent());
		} else {
			// Requires VoiceCaptionActivity.getInstance() to be non-null at this point.
			VoiceCaptionActivity.getInstance().onActivityResult(0, 0, new Intent());
			super.onBackPressed();
		}
	}
}
