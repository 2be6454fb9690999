/*
 * Syncs the address book in the background: it reads the device contacts, turns each phone into a
 * digits-only number, saves the contacts locally through the fragment, and collects the kept
 * numbers and names into two lists joined by semicolons. Back on the UI thread it queues a
 * BOX_ADDRESS_BOOK request with those lists and the fragment's actionCallback, or shows an
 * empty-address-book message and ends loading when no contacts were read.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvavan.ubox.R;

import java.util.ArrayList;

class ContactSyncTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Filled in doInBackground and read in onPostExecute; AsyncTask runs those steps in that
     * order.
     */
    String phoneList;
    String nameList;
    final AddressBookFriendFragment fragment;

    ContactSyncTask(AddressBookFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        this.fragment.loading = true;

        // The loading bar appears only when the list is empty, so a refresh over existing rows
        // shows no bar.
        if (this.fragment.friendListAdapter.getCount()==0) {
        	this.fragment.showLoading();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
    	ArrayList<Friend> contacts = new ArrayList();
    	
        contacts = ContactReader.readContacts(this.fragment.activity);

        this.phoneList = "";
        this.nameList = "";

        if (contacts == null || contacts.size() == 0) {
            return false;
        }
        for (int i = 0; i < contacts.size(); i++) {
        	Friend contact = contacts.get(i);
            String temp = "";
            // Concatenating with "" means a null phone becomes the text "null", which has no
            // digits and is then dropped by the length check.
            String phone = "" + contact.getPhone();

            // keep digits only and drop leading zeros
            temp = temp + phone.replaceAll("[^0-9]", "");
            phone = temp;

            // For example, "0912 345-678" becomes "0912345678" and then "912345678", which has
            // nine digits and passes the check below.
            while (phone.startsWith("0")) {
                phone = phone.substring(1, phone.length());
            }

            // Numbers with fewer than 9 or more than 15 digits are left out of the request lists.
            if (phone.length() < 9 || phone.length() > 15) {
                continue;
            }
            contact.setPhone(phone);
            // The updated contact is put back at the same index, so the list size and order stay
            // the same and i keeps pointing at the right element.
            contacts.remove(i);
            contacts.add(i, contact);

            // The two lists stay aligned: the nth phone and the nth name come from the same
            // contact, e.g. "912345678;841234567".
            if (phoneList.equals("")) {
                phoneList = phoneList + phone;
            } else {
                phoneList = phoneList + ";" + phone;
            }

            if (!TextUtils.isEmpty(nameList)) {
                nameList = nameList + ";" + contact.getName();
            } else {
                nameList = nameList + contact.getName();
            }
        }

        this.fragment.saveContacts(contacts, this.fragment.activity);
        return true;

    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (!success) {
            this.fragment.activity.showCenterToast(this.fragment.getResources().getString(R.string.msg_err_addressbook_empty));

            if (this.fragment.refreshing) {
            	this.fragment.friendList.finishRefresh();
            	this.fragment.refreshing = false;
            }
            
            this.fragment.onLoadComplete();
            if (this.fragment.loading) {
            	this.fragment.loading = false;
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("token",
                    AccessTokenStore.getInstance(this.fragment.activity).getAccessToken());
            bundle.putString("phones", phoneList);
            
            bundle.putString("name", nameList);

            this.fragment.session.enqueue("com.renvavan.ubox.BOX_ADDRESS_BOOK", bundle, this.fragment.actionCallback);
        }
    }
}
