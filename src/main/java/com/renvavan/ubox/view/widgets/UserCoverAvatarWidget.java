/*
 * Fills an inflated layout of an avatar image, a cover image and two text views from a Friend
 * given to setUser. The images load through the shared ImageLoader singleton, with a different
 * display option for each, and the name and note texts are set directly. Taps on either image
 * reach onClick, which returns at once unless setIsClickable(true) was called earlier.
 */
package com.renvavan.ubox.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvavan.ubox.R;

import unnamed.DisplayOptions2;
import unnamed.Friend;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserCoverAvatarWidget extends RelativeLayout implements View.OnClickListener{
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView avatarView , coverView;
    private TextViewDoNotPressInList nameView , noteView;
    private Friend user;
    /**
     * Starts as false, so image taps are ignored until setIsClickable(true) is called.
     */
    private boolean clickable;

    public UserCoverAvatarWidget(Context context) {
        super(context);
        initViews();
    }

    public UserCoverAvatarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UserCoverAvatarWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews(){
        // Passing this as the root attaches the layout's children to this widget, so root is this
        // view and the lookups below search those children; all three constructors run this, so
        // the view fields are set once construction ends.
        View root = inflate(getContext(), R.layout.common_layout_cover_avatar, this);
        avatarView = (ImageView) root.findViewById(R.id.imgAvatar);
        coverView = (ImageView) root.findViewById(R.id.imgCover);
        nameView = (TextViewDoNotPressInList) root.findViewById(R.id.tvName);
        noteView = (TextViewDoNotPressInList) root.findViewById(R.id.tvNote);
        this.avatarView.setOnClickListener(this);
        this.coverView.setOnClickListener(this);
    }

    public void setUser(Friend user){
        this.user = user;
        // A null user is stored, but the images and texts from the previous bind stay on screen.
        if(this.user != null) bindUser();
    }

    private void bindUser(){
        String avatar = user.getAvatar();
        String cover = user.getCover();
        String name = user.getName();
        String note = user.getNote();
        // The avatar uses the normal avatar options while the cover uses the resized options.
        imageLoader.displayImage(avatar, avatarView, DisplayOptions2.avatarNormalOptions);
        imageLoader.displayImage(cover, coverView, DisplayOptions2.resizedOptions);
        nameView.setText(name);
        noteView.setText(note);
    }

    public void setIsClickable(boolean isClick){
        this.clickable = isClick;
    }

    @Override
    public void onClick(View view) {
        if(!clickable) return;
        switch (view.getId()){
            case R.id.imgAvatar:
                //nothing now
                break;
            case R.id.imgCover:
                //nothing now;
                break;
        }
    }
}
