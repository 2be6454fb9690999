/*
 * Pairs a text value with a count in two public fields, with no logic.
 */
package unnamed;

/**
 * Model: StringCount
 * 
 */
public class StringCount {
	public String text;
	public int count;
}
