/*
 * Single-method callback interface that receives a String through onSearchTextChanged.
 */
package unnamed;

public interface HomeSearchListener {
    void onSearchTextChanged(String text);
}
