/*
 * Handles the LIKE_TALK result. Success shares a vote on the user's Facebook wall for the
 * fragment's selectedTalkId, a 400 shows the no-star message, and other codes go to
 * notifyItemChanged.
 */
package unnamed;

import com.renvavan.ubox.R;

class VoteCallback implements EventListener
{
    final TalkListFragment fragment;

    VoteCallback(TalkListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onValueChanged(String response, Object arg1)
    {
        SocialSharer.postToFacebookWall((BaseActivity)fragment.getHost(),
                fragment.selectedTalkId, "me/APP_NAMESPACE:vote",
                "talk", false, 0.0, 0.0);
    }

    @Override
    public void onStatusChanged(String statusMessage, int requestCode,
            String response)
    {
        if (requestCode == 400)
        {
            fragment.showToast(R.string.msg_err_have_no_star);
        }
        else
        {
            fragment.notifyItemChanged(requestCode, response);
        }
    }
}
