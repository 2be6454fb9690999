/*
 * Marks an image cell with its cell index and the id of its talk.
 */
package unnamed;

class ItemTag {
    final TagTopicAdapter adapter;

    ItemTag(final TagTopicAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    public String topicId;
    public int position;
}
