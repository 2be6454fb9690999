/*
 * Hosts an ArcMenu with two image items and an overlay view. Tapping an item hides the overlay and
 * runs one of two posted runnables after 500 ms; tapping the overlay closes the menu when its
 * layout is selected.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.view.common.MenuCreateTalkNewFragment$1;
import com.renvavan.ubox.view.common.MenuCreateTalkNewFragment$2;
import com.renvavan.ubox.view.widgets.arcmenu.ArcMenu;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;

public class MenuCreateTalkNewFragment extends Fragment
        implements View.OnClickListener {
    private View viewOverlap;
    public ArcMenu fabTalkEdit;

    /**
     * Parallel arrays: item i uses image ITEM_IMG_RESOURCES[i] and view id ITEM_IDS[i], and ids 0
     * and 1 are the cases onClick handles.
     */
    private static final int[] ITEM_IMG_RESOURCES = {R.drawable.img_btn_create_camera, R.drawable.img_btn_create_url};
    private static final int[] ITEM_IDS = {0, 1};
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_menu_create_talk_new, container, false);
        bindViews();
        return this.rootView;
    }

    private void bindViews() {
        this.fabTalkEdit = (ArcMenu) this.rootView.findViewById(R.id.btnCreateTalk);
        this.viewOverlap = this.rootView.findViewById(R.id.viewOverlap);
        this.viewOverlap.setOnClickListener(this);
    }

    /**
     * Items are added here, after onCreateView has found fabTalkEdit, and each item reports its
     * clicks to this fragment.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        for (int i = 0; i < ITEM_IMG_RESOURCES.length; i++) {
            ImageView item = new ImageView(getActivity());
            item.setImageResource(ITEM_IMG_RESOURCES[i]);
            item.setId(ITEM_IDS[i]);
            this.fabTalkEdit.addItem(item, this);
        }
    }

    public void onClick(View v) {
        // Runs before the switch, so every click, including one with an unknown id, hides the
        // overlay.
        this.viewOverlap.setVisibility(8);
        switch (v.getId()) {
            case 0:
                new Handler().postDelayed(new MenuCreateTalkNewFragment$1(this), 500);
                break;
            case 1:
                new Handler().postDelayed(new MenuCreateTalkNewFragment$2(this), 500);
                break;
            case R.id.viewOverlap:
                if (isMenuSelected()) {
                    closeMenu();
                }
                break;
            default:
                break;
        }
    }

    public boolean isMenuSelected() {
        return this.fabTalkEdit.getArcLayoutMenu().isSelected();
    }

    public void closeMenu() {
        if (this.viewOverlap.getVisibility() == 0) {
            this.viewOverlap.setVisibility(8);
        }
        // The hint animation is built from isExpanded as read before switchState runs.
        this.fabTalkEdit.getHintView().startAnimation(ArcMenu.createHintAnimation(this.fabTalkEdit.getArcLayoutMenu().isExpanded()));
        this.fabTalkEdit.getArcLayoutMenu().switchState(true);
    }
}
