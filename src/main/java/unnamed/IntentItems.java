package unnamed;

import android.content.Intent;

import java.util.ArrayList;

/**
 * Pairs an intent with a list of receiver records.
 */
class IntentItems {
	final Intent intent;
	final ArrayList<ReceiverRecord> items;

	IntentItems(Intent intent, ArrayList<ReceiverRecord> items) {
		this.intent = intent;
		this.items = items;
	}
}
