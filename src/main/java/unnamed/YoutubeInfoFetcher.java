/*
 * Background task that builds the single grid item for a YouTube video. It receives the thumbnail
 * URL and the video id, queries the public oEmbed endpoint for the video's title and thumbnail
 * size, and writes the title into the fragment's pageTitle. The item is returned even when the
 * request fails, and onPostExecute passes it to addImages unless the fragment has been cancelled.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

class YoutubeInfoFetcher extends
		AsyncTask<String, Object, List<SelectOption>> {
	final CreateTalkFromUrlFragment fragment;

	@Override
	protected List<SelectOption> doInBackground(String... params) {
		return fetchVideoInfo(params);
	}
	
	YoutubeInfoFetcher(CreateTalkFromUrlFragment fragment) {
        this.fragment = fragment;
    }

	protected List<SelectOption> fetchVideoInfo(String... params) {
		List<SelectOption> list = new ArrayList<SelectOption>();
		SelectOption selectOption = new SelectOption();
		// The item always carries the thumbnail URL from params[0]; width and height are added
		// only if the response supplies them.
		selectOption.setSubtitle(params[0]);

		try {
			HttpClient client = new DefaultHttpClient();
			String url = "http://www.youtube.com/oembed?url=http://www.youtube.com/watch?v="
					+ params[1] + "&format=json";
			URI uri = new URI(url);
			HttpGet method = new HttpGet();
			method.setURI(uri);
			HttpResponse response = client.execute(method);
			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					content, "UTF-8"));

			StringBuilder myBuilder = new StringBuilder();
			String line;
			// Reading stops at the end of the stream or at the first empty line.
			while ((line = br.readLine()) != null && line.length() != 0) {
				myBuilder.append(line);
			}

			br.close();
			content.close();

			JSONObject obj = new JSONObject(myBuilder.toString());

			if (!obj.isNull("title"))
				fragment.pageTitle = obj.getString("title");
			else
				fragment.pageTitle = "";
			// Thumbnail width goes into count and height into position, the same fields the
			// default images set to zero.
			if (!obj.isNull("thumbnail_width"))
				selectOption.setCount(obj.getInt("thumbnail_width"));
			if (!obj.isNull("thumbnail_height"))
				selectOption.setPosition(obj.getInt("thumbnail_height"));
		} catch (Exception e) {
			e.printStackTrace();
			UboxLog.error(CreateTalkFromUrlFragment.TAG,
					"ERROR when get video info: " + e.getMessage());
			// On any failure the title is cleared, but the item with its thumbnail URL is still
			// returned.
			fragment.pageTitle = "";
		}
		if (selectOption != null)
			list.add(selectOption);
		return list;
	};

	protected void deliverVideoInfo(List<SelectOption> resultList) {
		super.onPostExecute(resultList);
		// Delivery is skipped when the fragment's cancelled flag is set.
		if (!fragment.cancelled)
			fragment.addImages(resultList);
	};

	@Override
	protected void onPostExecute(List<SelectOption> imageInfos) {
		deliverVideoInfo(imageInfos);
	}
}
