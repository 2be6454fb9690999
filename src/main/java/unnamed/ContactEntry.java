/*
 * Holds one phone contact parsed from a tab-separated line of id, name, phone number and photo,
 * and derives a display label from the name and the number.
 */
package unnamed;

public class ContactEntry {
	private int id;
	private String name;
	private String photo;
	private String phoneNumber;
	private String displayPhone;
	
	public String getName() {
		return this.name;
	}
	
	
	public String getPhoneNumber() {
		return this.phoneNumber;
	}
	
	public String getDisplayPhone() {
		return this.displayPhone;
	}
	
	/**
	 * Null, empty, or lines with fewer than four fields change nothing. A non-numeric first field
	 * makes Integer.parseInt throw NumberFormatException out of this method.
	 */
	public void parseLine(String line) {
		if (line != null && !"".equals(line)) {
			String[] words = line.split("\t");
			if (words.length > 3) {
				if (words[0] != null && !"".equals(words[0])) {
					this.id = Integer.parseInt(words[0]);
				}
				
				this.name = words[1];
				this.phoneNumber = words[2];
				this.photo = words[3];
				
				// Example: name "Ann" and phone "8412345" give "Ann (+8412345)". A number already
				// starting with "+" is used as is, and an empty number leaves displayPhone
				// unchanged.
				if (this.phoneNumber != null && !"".equals(this.phoneNumber)) {
					StringBuilder sb = new StringBuilder();
					sb.append(this.name).append(" (");
					if (this.phoneNumber.startsWith("+")) {
						sb.append(this.phoneNumber);
					} else {
						sb.append("+").append(this.phoneNumber);
					}
					sb.append(")");
					this.displayPhone = sb.toString();
				}
				
			}
		}
	}
}
