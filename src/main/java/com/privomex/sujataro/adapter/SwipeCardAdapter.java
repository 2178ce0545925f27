package com.privomex.sujataro.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one card of the product swipe deck (layout adapter_swipecard).
 */
public class SwipeCardAdapter {

    public static class ViewHolder {
        public ImageView mImageViewCard;
        public TextView mTextViewCardProductName;
        public TextView mTextViewCardWeekly;
        public TextView mTextViewCardMonthely;
    }
}
