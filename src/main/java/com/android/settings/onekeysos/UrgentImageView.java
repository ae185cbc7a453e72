package com.android.settings.onekeysos;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The plus and minus controls of the contacts screen, as the layouts hold them.
 */
public class UrgentImageView extends ImageView {

    public UrgentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
