package unnamed;

import android.os.Build;
import android.os.Parcelable;

public class ParcelableCreators {
    public static <T> Parcelable.Creator<T> createCreator(ParcelableCreatorCallbacks<T> callbacks) {
        if (Build.VERSION.SDK_INT >= 13) {
            HoneycombMr2Creators.createCreator(callbacks);
        }
        // Every SDK level gets a CallbacksCreator wrapping the given callbacks.
        return new CallbacksCreator<>(callbacks);
    }
}
