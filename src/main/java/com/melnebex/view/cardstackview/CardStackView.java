/*
 * Shows at most three adapter views stacked, using topIndex to track which adapter position is on
 * top. loadCards rebuilds every child from scratch whenever topIndex or the adapter data changes,
 * adding the deepest card first so the top card ends up as the last child. A drag moves the top
 * card directly, and on release it is either swiped or snapped back. An animated swipe and a drag
 * swipe both go through onSwiped, which advances topIndex, rebuilds the stack and then tells the
 * listener.
 */
package com.melnebex.view.cardstackview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

/**
 * A stack of the adapter's views, the top card first. The top card is swiped away by dragging it
 * sideways past a third of the width, or by swipe(); reverse() brings the last swiped card back.
 */
public class CardStackView extends FrameLayout {

    /**
     * Cap on the children built at once: with 10 items and topIndex 8, only positions 9 and 8 are
     * built.
     */
    private static final int VISIBLE_COUNT = 3;

    public interface CardEventListener {
        void onCardDragging(float percentX, float percentY);

        void onCardSwiped(SwipeDirection direction);

        void onCardReversed();

        void onCardMovedToOrigin();

        void onCardClicked(int index);
    }

    private ArrayAdapter<?> adapter;
    private CardEventListener cardEventListener;
    /**
     * Adapter position of the top card; it grows on swipe, shrinks on reverse and resets to 0 on a
     * new adapter or a data change.
     */
    private int topIndex = 0;
    private float downX;
    private float downY;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any data change returns the stack to the first card, so cards swiped earlier
            // reappear after notifyDataSetChanged.
            topIndex = 0;
            loadCards();
        }
    };

    public CardStackView(Context context) {
        super(context);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ArrayAdapter<?> adapter) {
        // Unregister from the old adapter first, so its later changes no longer reset this stack.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(dataSetObserver);
        topIndex = 0;
        loadCards();
    }

    public void setCardEventListener(CardEventListener cardEventListener) {
        this.cardEventListener = cardEventListener;
    }

    /**
     * Builds the cards from topIndex on; the top card is the last child, drawn above the others.
     */
    private void loadCards() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // Once topIndex reaches the count, last falls below topIndex and the loop adds nothing.
        // For example, with count 5 and topIndex 5, last is 4, which leaves an empty stack.
        int last = Math.min(adapter.getCount(), topIndex + VISIBLE_COUNT) - 1;
        for (int i = last; i >= topIndex; i--) {
            // No convertView is passed, so the adapter builds each view anew on every rebuild, and
            // any drag translation left on the old views goes away with them.
            addView(adapter.getView(i, null, this));
        }
    }

    private View getTopView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    /**
     * Plays the animation on the top card, then takes it off the stack.
     */
    public void swipe(final SwipeDirection direction, AnimatorSet animatorSet) {
        final View topView = getTopView();
        if (topView == null) {
            return;
        }
        animatorSet.setTarget(topView);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The card leaves the stack only when the animation ends, so topIndex stays
                // unchanged while it plays.
                onSwiped(direction);
            }
        });
        animatorSet.start();
    }

    private void onSwiped(SwipeDirection direction) {
        topIndex++;
        loadCards();
        if (cardEventListener != null) {
            // Called after the rebuild, so the listener already sees the next card on top.
            cardEventListener.onCardSwiped(direction);
        }
    }

    public void reverse() {
        // At the first card nothing changes and the listener is not told.
        if (topIndex > 0) {
            topIndex--;
            loadCards();
            if (cardEventListener != null) {
                cardEventListener.onCardReversed();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Claims every gesture while a card is shown, so the children get no touches and clicks
        // are detected in onTouchEvent instead.
        return getTopView() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View topView = getTopView();
        if (topView == null) {
            return false;
        }
        // Offsets are in screen coordinates from the last ACTION_DOWN; on the DOWN event itself
        // they refer to the previous press and go unused.
        float dx = event.getRawX() - downX;
        float dy = event.getRawY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                topView.setTranslationX(dx);
                topView.setTranslationY(dy);
                if (cardEventListener != null && getWidth() > 0 && getHeight() > 0) {
                    // Offsets as fractions of the view size: dx 270 on a 1080-wide view gives
                    // 0.25, and the value is negative when dragging left or up.
                    cardEventListener.onCardDragging(dx / getWidth(), dy / getHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
                // On a 1080-wide view, a swipe needs an absolute dx above 360, and a dx of -400
                // goes Left. There is no exit animation: loadCards replaces the dragged view at
                // once.
                if (getWidth() > 0 && Math.abs(dx) > getWidth() / 3f) {
                    onSwiped(dx < 0 ? SwipeDirection.Left : SwipeDirection.Right);
                } else {
                    topView.setTranslationX(0);
                    topView.setTranslationY(0);
                    if (cardEventListener != null) {
                        // Movement under 10 pixels on both axes counts as a click, reported with
                        // the top card's adapter position.
                        if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {
                            cardEventListener.onCardClicked(topIndex);
                        } else {
                            cardEventListener.onCardMovedToOrigin();
                        }
                    }
                }
                return true;
            // A cancelled gesture snaps the card back and never swipes or clicks.
            case MotionEvent.ACTION_CANCEL:
                topView.setTranslationX(0);
                topView.setTranslationY(0);
                if (cardEventListener != null) {
                    cardEventListener.onCardMovedToOrigin();
                }
                return true;
            default:
                return true;
        }
    }
}
