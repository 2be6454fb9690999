/*
 * Contract for a component that can be switched active or inactive.
 */
package unnamed;

public interface ActiveListener {
    void setActive(boolean active);
}
