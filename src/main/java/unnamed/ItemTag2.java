/*
 * Data an image tile carries: slot index, talk room id, label flag.
 */
package unnamed;

class ItemTag2 {
    final HomeSectionAdapter owner;

    ItemTag2(HomeSectionAdapter owner) {
        this.owner = owner;
    }

    public int index;
    public String talkRoomId;
    public boolean showTitle;
}
