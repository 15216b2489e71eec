/*
 * A notification row that the user drags sideways and taps. It inflates item_notification into
 * itself, starts shifted right by 86dp, and passes every touch to a GestureDetector. Horizontal
 * scrolls move the view's X within 0 to that offset. Taps go to OnSlideClickListener as an item
 * click or a clean click, chosen by the tap's X. Taps are ignored until setOnItemClickListener has
 * supplied a listener.
 */
package com.talmenix.zedge.wallpaper.maker.themes.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import unnamed.DisplayUtils;
import unnamed.NotificationItem;

public class SlideItem extends RelativeLayout {

    private NotificationItem notificationItem;
    private GestureDetector gestureDetector;

    /**
     * maxOffset is 86dp in pixels and is the right-hand limit for X; screenWidth is the tap
     * position that separates an item click from a clean click.
     */
    private int slideOffset = 0, maxOffset, downX, screenWidth;
    private OnSlideClickListener itemListener;

    public interface OnSlideClickListener {
        void onItemClick(NotificationItem notificationItem);

        void onCleanClick(NotificationItem notificationItem);
    }

    public SlideItem(Context context) {
        super(context);
        initView();
    }

    public SlideItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SlideItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        screenWidth = DisplayUtils.getScreenWidth(getContext());
        maxOffset = DisplayUtils.dpToPx(getContext(), 86);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.item_notification, this, true);

        gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);

        // The view starts at the right end of its 0 to maxOffset drag range.
        setX(maxOffset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        event.getAction();
        // Returning true consumes every event, so the view keeps getting the MOVE and UP events
        // the detector needs, even though onDown returns false.
        return true;
    }

    GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            downX = (int) e.getX();
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (itemListener != null) {
                final float x = e.getX();
                // The event X is relative to this view, so a tap left of screenWidth is an item
                // click and any tap at or past it is a clean click; on a 1080px screen, x = 1100
                // calls onCleanClick.
                if (x < screenWidth) {
                    itemListener.onItemClick(notificationItem);
                } else if (x >= screenWidth) {
                    itemListener.onCleanClick(notificationItem);
                }
                return true;
            }

            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Uses the total movement since the down event, not distanceX; a mainly vertical drag
            // returns false so the parent can scroll.
            float offsetY = e2.getY() - e1.getY();
            float offseyX = e2.getX() - e1.getX();
            if (Math.abs(offseyX) < Math.abs(offsetY)) {
                return false;
            }

            requestDisallowInterceptTouchEvent(true);
            // Adds the total movement to the current X and clamps it; at density 3, maxOffset is
            // 258, and X 258 with a drag of -300 gives -42, which is clamped to 0.
            offseyX = getX() + offseyX;
            if (offseyX < 0) {
                offseyX = 0;
            } else if (offseyX > maxOffset) {
                offseyX = maxOffset;
            }
            setX(offseyX);

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    public void setNotificationItem(NotificationItem notificationItem) {
        this.notificationItem = notificationItem;
    }

    public void setOnItemClickListener(OnSlideClickListener listener) {
        this.itemListener = listener;
    }
}
