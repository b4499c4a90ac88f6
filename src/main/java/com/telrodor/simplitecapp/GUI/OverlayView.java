package com.telrodor.simplitecapp.GUI;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The root of a popup that a receiver adds to the WindowManager as a system overlay, above other apps.
 */
public class OverlayView extends RelativeLayout
{
    public OverlayView(Context context)
    {
        super(context);
    }
}
