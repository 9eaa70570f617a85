package com.brimerix.wiwatch.UIClasses;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's Ken Burns image view under the app's own name, so layouts and the splash screen
 * refer to this class.
 */
public class KenBurnsView extends com.flaviofaria.kenburnsview.KenBurnsView {

    /**
     * The two-argument constructor is the one layout inflation calls.
     */
    public KenBurnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
