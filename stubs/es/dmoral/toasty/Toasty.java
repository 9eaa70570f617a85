// Stand-in for Toasty (es.dmoral.toasty), not served here: success and error toasts are plain
// platform toasts with the given text and duration (the icon flag is ignored).
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public final class Toasty {

    private Toasty() {
    }

    /**
     * Gives a plain toast, unlike Toasty's tinted, styled success toast.
     */
    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
