/*
 * Background task that turns the markup captured in the fragment's pageHtml into a list of
 * candidate images. It parses the markup with jsoup, derives pageUrlBase from the page URL, sets
 * the fragment's pageTitle and collects unique image links, each with a title; onPostExecute hands
 * the list to processImages unless the fragment's cancelled flag is set.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class PageImageFetcher extends AsyncTask<String, Object, List<SelectOption>> {
	final CreateTalkFromUrlFragment fragment;

	@Override
	protected List<SelectOption> doInBackground(String... params) {
		return parseImages(params);
	}

	PageImageFetcher(CreateTalkFromUrlFragment fragment) {
		this.fragment = fragment;
	}

	protected List<SelectOption> parseImages(String... params) {
		List<SelectOption> imageList = new ArrayList<SelectOption>();
		List<String> links = new ArrayList<String>();
		try {
			// parse the html source captured from the web view
			Document doc = Jsoup.parse(fragment.pageHtml);

			int i = 0, count = 0;
			while (i < params[0].length()) {
				if (new StringBuilder(String.valueOf(params[0].charAt(i)))
						.toString().equals("/"))
					count++;
				if (count == 3)
					fragment.pageUrlBase = params[0].substring(0, i);
				i++;
			}

			String pageTitleText = doc.title();
			if (TextUtils.isEmpty(pageTitleText))
				fragment.pageTitle = "";
			else
				fragment.pageTitle = pageTitleText;

			// get images
			Elements elements = doc
					.select("img[src~=(?i)\\.(png|jpe?g|PNG|JPE?G)]");
			Iterator<Element> iterator = elements.iterator();
			String link;
			while (iterator.hasNext()) {
				// Stops early when the fragment is cancelled, returning what was collected so far.
				if (fragment.cancelled)
					return imageList;
				Element element = iterator.next();
				// Root-relative sources get pageUrlBase prepended; all others are kept as written.
				if (element.attr("src").startsWith("/"))
					link = fragment.pageUrlBase + element.attr("src");
				else
					link = element.attr("src");
				// Duplicate links are skipped.
				if (!links.contains(link)) {
					links.add(link);
					String imageTitle = element.attr("title");
					if (TextUtils.isEmpty(imageTitle))
						imageTitle = "";

					String parentTitle = element.parent().attr("title");
					if (TextUtils.isEmpty(parentTitle))
						parentTitle = imageTitle;

					// The title prefers alt, then the parent element's title, then the image's own
					// title, else empty; with no alt, parent title P and image title I, the result
					// is P.
					String altTitle = element.attr("alt");
					if (TextUtils.isEmpty(altTitle))
						altTitle = parentTitle;

					SelectOption selectOption = new SelectOption();
					selectOption.setTitle(altTitle);
					selectOption.setSubtitle(link);
					imageList.add(selectOption);
				}
			}
		} catch (final Exception e) {
			// Any parse error is logged and the list built so far is returned.
			e.printStackTrace();
			UboxLog.error(CreateTalkFromUrlFragment.TAG,
					"ERROR when parse web page: " + e.getMessage());
		}
		return imageList;
	};

	protected void deliverImages(List<SelectOption> imageInfos) {
		super.onPostExecute(imageInfos);
		// Results are dropped if the fragment was cancelled meanwhile.
		if (!fragment.cancelled)
			fragment.processImages(imageInfos);
	};

	@Override
	protected void onPostExecute(List<SelectOption> imageInfos) {
		deliverImages(imageInfos);
	}
}
