/*
 * Single callback receiving a selected integer index.
 */
package unnamed;

public interface OnIndexSelectedListener {
    void onIndexSelected(int i);
}
