/*
 * Builds its whole look in the constructor: no title bar, a transparent window background and a
 * single ImageView of the given drawable as content. Because it is not cancelable, back presses
 * cannot close it, so callers must dismiss it themselves.
 */
package com.privomex.sujataro.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;

/**
 * A progress dialog without a frame that shows only the given image.
 */
public class TransparentProgressDialog extends Dialog {

    public TransparentProgressDialog(Context context, int resourceIdOfImage) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resourceIdOfImage);
        setContentView(imageView);
    }
}
