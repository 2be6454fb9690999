package unnamed;

/**
 * Callback interface with one method receiving a network state as int.
 */
public interface NetworkChangeListener {
    void onNetworkChanged(int state);
}
