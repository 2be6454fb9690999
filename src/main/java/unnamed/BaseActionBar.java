/*
 * Abstract RelativeLayout action bar: its constructor calls initView before any subclass field
 * initializers run, so subclasses build views there; the notify setters do nothing unless
 * overridden.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class BaseActionBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Starting type that GuestActionBar's initView passes to setType.
     */
    protected int type = 8;

    public BaseActionBar(Context context) {
        super(context);
        initView();
    }

    protected abstract void initView();

    public abstract void setType(int type);

    public void setNotifyPublic(int value){

    }

    public void setNotifyPrivate(int value){

    }

    public void setNotifyTag(int value){

    }

    public void setNotifyRight(int value){

    }

    public int getCurrentType(){
        return 8;
    }
}
