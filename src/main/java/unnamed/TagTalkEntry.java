/*
 * Bundles a list position, a Talk and a TagFollower. All three are set only in the constructor and
 * read through getters.
 */
package unnamed;

public class TagTalkEntry {

    private static final String TAG = TagTalkEntry.class.getSimpleName();

    private TagFollower follower;
    private Talk talk;
    private int position = 0;


    public TagTalkEntry(int position, Talk talk, TagFollower follower) {
        this.position = position;
        this.talk = talk;
        this.follower = follower;
    }

    public TagFollower getFollower() {
        return follower;
    }

    public Talk getTalk() {
        return talk;
    }

    public int getPosition() {
        return position;
    }
}
