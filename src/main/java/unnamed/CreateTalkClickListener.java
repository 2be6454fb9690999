/*
 * Opens CreateTalkChooseActionActivity from the guide's create-camera text, then hides the guide
 * overlay and the host's notification.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.renvavan.ubox.activity.createtalk.CreateTalkChooseActionActivity;

class CreateTalkClickListener implements View.OnClickListener
{
    final GuideHomeFragment fragment;
    
    CreateTalkClickListener(GuideHomeFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v)
    {
        fragment.startActivity(new Intent(fragment.getHost(),
                CreateTalkChooseActionActivity.class));
        
        // The guide count is left unchanged, so a later updateGuide call at count 0 shows this
        // step again.
        fragment.rootView.setVisibility(View.GONE);
        ((BaseActivity)fragment.getHost()).setNotificationVisible(false);
    }
}
