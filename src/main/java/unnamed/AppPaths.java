/*
 * Holds shared constants: the app folder on external storage, its temp subfolder and a temp talk
 * image path, preference keys for timeline settings, and two patterns for links of the form
 * "talkapp.example/c/...&market_uri", one plain and one with slashes URL-encoded as %2F.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.util.regex.Pattern;

/**
 * AppPaths defines folder and file paths which are used in the application
 */
public class AppPaths {
    /**
     * Evaluated once at class load, so the storage path is fixed for the life of the process.
     */
    public static final String appDir = Environment.getExternalStorageDirectory().toString() + File.separator + "com.example.talkapp"
        + File.separator;
    
    public static final String tempDir = appDir + "temp" + File.separator;
    
    // temporary file for a talk image
    public final static String tempTalkImagePath = tempDir + "temp_talk_image.jpg";
    
    public static String timelineHasChangeKey = "TimelineSettings_HasChange";
    
    public static String timelineOrderByKey = "TimelineSettings_OrderBy";
    
    public static String timelineOnlyMeKey = "TimelineSettings_OnlyMe";
    
    public static String timelineCustomKey = "TimelineSettings_Custom";
    
    public static String timelineAllKey = "TimelineSettings_All";
    
    public static String timelinePublicKey = "TimelineSettings_Public";
    
    /**
     * The lazy group (.*?) stops at the first "&market_uri", capturing only the segment after
     * "/c/".
     */
    public static final Pattern marketUriEncodedPattern = Pattern.compile("talkapp\\.example%2Fc%2F(.*?)&market_uri", Pattern.CASE_INSENSITIVE);
    
    public static final Pattern marketUriPattern = Pattern.compile("talkapp\\.example/c/(.*?)&market_uri", Pattern.CASE_INSENSITIVE);
}
