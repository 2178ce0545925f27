package com.privomex.sujataro.swipecard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The second deck that ProductScreenFragment shows for a moment while it brings a card back.
 */
public class SwipeDeck_dup extends SwipeDeck {

    public SwipeDeck_dup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
