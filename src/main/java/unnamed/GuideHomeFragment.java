/*
 * Runs a two-step guide overlay on the home screen and picks the step from an int counter stored
 * in SettingsStore under "guide_home_new_activity". onCreateView has to run first: it inflates the
 * overlay and finds its panels. It also attaches GuideRootClickListener to the root and
 * CreateTalkClickListener to the create-camera text, and both listeners reach back into rootView.
 * updateGuide shows the create and info panels at count 0 and the timeline panel with the user's
 * details at count 1. For any other count it hides the overlay, and it keeps the host's
 * notification visibility in step each time.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.home.HomeNewActivity;
import com.renvavan.ubox.view.widgets.home.HomeUserInfoWidget;

import org.holoeverywhere.LayoutInflater;

public class GuideHomeFragment extends BaseListFragment
{
    protected static final String TAG = GuideHomeFragment.class.getSimpleName();
    
    /**
     * Package-private so both click listeners can hide the overlay directly.
     */
    View rootView;
    
    private View guideCreateView;
    
    private View guideInfoView;
    
    private View guideTimelineView;
    
    private TextView createCameraText;
    
    private HomeUserInfoWidget userInfoWidget;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.guide_home_new, container, false);
        
        guideCreateView = rootView.findViewById(R.id.rlGuideCreateTalk);
        guideInfoView = rootView.findViewById(R.id.rlGuideInfo);
        guideTimelineView = rootView.findViewById(R.id.rlGuideTimeline);
        userInfoWidget = (HomeUserInfoWidget)rootView
                .findViewById(R.id.rlGuideUserInfo);
        createCameraText = (TextView)guideCreateView
                .findViewById(R.id.tvGuideCreateCamera);
        rootView.setOnClickListener(new GuideRootClickListener(this));
        createCameraText.setOnClickListener(new CreateTalkClickListener(this));
        return rootView;
    }
    
    /**
     * Needs the views set up by onCreateView and a HomeNewActivity host; with no host it returns
     * without touching anything. A missing key reads as 0, so a first run starts at step one.
     */
    public void updateGuide()
    {
        HomeNewActivity home = (HomeNewActivity)getHost();
        if (home != null)
        {
            SettingsStore settings = SettingsStore.getInstance();
            int guideCount = settings.loadInt(
                    "guide_home_new_activity", 0);
            if (guideCount == 0)
            {
                rootView.setVisibility(View.VISIBLE);
                guideCreateView.setVisibility(View.VISIBLE);
                guideInfoView.setVisibility(View.VISIBLE);
                guideTimelineView.setVisibility(View.GONE);
                home.setNotificationVisible(true);
            }
            else if (guideCount == 1)
            {
                // Step two refreshes the home content and binds the current user's row, matched by
                // _id, to the info widget. The cursor is closed right after binding, and a null
                // cursor leaves the widget as it was.
                home.refreshContent();
                // update user info
                String where = "_id"
                        + " = '"
                        + SettingsStore.getInstance().getMyId() + "'";
                Cursor cursor = getHost().getContentResolver().query(
                        UserTable.contentUri, null, where, null, null);
                if (cursor != null)
                {
                    userInfoWidget.bindCursor(cursor);
                    cursor.close();
                }
                
                rootView.setVisibility(View.VISIBLE);
                guideCreateView.setVisibility(View.GONE);
                guideInfoView.setVisibility(View.GONE);
                guideTimelineView.setVisibility(View.VISIBLE);
                home.setNotificationVisible(true);
            }
            else
            {
                rootView.setVisibility(View.GONE);
                home.setNotificationVisible(false);
            }
        }
    }
    
    /**
     * Reads and then writes the same key, so 1 becomes 2, after which updateGuide hides the
     * overlay.
     */
    final void incrementGuideCount()
    {
        int guideCount = SettingsStore.getInstance().loadInt(
                "guide_home_new_activity", 0);
        SettingsStore.getInstance().saveIntValue(
                "guide_home_new_activity", guideCount + 1);
    }
}
