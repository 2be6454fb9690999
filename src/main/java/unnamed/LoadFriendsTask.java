/*
 * Pull-to-refresh task that does no work in the background and calls the fragment's onRetry on the
 * UI thread when it finishes.
 */
package unnamed;

import android.os.AsyncTask;

class LoadFriendsTask extends AsyncTask<Void, Void, String> {
    final BaseFindFriendFragment fragment;

    LoadFriendsTask(BaseFindFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected String doInBackground(Void... params) {
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        // onRetry is empty in the base class, so what a refresh does is defined by each subclass.
        this.fragment.onRetry();
        super.onPostExecute(result);
    }
}
