/*
 * Gathers a list of sticker entries, each a ContentValues, from a source picked by the
 * "sticker_type" intent extra, then binds that list to a ViewPager with a circle page indicator.
 * "available" builds 35 numbered entries and "recent" takes the pending values held by the
 * application object. "download1" and "download2" start a background load task. "sticker_shop" and
 * "close" only hide or show the loading spinner, and any other type reads one collection from the
 * sticker content provider. fetchStickerList downloads JSON from the link extra and replaces the
 * list but does not show the pager. The public static helpers let outside code reach these two
 * private steps.
 */
package com.renvavan.ubox.activity.talkroom;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.renvavan.ubox.R;
import com.renvavan.ubox.UboxApplication;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.Toast;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StickerPagerAdapter;
import unnamed.StickerTabHostLoadTask;
import unnamed.StickerTable;
import unnamed.UboxLog;

public class CreateTalkStickerTabHostActivity
  extends Activity
{
  private static final String TAG = CreateTalkStickerTabHostActivity.class.getSimpleName();
  private String stickerType;
  /**
   * Shared by every loading path: the available and link loaders append to it, while
   * loadRecentStickers and fetchStickerList replace it outright; showStickerPager reads whatever
   * it holds at that moment.
   */
  private ArrayList<ContentValues> stickers = new ArrayList();
  
  private void loadAvailableStickers()
  {
    // Builds the indexes 01 to 35, padded to two digits: i = 7 gives "0" + 7 = "07", i = 12 gives
    // "" + 12 = "12".
    for (int i = 1; i <= 35; i++)
    {
      String str;
      if (i < 10)
      {
        str = "0";
      }
      else
      {
        str = "";
      }
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("AvailableIndex", str + i);
      this.stickers.add(localContentValues);
    }
    showStickerPager();
  }
  
  private void loadLinkStickers()
  {
    Intent localIntent = getIntent();
    // The link extra is used as the collection id to match, not fetched over the network here.
    String str1 = localIntent.getStringExtra("sticker_link");
    if ((str1 != null) && (str1.length() > 0))
    {
      String str2 = "collection_id" + "=?";
      String[] arrayOfString = { str1 };
      // A null cursor or zero rows shows no pager and no toast, so the spinner keeps running; the
      // toast below appears only when the link extra is absent or empty.
      Cursor localCursor = getContentResolver().query(StickerTable.contentUri, null, str2, arrayOfString, null);
      if ((localCursor != null) && (localCursor.getCount() > 0))
      {
        UboxLog.info(TAG, "Count of sticker:" + localCursor.getCount());
        int i = localCursor.getColumnIndex("sticker_url");
        int j = localCursor.getColumnIndex("code");
        for (localCursor.moveToFirst(); !localCursor.isAfterLast(); localCursor.moveToNext())
        {
          ContentValues localContentValues = new ContentValues();
          // The same sticker URL serves as both the select and display image, unlike
          // fetchStickerList, which stores separate small and large URLs.
          localContentValues.put("DownloadSelect", localCursor.getString(i));
          localContentValues.put("DownloadDisplay", localCursor.getString(i));
          localContentValues.put("code", localCursor.getString(j));
          this.stickers.add(localContentValues);
        }
        showStickerPager();
      }
      // Closed whether or not any rows were read.
      if (localCursor != null) {
        localCursor.close();
      }
      return;
    }
    Toast.makeText(this, R.string.talk_room_lbl_load_sticker_collection_fail, 0).show();
  }
  
  private void loadRecentStickers()
  {
    ArrayList localArrayList = ((UboxApplication)getApplicationContext()).getPendingContentValues();
    // A null or empty list leaves the field and the pager untouched.
    if ((localArrayList != null) && (localArrayList.size() > 0))
    {
      this.stickers = localArrayList;
      showStickerPager();
    }
  }
  
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.tabhost_view_pager_show_list_sticker);
    // A missing extra is null, matches none of the equals checks and falls through to
    // loadLinkStickers.
    this.stickerType = getIntent().getStringExtra("sticker_type");
    UboxLog.info(TAG, "onCreate with type of sticker is " + this.stickerType);
    StickerTabHostLoadTask localStickerTabHostLoadTask;
    if ("available".equals(this.stickerType)) {
      loadAvailableStickers();
    } else if ("recent".equals(this.stickerType)) {
      loadRecentStickers();
    } else if (("download1".equals(this.stickerType)) || ("download2".equals(this.stickerType)))
    {
      localStickerTabHostLoadTask = new StickerTabHostLoadTask(this, null);
      // The load task gets this activity and runs asynchronously; nothing below waits for it.
      localStickerTabHostLoadTask.execute(new Void[] { null, null, null });
    }
    else if ("sticker_shop".equals(this.stickerType))
    {
      ((ProgressBar)findViewById(R.id.pbLoading)).setVisibility(8);
    }
    else if ("close".equals(this.stickerType))
    {
      ((ProgressBar)findViewById(R.id.pbLoading)).setVisibility(0);
    }
    else
    {
      loadLinkStickers();
    }
  }
  
  public static void fetchStickerListFrom(CreateTalkStickerTabHostActivity paramCreateTalkStickerTabHostActivity)
  {
    paramCreateTalkStickerTabHostActivity.fetchStickerList();
  }
  
  private void fetchStickerList()
  {
    String str2;
    String str3;
    String str4;
    try
    {
      HttpClient localHttpClient = new DefaultHttpClient();
      HttpGet localHttpGet = new HttpGet();
      Intent localIntent = getIntent();
      String str1 = localIntent.getStringExtra("sticker_link");
      localHttpGet.setURI(new URI(str1));
      // Runs a blocking HTTP request, so this method must not be called on the main thread.
      HttpEntity localHttpEntity = localHttpClient.execute(localHttpGet).getEntity();
      InputStream localInputStream = localHttpEntity.getContent();
      BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream, "UTF-8"));
      StringBuilder localStringBuilder = new StringBuilder();
      // Reads until end of stream or the first empty line, whichever comes first, and joins lines
      // without separators; anything after an empty line is dropped.
      while (true)
      {
        str2 = localBufferedReader.readLine();
        if ((str2 == null) || (str2.length() == 0)) {
          break;
        }
        localStringBuilder.append(str2);
      }
      localBufferedReader.close();
      localInputStream.close();
      JSONObject localJSONObject1 = new JSONObject(localStringBuilder.toString());
      // The body must be an object whose "data" member maps keys to objects holding "small" and
      // "large" URLs.
      JSONObject localJSONObject2 = localJSONObject1.getJSONObject("data");
      Iterator localIterator = localJSONObject2.keys();
      // Sorted by key so the stickers keep a stable order
      SortedMap localSortedMap = new TreeMap();
      while (localIterator.hasNext())
      {
        try
        {
          ContentValues localContentValues = new ContentValues();
          str3 = localIterator.next().toString();
          JSONObject localJSONObject3 = localJSONObject2.getJSONObject(str3);
          str4 = localJSONObject3.getString("small");
          localContentValues.put("DownloadSelect", str4);
          String str5 = localJSONObject3.getString("large");
          localContentValues.put("DownloadDisplay", str5);
          localSortedMap.put(str3, localContentValues);
        }
        catch (JSONException localJSONException)
        {
          localJSONException.printStackTrace();
        }
      }
      // Keys compare as strings, so "10" sorts before "2". Any earlier failure, such as a bad URI,
      // a network error or a missing "data", is caught below and leaves the list as it was.
      this.stickers = new ArrayList(localSortedMap.values());
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  public static void showStickerPagerFrom(CreateTalkStickerTabHostActivity paramCreateTalkStickerTabHostActivity)
  {
    paramCreateTalkStickerTabHostActivity.showStickerPager();
  }
  
  private void showStickerPager()
  {
    // The parent must be a CreateResponseStickerActivity, so this activity only works when hosted
    // inside one; any other parent makes the cast throw.
    StickerPagerAdapter localStickerPagerAdapter = new StickerPagerAdapter(this.stickers, this.stickerType, (CreateResponseStickerActivity)getParent());
    // The spinner is hidden only when there is something to show; an empty list still gets an
    // adapter but keeps the spinner visible.
    if (this.stickers.size() > 0) {
      ((ProgressBar)findViewById(R.id.pbLoading)).setVisibility(8);
    }
    ViewPager localViewPager = (ViewPager)findViewById(R.id.vpCreateChatViewPager);
    localViewPager.setAdapter(localStickerPagerAdapter);
    CirclePageIndicator localCirclePageIndicator = (CirclePageIndicator)findViewById(R.id.circlePageIndicator);
    // The indicator is bound after the adapter is set, so it tracks the new page count.
    localCirclePageIndicator.setViewPager(localViewPager);
  }
  
}
