package unnamed;

/**
 * Told the output uri when the delete row of the photo dialog is picked.
 */
public interface ImagePickListener {
    void onUriSelected(String uri);
}
