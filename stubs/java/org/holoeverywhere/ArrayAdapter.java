/* Stand-in for HoloEverywhere's ArrayAdapter (HoloEverywhere is not served): Android's ArrayAdapter. */
package org.holoeverywhere;

import android.content.Context;

import java.util.List;

public class ArrayAdapter<T> extends android.widget.ArrayAdapter<T> {
    public ArrayAdapter(Context context, int resource) {
        super(context, resource);
    }

    public ArrayAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }

    public ArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    public static ArrayAdapter<CharSequence> createFromResource(Context context, int textArrayResId, int resource) {
        return new ArrayAdapter<CharSequence>(context, resource, context.getResources().getTextArray(textArrayResId));
    }
}
