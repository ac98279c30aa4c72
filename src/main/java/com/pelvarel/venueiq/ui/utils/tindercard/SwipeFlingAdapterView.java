/*
 * Shows at most two adapter items as stacked cards, with position 0 on top, and turns drags on the
 * top card into swipes. setAdapter and every data change call refill, which rebuilds the child
 * views and attaches handleTouch to the top card. Touches on the view itself reach handleTouch
 * through onInterceptTouchEvent and onTouchEvent. The view never removes items itself: after an
 * exit the card stays off screen until the adapter reports a change and refill rebuilds the stack.
 * mTracking, mMoved and the down coordinates carry one gesture from ACTION_DOWN to ACTION_UP or
 * ACTION_CANCEL.
 */
package com.pelvarel.venueiq.ui.utils.tindercard;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Stack of swipeable cards: shows adapter position 0 on top (position 1 beneath it).
 * Dragging the top card more than a quarter of the view's width and releasing makes it exit
 * left or right; a smaller drag puts it back; a release without movement is a tap.
 * The exit is immediate (no animation), so every callback fires within the ACTION_UP dispatch.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    public interface onFlingListener {
        void removeFirstObjectInAdapter();
        void onLeftCardExit(Object dataObject);
        void onRightCardExit(Object dataObject);
        void onAdapterAboutToEmpty(int itemsInAdapter);
        void onScroll(float scrollProgressPercent);
    }

    public interface OnItemClickListener {
        void onItemClicked(int itemPosition, Object dataObject);
    }

    /**
     * Two cards are built, the top one and the one beneath it that shows once the top card moves.
     */
    private static final int MAX_VISIBLE = 2;

    private Adapter mAdapter;
    private View mTopView;
    private onFlingListener mFlingListener;
    private OnItemClickListener mItemClickListener;
    /**
     * The distance a pointer must move before a gesture counts as a drag rather than a tap.
     */
    private final int mTouchSlop;
    private boolean mTracking;
    private boolean mMoved;
    private float mDownX;
    private float mDownY;

    /**
     * Both a change and an invalidation rebuild the whole stack with changed=true, so
     * onAdapterAboutToEmpty can fire.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refill(true);
        }

        @Override
        public void onInvalidated() {
            refill(true);
        }
    };

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregisters from the old adapter first, so its later changes no longer rebuild this
        // view.
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (mAdapter != null) mAdapter.registerDataSetObserver(mObserver);
        // Passes changed=false, so setting an adapter never reports about-to-empty.
        refill(false);
    }

    /** The top card's view, or null when there is no card. */
    @Override
    public View getSelectedView() {
        return mTopView;
    }

    @Override
    public void setSelection(int position) {
    }

    public void setFlingListener(onFlingListener listener) {
        mFlingListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /** Rebuilds the card views from the adapter, synchronously. */
    private void refill(boolean changed) {
        removeAllViewsInLayout();
        mTopView = null;
        mTracking = false;
        // A null adapter counts as empty: no children are added and mTopView stays null, which
        // turns off all touch handling.
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // Cards are added bottom first. With 5 items, i runs 1 then 0, so position 1 is added
        // first and position 0 is drawn on top of it.
        for (int i = Math.min(count, MAX_VISIBLE) - 1; i >= 0; i--) {
            // The adapter receives null as the convertView, so it cannot reuse an old card and
            // builds a new view on each refill.
            View card = mAdapter.getView(i, null, this);
            LayoutParams lp = card.getLayoutParams();
            addViewInLayout(card, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
            // Before the first layout the width is 0, and onLayout places the cards later.
            if (getWidth() > 0) layoutCard(card, getWidth(), getHeight());
            if (i == 0) {
                mTopView = card;
                // Only the top card gets the drag listener; the card beneath it stays still.
                card.setOnTouchListener((v, e) -> handleTouch(e));
            }
        }
        requestLayout();
        invalidate();
        // count <= 2 includes 0, so the listener hears the remaining count with two cards left,
        // one left, or after the last one is gone.
        if (changed && mFlingListener != null && count <= 2) mFlingListener.onAdapterAboutToEmpty(count);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each card is measured and centred within this view's own size; right - left is the
        // width.
        for (int i = 0; i < getChildCount(); i++) layoutCard(getChildAt(i), right - left, bottom - top);
    }

    /** Measures a card against the view's inner size and centres it. */
    private void layoutCard(View card, int width, int height) {
        int padW = getPaddingLeft() + getPaddingRight(), padH = getPaddingTop() + getPaddingBottom();
        LayoutParams lp = card.getLayoutParams();
        // getChildMeasureSpec subtracts the padding, so a MATCH_PARENT card fills the inner area
        // exactly.
        card.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), padW, lp.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), padH, lp.height));
        // Centres the card in the inner area. With width 1080, padding 40 on each side and a card
        // 900 wide, l = 40 + (1080 - 80 - 900) / 2 = 90.
        int l = getPaddingLeft() + (width - padW - card.getMeasuredWidth()) / 2;
        int t = getPaddingTop() + (height - padH - card.getMeasuredHeight()) / 2;
        card.layout(l, t, l + card.getMeasuredWidth(), t + card.getMeasuredHeight());
    }

    /** Touches on this view go to the top card's drag handling. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true whenever a top card exists, so every gesture comes to this view's
        // onTouchEvent rather than to views inside the cards.
        return mTopView != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mTopView != null && handleTouch(ev);
    }

    /**
     * The width used for thresholds: this view's, else the top card's, else the screen's, so the
     * divisions below don't use 0 before the first layout.
     */
    private float swipeWidth() {
        if (getWidth() > 0) return getWidth();
        if (mTopView != null && mTopView.getWidth() > 0) return mTopView.getWidth();
        return getResources().getDisplayMetrics().widthPixels;
    }

    /** Drag handling in raw (screen) coordinates, so a moving card doesn't shift the reference. */
    private boolean handleTouch(MotionEvent ev) {
        View card = mTopView;
        if (card == null) return false;
        // dx and dy are computed before the switch; on ACTION_DOWN they come from the previous
        // start point and are not used.
        float dx = ev.getRawX() - mDownX, dy = ev.getRawY() - mDownY, width = swipeWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mTracking = true;
                mMoved = false;
                // Keeps scrolling parents from taking the gesture over once it has started.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mTracking) return false;
                // Once a gesture has moved past the slop, mMoved stays true, so coming back to the
                // start point still counts as a drag.
                if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) mMoved = true;
                card.setTranslationX(dx);
                card.setTranslationY(dy);
                // The tilt grows to 15 degrees at a drag of one full width; dx = 270 on a width of
                // 1080 gives 3.75 degrees.
                card.setRotation(15f * dx / width);
                // Progress is dx over half the width, clamped to -1..1. On a width of 1080, a drag
                // of 270 gives 0.5, and 540 or more gives 1.
                if (mFlingListener != null) mFlingListener.onScroll(Math.max(-1f, Math.min(1f, dx / (width / 2))));
                return true;
            case MotionEvent.ACTION_UP:
                if (!mTracking) return false;
                mTracking = false;
                // Only horizontal distance counts, and the threshold is a quarter of the width. On
                // 1080, a drag of 271 exits and a drag of 270 springs back.
                if (Math.abs(dx) > width / 4) {
                    exit(card, dx < 0, width);
                } else if (!mMoved) {
                    // A release that stayed within the slop is a tap: the card resets and the item
                    // at position 0 is reported.
                    resetCard(card);
                    if (mItemClickListener != null && mAdapter != null && mAdapter.getCount() > 0) {
                        mItemClickListener.onItemClicked(0, mAdapter.getItem(0));
                    }
                } else {
                    // A drag short of the threshold springs back at once, and scroll progress goes
                    // back to 0.
                    resetCard(card);
                    if (mFlingListener != null) mFlingListener.onScroll(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                resetCard(card);
                if (mFlingListener != null) mFlingListener.onScroll(0);
                return true;
            default:
                // Other actions, such as a second pointer, are consumed only while a gesture is
                // being tracked.
                return mTracking;
        }
    }

    private void exit(View card, boolean left, float width) {
        // Moves the card two widths sideways, clear of the view; it stays there until refill
        // rebuilds the stack.
        card.setTranslationX(left ? -2 * width : 2 * width);
        // Reads the item before removeFirstObjectInAdapter, so the exit callbacks get the card
        // that left and not the one after it.
        Object item = mAdapter != null && mAdapter.getCount() > 0 ? mAdapter.getItem(0) : null;
        // With no fling listener set, the card simply stays off screen.
        if (mFlingListener == null) return;
        mFlingListener.removeFirstObjectInAdapter();
        if (left) mFlingListener.onLeftCardExit(item);
        else mFlingListener.onRightCardExit(item);
    }

    private void resetCard(View card) {
        card.setTranslationX(0);
        card.setTranslationY(0);
        card.setRotation(0);
    }
}
