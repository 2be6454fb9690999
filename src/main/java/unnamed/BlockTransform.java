package unnamed;

/**
 * One pass of a bitsliced transform over its shared state object.
 */
public interface BlockTransform {
    void process(byte[] in, byte[] out);
}
