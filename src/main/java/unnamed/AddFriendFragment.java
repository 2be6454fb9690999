package unnamed;

/**
 * Content of the add-friend hub (BoxAddFriendActivity type 0), whose four rows live in the
 * activity's own layout.
 */
public class AddFriendFragment extends BaseListFragment {
}
