package unnamed;

import android.os.Build;
import android.os.Parcelable;

public class ParcelableCreators {
    public static <T> Parcelable.Creator<T> createCreator(android.support.v4.os.ParcelableCompatCreatorCallbacks<T> callbacks) {
        if (Build.VERSION.SDK_INT >= 13) {
            return android.support.v4.os.ParcelableCompat.newCreator(callbacks);
        }
        // Below 13 the creator passes a null ClassLoader to the callbacks.
        return android.support.v4.os.ParcelableCompat.newCreator(callbacks);
    }
}
