/*
 * Plain holder for one choice in a selection list: title, subtitle and value strings, plus a count
 * and a position that both start at 0, with getters and setters only.
 */
package unnamed;

public class SelectOption {
	private String title;
	private String subtitle;
	private String value;
	private int count=0;
	private int position=0;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	
	
}
