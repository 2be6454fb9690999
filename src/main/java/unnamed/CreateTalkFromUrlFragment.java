/*
 * Lets the user browse to a web page in an embedded WebView, pick one of its images, and pass the
 * choice on to CreateTalkActivity. While a page loads, injected JavaScript sends the page markup
 * to a JavaScript interface built with this fragment, and onMessage keeps the latest markup in
 * pageHtml. Pressing Done does one of two things: for youtube.com URLs it starts
 * YoutubeInfoFetcher for a video thumbnail, and for other pages it starts PageImageFetcher to pull
 * image links out of pageHtml. Results reach the grid through processImages or addImages, with the
 * built-in default images as the fallback. The shared cancelled flag is set false only on Done,
 * and it decides whether background results are still delivered; onBundleReceived then copies the
 * chosen image and starts the next activity.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.createtalk.CreateTalkActivity;
import com.renvavan.ubox.utils.createtalk.MyJavaScriptInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.FrameLayout;
import org.holoeverywhere.widget.GridView;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ProgressBar;

public class CreateTalkFromUrlFragment extends BaseListFragment implements
		OnClickListener, MessageListener, BundleReceiver {
	/**
	 * Log tag, also used by PageImageFetcher and YoutubeInfoFetcher for their error logs.
	 */
	static final String TAG = CreateTalkFromUrlFragment.class.getSimpleName();
	/**
	 * Intent extras read from the host activity in onCreateView and passed unchanged to
	 * CreateTalkActivity in onBundleReceived.
	 */
	private String topicTag, locationTag, friendId, friendAvatar;
	/**
	 * Fallback image URLs offered by showDefaultImages when no page or video image could be
	 * collected; each becomes a grid item titled with the current page title.
	 */
	private static final String[] default_imageUrls = {
			"http://cdn.example/1368080383-4e9ad849-acce-466e-9321-545763d861f5.png",
			"http://cdn.example/1368085008-803bd16a-1fe9-4bff-9f7e-8e557478fc5e.png",
			"http://cdn.example/1368080116-0c72d453-165c-4f13-83f5-504aa052c5d0.png",
			"http://cdn.example/1368080201-4d29ce6e-348b-4ead-98e1-f3af56a84337.png",
			"http://cdn.example/1368080242-4694232b-fd11-4da4-a645-ec0447ec4e65.png",
			"http://cdn.example/1368080305-3b78ca9c-f38f-455d-91c3-2b638c22fefc.png",
			"http://cdn.example/1368080305-5014942c-4c60-45ae-96b9-ebe4fcb17296.png",
			"http://cdn.example/1368080382-d83bcec9-2f8b-4835-bc6a-8b1fec78b559.png",
			"http://cdn.example/1368080565-5813f171-75a4-450c-b30f-8dee7c0488f6.png",
			"http://cdn.example/1368080565-0b108241-186e-40c7-930d-2e9ed33a1876.png",
			"http://cdn.example/1368080624-f867f332-12e9-4525-bb35-e118e6d2b6aa.png",
			"http://cdn.example/1368080624-82ab9ad0-3500-4bac-88b7-a9e0c427a32c.png",
			"http://cdn.example/1368080624-9f42d63b-252e-43f8-8a1d-3432d3c11760.png",
			"http://cdn.example/1368080695-8583816e-4d72-4670-8638-18712b188625.png",
			"http://cdn.example/1368080695-5e7908dc-1904-4202-a1ad-3e830dda5d5b.png",
			"http://cdn.example/1368080695-7823f2e2-2519-484b-ba8a-a5c14d672081.png",
			"http://cdn.example/1368080781-518b0da3-84b7-447e-aeb0-3b2d9f8ed18b.png",
			"http://cdn.example/1368080781-c3bba2a9-72d1-4bd2-80c1-d7272e421be6.png",
			"http://cdn.example/1368080781-da0b0760-729b-4691-b481-582dc5ffb8c2.png",
			"http://cdn.example/1368081085-83c992f7-0229-4318-b104-f7e74be6b47a.png",
			"http://cdn.example/1368080893-03224523-2513-488d-825b-a302f6454c80.png",
			"http://cdn.example/1368080893-dd25cd73-2080-4a7b-93ba-1ea1756c338f.png",
			"http://cdn.example/1368080893-b0ba6a86-4bc6-496f-a0c0-de5f84241192.png",
			"http://cdn.example/1368080894-cd481e15-986b-46dd-b4c9-ce286699f78d.png",
			"http://cdn.example/1368080894-aefc8dc2-93ba-404f-a769-fb04c4389d34.png",
			"http://cdn.example/1368080894-93bbf010-1d20-4daf-9493-f695881a4145.png",
			"http://cdn.example/1368515907-38e2150d-f8c1-4463-9065-7ceed0a21dbe.png",
			"http://cdn.example/1369393844-56893a2c-e858-4060-9d65-ef0f5482a35d.png" };
	/**
	 * Content type and charset for the empty document loaded in onPause.
	 */
	private String mimeType = "text/html";
	private String encoding = "utf-8";
	private RelativeLayout discardLayout;
	private FrameLayout pickImageLayout;
	private LinearLayout pasteClipboardLayout;
	/**
	 * pageTitle is written by both fetchers and by onBundleReceived; pageHtml holds the latest
	 * markup from onMessage and is emptied by submitAddress; pageUrlBase is set by
	 * PageImageFetcher and prefixed to root-relative image paths.
	 */
	String pageTitle, pageHtml, pageUrlBase;
	WebView webView;
	private EditText addressField;
	private ImageView backButton, forwardButton, goButton,
			cancelChooseImageButton, cancelClipboardButton;
	ImageView reloadButton;
	private Button doneButton;
	ProgressBar progressBar;
	private GridView imageGrid;
	private View rootView, notFoundHeader;
	ImageGridAdapter imageAdapter;
	private ProgressDialog loadingDialog;
	ArrayList<SelectOption> imageItems = new ArrayList<SelectOption>();
	LinearLayout clipboardLayout;
	View clipboardDivider;
	/**
	 * totalImageCount is set by processImages to the number of images handed to the load tasks;
	 * both counters are reset to zero on Done.
	 */
	int totalImageCount = 0, loadedImageCount = 0;
	/**
	 * pageLoaded follows WebChromeClient progress (true only at 100) and gates the markup capture
	 * in onLoadResource; cancelled tells background fetchers whether their results may still be
	 * delivered.
	 */
	boolean pageLoaded, cancelled;

	/**
	 * Find views by ID
	 */
	private void bindViews() {
		// Must run before setupViews, which attaches listeners to every field assigned here.
		cancelClipboardButton = (ImageView) rootView
				.findViewById(R.id.imgCancelClipboard);
		reloadButton = (ImageView) rootView.findViewById(R.id.imgReload);
		backButton = (ImageView) rootView.findViewById(R.id.imgBack);
		forwardButton = (ImageView) rootView.findViewById(R.id.imgForward);
		goButton = (ImageView) rootView.findViewById(R.id.imgGo);
		cancelChooseImageButton = (ImageView) rootView
				.findViewById(R.id.imgCancelChooseImage);
		doneButton = (Button) rootView.findViewById(R.id.btnDone);
		progressBar = (ProgressBar) rootView.findViewById(R.id.pbLoadingWeb);
		addressField = (EditText) rootView.findViewById(R.id.etAddress);
		webView = (WebView) rootView.findViewById(R.id.webView);
		discardLayout = (RelativeLayout) rootView
				.findViewById(R.id.layoutDiscard);
		pickImageLayout = (FrameLayout) rootView
				.findViewById(R.id.layoutPickImage);
		clipboardLayout = (LinearLayout) rootView
				.findViewById(R.id.layoutClipboard);
		pasteClipboardLayout = (LinearLayout) rootView
				.findViewById(R.id.layoutPasteClipboard);
		imageGrid = (GridView) rootView.findViewById(R.id.gridViewImage);
		notFoundHeader = rootView.findViewById(R.id.headerNotFoundImage);
		clipboardDivider = rootView.findViewById(R.id.viewDividerClipboard);
	}

	/**
	 * Setup content and/or behavior for each view if needed
	 */
	private void setupViews() {
		// Each of these controls routes to onClick, which switches on the view id.
		cancelClipboardButton.setOnClickListener(this);
		reloadButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		discardLayout.setOnClickListener(this);
		pasteClipboardLayout.setOnClickListener(this);
		goButton.setOnClickListener(this);
		cancelChooseImageButton.setOnClickListener(this);

		addressField
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean result = false;
						// Only the IME Go action submits; returning false for other actions leaves
						// them to the default handling.
						if (actionId == EditorInfo.IME_ACTION_GO) {
							submitAddress();
							result = true;
						}
						return result;
					}
				});
		addressField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit hides the reload button; the Go, back and forward handlers show it
				// again.
				reloadButton.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		addressField.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the EditText still handle the touch normally; the clipboard
				// bar is shown only when the clipboard holds text.
				if (!TextUtils.isEmpty(getClipboardText())) {
					clipboardLayout.setVisibility(View.VISIBLE);
					clipboardDivider.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});

		// JavaScript must be on for the script injected in onLoadResource to reach the interface
		// registered under this name.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new MyJavaScriptInterface(this),
				"UBOXHTMLOUT");
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Pages are requested with a fixed desktop browser user agent string instead of the device
		// default.
		webView.getSettings()
				.setUserAgentString(
						"Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.17 Safari/537.36");
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// Progress below 100 shows the bar and clears pageLoaded; exactly 100 hides it and
				// sets pageLoaded, which stops the markup capture below.
				if (progress < 100 && progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
					pageLoaded = false;
				}
				progressBar.setProgress(progress);
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
					pageLoaded = true;
				}
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				// While the page is still loading, each resource load re-runs the script that
				// wraps the html element's inner markup in a head tag and passes it to the
				// registered interface, so a fresh snapshot is sent each time.
				if (!pageLoaded)
					webView.loadUrl("javascript:window.UBOXHTMLOUT.processUBOXHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		});
	}

	/**
	 * focus address bar until acts like a click
	 * 
	 * @param editText
	 *            : EditText view which need to be focused
	 */
	private void focusAddressBar(EditText editText) {
		// Sends a synthetic down and up touch at (0,0) so the field behaves as if tapped, which
		// also runs the touch listener set in setupViews; the cursor is then moved to the end of
		// the text.
		editText.dispatchTouchEvent(MotionEvent.obtain(
				SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, 0, 0, 0));
		editText.dispatchTouchEvent(MotionEvent.obtain(
				SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_UP, 0, 0, 0));
		editText.setSelection(editText.getText().toString().length());

		if (!TextUtils.isEmpty(getClipboardText())) {
			clipboardLayout.setVisibility(View.VISIBLE);
			clipboardDivider.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * load link
	 * 
	 * @param address
	 *            :link will be loaded into web view
	 */
	private void loadAddress(String address) {
		if (!address.contains(".")) {
			String url = "http://www.google.com/search?q={search}";
			url = url.replace("{search}", address.trim().replace(" ", "+"));
			address = url;
		} else {
			if (!address.startsWith("http"))
				address = "http://" + address;
		}
		webView.loadUrl(address);
		// Rewriting the field with the final URL also fires the text watcher, which hides the
		// reload button.
		addressField.setText(address);
	}

	/**
	 * Returns the 11-character YouTube video id found in the url, or an empty
	 * string
	 */
	private String extractYoutubeId(String url) {
		String vid = "";
		// Only non-empty strings starting with http are examined; anything else yields the empty
		// string.
		if (url != null && url.trim().length() > 0 && url.startsWith("http")) {
			String expression = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?)|\\&v=)\\??v?=?([^#\\&\\?]*).*";
			CharSequence inputStr = url;
			Pattern pattern = Pattern.compile(expression,
					Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(inputStr);
			if (matcher.matches()) {
				String groupIndex1 = matcher.group(7);
				if (groupIndex1 != null && groupIndex1.length() == 11)
					vid = groupIndex1;
			}
		}
		return vid;
	}

	/**
	 * Process the list of image
	 */
	void processImages(List<SelectOption> list) {
		// A non-empty list stores its size in totalImageCount and starts one AvatarLoadTask per
		// item with its title and image URL; an empty list goes to addImages, which falls back to
		// the default images.
		if (list.size() > 0) {
			totalImageCount = list.size();
			for (int i = 0; i < list.size(); i++) {
				String url = list.get(i).getSubtitle(); // http://[imageUrl]
				String title = list.get(i).getTitle();
				new AvatarLoadTask(this, title, url).execute();
			}
		} else {
			addImages(list);
		}
	}

	private void loadYoutubeThumbnail(String id) {
		// An empty id, as extractYoutubeId returns for unrecognised URLs, shows the default images
		// at once.
		if (TextUtils.isEmpty(id))
			showDefaultImages();
		else {
			String url = "http://img.youtube.com/vi/{id}/0.jpg";
			url = url.replace("{id}", id);
			new YoutubeInfoFetcher(this).execute(url, id);
		}
	}

	/**
	 * Add list of image to Grid View
	 */
	void addImages(List<SelectOption> list) {
		// Setting cancelled here makes fetchers that check it skip their delivery until Done
		// clears the flag again.
		cancelled = true;
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				imageAdapter.add(list.get(i));
			}
			imageAdapter.notifyDataSetChanged();
			setResultsVisible(true);
		} else {
			// Default images are added only while getHost returns a host.
			if (getHost() != null)
				showDefaultImages();
		}
	}

	final void submitAddress() {
		// Clearing the captured markup makes Done wait for markup from the newly requested page.
		pageHtml = "";
		String address = addressField.getText().toString();
		// Empty input shows a toast and refocuses the field instead of loading anything.
		if (TextUtils.isEmpty(address)) {
			((BaseActivity) getHost())
					.showToastRes(R.string.create_talk_pick_url_msg_enter_address);
			focusAddressBar(addressField);
		} else {
			((BaseActivity) getHost()).hideKeyboard(addressField);
			clipboardLayout.setVisibility(View.GONE);
			clipboardDivider.setVisibility(View.GONE);
			loadAddress(address);
		}
	}

	final CharSequence getClipboardText() {
		// Returns an empty string rather than null when the clipboard has no text, so callers can
		// test it with TextUtils.isEmpty.
		ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence clipboardText = "";
		if (!TextUtils.isEmpty(clipboardManager.getText()))
			clipboardText = clipboardManager.getText();
		return clipboardText;
	}

	private void showDefaultImages() {
		// Each default image gets count and position 0, the fields that hold thumbnail width and
		// height in the video case.
		for (int i = 0; i < default_imageUrls.length; i++) {
			SelectOption selectOption = new SelectOption();
			selectOption.setTitle(pageTitle);
			selectOption.setSubtitle(default_imageUrls[i]);
			selectOption.setCount(0);
			selectOption.setPosition(0);
			imageAdapter.add(selectOption);
		}
		imageAdapter.notifyDataSetChanged();
		setResultsVisible(true);

		// The not-found header is shown after setResultsVisible because that call hides it.
		notFoundHeader.setVisibility(View.VISIBLE);
	}

	public void setResultsVisible(boolean visible) {
		// The loading dialog is dismissed whichever way the results go, so loadingDialog must
		// already exist, having been created in onActivityCreated.
		loadingDialog.dismiss();
		notFoundHeader.setVisibility(View.GONE);
		if (visible) {
			imageGrid.setVisibility(View.VISIBLE);
			pickImageLayout.setVisibility(View.VISIBLE);
		} else {
			imageGrid.setVisibility(View.GONE);
			pickImageLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_create_talk_from_url,
				container, false);
		// Views are bound before listeners are set up; the intent extras are read here so
		// onBundleReceived can forward them.
		bindViews();
		setupViews();
		topicTag = getHost().getIntent().getStringExtra("tag_topic");
		locationTag = getHost().getIntent().getStringExtra("tag_location");
		friendId = getHost().getIntent().getStringExtra("private_friend_id");
		friendAvatar = getHost().getIntent().getStringExtra(
				"private_friend_avatar");
		if (!TextUtils.isEmpty(getClipboardText())) {
			clipboardLayout.setVisibility(View.VISIBLE);
			clipboardDivider.setVisibility(View.VISIBLE);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The dialog and grid adapter are created here, not in onCreateView; anything that shows
		// results or the dialog needs this step to have run.
		loadingDialog = new ProgressDialog(getHost());
		loadingDialog.setMessage(getResources().getString(
				R.string.common_loading));
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog (back key; outside touches are ignored) sets cancelled, so running
		// fetchers drop their results.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				cancelled = true;
			}
		});

		imageAdapter = new ImageGridAdapter((BaseActivity) getHost(),
				new ArrayList<SelectOption>(), this);
		imageGrid.setAdapter(imageAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.goBack();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Loading an empty document replaces the current page, and setting cancelled makes pending
		// fetch results be dropped.
		webView.loadData("", mimeType, encoding);
		cancelled = true;
	}

	public boolean isResultsVisible() {
		return imageGrid.getVisibility() == View.VISIBLE;
	}

	public boolean isLoadingDialogShowing() {
		return loadingDialog.isShowing();
	}

	public ProgressDialog getLoadingDialog() {
		return loadingDialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			// Loading is stopped before navigating, and the reload button is shown again because
			// the address text watcher may have hidden it.
			webView.stopLoading();
			webView.goBack();
			reloadButton.setVisibility(View.VISIBLE);
			break;
		case R.id.imgForward:
			webView.stopLoading();
			webView.goForward();
			reloadButton.setVisibility(View.VISIBLE);
			break;
		case R.id.btnDone:
			// Done starts a fresh pick: the grid, the collected items and both counters are reset
			// before any fetch.
			imageAdapter.clear();
			imageItems.clear();
			totalImageCount = 0;
			loadedImageCount = 0;
			// The web view reports no URL when no page has been loaded yet, so the user is asked
			// for an address.
			if (TextUtils.isEmpty(webView.getUrl())) {
				((BaseActivity) getHost())
						.showToastRes(R.string.create_talk_pick_url_msg_enter_address);
				focusAddressBar(addressField);
			} else {
				cancelled = false;
				// Any URL containing youtube.com takes the video path; other pages need captured
				// markup in pageHtml, otherwise a wait-for-page toast is shown.
				if (webView.getUrl().contains("youtube.com")) {
					// The dialog stays up until setResultsVisible dismisses it or the user cancels
					// it.
					loadingDialog.show();
					loadYoutubeThumbnail(extractYoutubeId(webView.getUrl()));
				} else {
					if (TextUtils.isEmpty(pageHtml))
						((BaseActivity) getHost())
								.showCenterToast(getResources()
										.getString(
												R.string.create_talk_pick_url_msg_wait_load_page));
					else {
						loadingDialog.show();
						// PageImageFetcher receives only the current URL; it reads the markup from
						// pageHtml itself.
						new PageImageFetcher(this)
								.execute(new String[] { webView.getUrl() });
					}
				}
			}
			break;
		case R.id.layoutDiscard:
			((BaseActivity) getHost()).hideKeyboard(addressField);
			((BaseActivity) getHost()).finish();
			break;
		case R.id.imgReload:
			webView.reload();
			break;
		case R.id.imgGo:
			submitAddress();
			// Shown after submitAddress because setting the field text in loadAddress hides it.
			reloadButton.setVisibility(View.VISIBLE);
			break;
		case R.id.layoutPasteClipboard:
			// Pastes the clipboard text, puts the cursor at its end and hides the clipboard bar.
			addressField.setText(getClipboardText());
			addressField.setSelection(addressField.length());
			clipboardLayout.setVisibility(View.GONE);
			clipboardDivider.setVisibility(View.GONE);
			break;
		case R.id.imgCancelClipboard:
			clipboardLayout.setVisibility(View.GONE);
			clipboardDivider.setVisibility(View.GONE);
			break;
		case R.id.imgCancelChooseImage:
			// Hides the grid and picker layer and also dismisses the loading dialog.
			setResultsVisible(false);
			break;
		}
	}

	@Override
	public void onBundleReceived(Bundle data) {
		// The bundle's "photo" entry is a local file path; its "title" is used only when no page
		// title is known yet.
		UboxLog.debug(TAG, "file path = " + data.getString("photo"));
		UboxLog.debug(TAG, "image url = " + data.getString("url"));
		UboxLog.debug(TAG, "image width = " + data.getInt("width"));
		UboxLog.debug(TAG, "image height = " + data.getInt("height"));
		UboxLog.debug(TAG, "title web = " + pageTitle);
		String title = data.getString("title");
		if (TextUtils.isEmpty(pageTitle) && !TextUtils.isEmpty(title)) {
			pageTitle = title;
		}
		String url = data.getString("photo");
		// The copy goes into the image loader's own cache directory, named temp_talk_image
		// followed by the current time in milliseconds and .jpg, so each pick gets a new file.
		File root = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(getHost(), "UBox/Cache");
		StringBuilder sb = new StringBuilder(root.getAbsolutePath()).append(File.separator);
		sb.append(
				"temp_talk_image" + String.valueOf(System.currentTimeMillis()))
				.append(".jpg");
		String cachePath = sb.toString();
		// ImageDownloader.download receives the local file as a file URI and the new cache path;
		// the next activity is given that cache path, not the original one.
		ImageDownloader.download(getHost(), Uri.fromFile(new File(url)), cachePath);

		// The intent carries the chat type, image path, page URL and title, plus the four extras
		// read in onCreateView.
		Intent intent = new Intent(getHost(), CreateTalkActivity.class);
		intent.putExtra("chat_type", "url");
		intent.putExtra("image_path", cachePath);
		intent.putExtra("url_path", webView.getUrl());
		intent.putExtra("url_title", pageTitle);
		intent.putExtra("tag_topic", topicTag);
		intent.putExtra("tag_location", locationTag);
		intent.putExtra("private_friend_avatar", friendAvatar);
		intent.putExtra("private_friend_id", friendId);
		startActivity(intent);
	}

	@Override
	public void onMessage(String message) {
		// Stores the latest markup; Done checks this field before starting PageImageFetcher.
		pageHtml = message;
	}
}
