/*
 * Keeps a single index, position, into the adapter and rebuilds every child view from the adapter
 * whenever that index changes; views are never recycled. onInterceptTouchEvent records the down
 * point and takes over once a horizontal move passes the touch slop. onTouchEvent then drags and
 * tilts the top card and, on release, either swipes it or springs it back. swipeTopCard advances
 * position, rebuilds the stack, animates the old view out through the overlay and reports the
 * result.
 */
package com.privomex.sujataro.swipecard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * A stack of the adapter's cards from the current position on, that card on top. Dragging the top
 * card further than a third of the deck's width, or swipeTopCardLeft/Right, moves it off, reports
 * it to the callback and puts the next card on top.
 */
public class SwipeDeck extends FrameLayout {
    private static final int SWIPE_DURATION = 200;
    private Adapter adapter;
    private int position;
    /**
     * Default depth, capped by the items left: with 10 items and position 8, only two cards are
     * shown.
     */
    private int numberOfCards = 3;
    private SwipeEventCallback eventCallback;
    /**
     * X of the last ACTION_DOWN; onTouchEvent measures drag distance from it.
     */
    private float downX;
    private final int touchSlop;

    public interface SwipeEventCallback {
        void cardSwipedLeft(int position);

        void cardSwipedRight(int position, boolean b);

        void cardsDepleted();

        void cardActionDown();

        void cardActionUp();
    }

    public SwipeDeck(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        position = 0;
        showCards();
    }

    /**
     * How many cards are stacked.
     */
    public void setupNoofdeck(int numberOfCards) {
        this.numberOfCards = numberOfCards;
        showCards();
    }

    /**
     * Puts the card at this position on top again.
     */
    public void setSelection(int position) {
        this.position = position;
        showCards();
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
    }

    public void setEventCallback(SwipeEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public void swipeTopCardLeft(int duration, boolean b) {
        swipeTopCard(false, duration, b);
    }

    public void swipeTopCardRight(int duration, boolean b) {
        swipeTopCard(true, duration, b);
    }

    private void showCards() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // Cards are added from the deepest up, so the card at position is added last and draws on
        // top, and each deeper card sits 12 pixels lower. E.g. position 2, three cards and 10
        // items adds 4, 3, 2 at offsets 24, 12, 0.
        int end = Math.min(position + numberOfCards, adapter.getCount());
        for (int i = end - 1; i >= position; i--) {
            View card = adapter.getView(i, null, this);
            card.setTranslationY((i - position) * 12);
            addView(card);
        }
    }

    private View topCard() {
        // The last child is the top card; this is null once position has passed the last item, so
        // drags and swipes then do nothing.
        return adapter != null && position < adapter.getCount() ? getChildAt(getChildCount() - 1) : null;
    }

    private void swipeTopCard(boolean right, int duration, boolean b) {
        final View card = topCard();
        if (card == null) {
            return;
        }
        // position advances before the rebuild, so showCards drops the swiped card; the callbacks
        // get the old index.
        int swiped = position++;
        showCards();
        // the card leaves in the overlay, where it takes no touches
        getOverlay().add(card);
        // Moving twice the deck's width carries the card fully off screen on either side.
        card.animate().translationX((right ? 2 : -2) * getWidth()).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                getOverlay().remove(card);
            }
        });
        if (eventCallback != null) {
            if (right) {
                eventCallback.cardSwipedRight(swiped, b);
            } else {
                eventCallback.cardSwipedLeft(swiped);
            }
            // Checked after every swipe, so depletion is reported on the swipe that removes the
            // last card.
            if (position == adapter.getCount()) {
                eventCallback.cardsDepleted();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                if (eventCallback != null) {
                    eventCallback.cardActionDown();
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // a drag, not a tap: the deck takes the gesture from the card
                return topCard() != null && Math.abs(event.getX() - downX) > touchSlop;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (eventCallback != null) {
                    eventCallback.cardActionUp();
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View card = topCard();
        if (card == null) {
            return false;
        }
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                card.setTranslationX(dx);
                // Tilt grows with distance: dragging half the width gives 10 degrees.
                card.setRotation(dx / getWidth() * 20);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (eventCallback != null) {
                    eventCallback.cardActionUp();
                }
                // Only a release counts as a swipe, and only past a third of the width; e.g. on a
                // 900 px deck a 400 px drag swipes (the threshold is 300), while a cancel or a
                // shorter drag snaps back.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3f) {
                    swipeTopCard(dx > 0, SWIPE_DURATION, true);
                } else {
                    card.animate().translationX(0).rotation(0).setDuration(SWIPE_DURATION);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
