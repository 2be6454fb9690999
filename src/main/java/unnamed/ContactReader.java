package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;

/**
 * Reads the address book (one entry per phone number) and formats stored phone numbers.
 */
public class ContactReader {

	public static ArrayList<Friend> readContacts(Context context) {
		ArrayList<Friend> contacts = new ArrayList<Friend>();
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_URI }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Friend contact = new Friend();
				contact.setName(cursor.getString(0));
				contact.setPhone(cursor.getString(1));
				contact.setAvatar(cursor.getString(2));
				contacts.add(contact);
			}
			cursor.close();
		}
		return contacts;
	}

	/**
	 * Drops the area code in front of a full number, e.g. "84912345678" with area "84" gives
	 * "912345678".
	 */
	public static String formatPhoneNumber(String phone, String area) {
		return phone.startsWith(area) ? phone.substring(area.length()) : phone;
	}
}
