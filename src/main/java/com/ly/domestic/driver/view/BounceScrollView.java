/*
 * ScrollView whose first child can be dragged past the top or bottom edge and springs back on
 * release. dispatchTouchEvent tracks each step of the finger. Once a step is more vertical than
 * horizontal and over 12 pixels, it hands every later event of the gesture to handleBounceTouch
 * before normal scrolling. That method shifts the child by half the finger movement while the
 * scroll sits at an edge, saving the child's resting rectangle in originalRect. On release it
 * animates the child back and clears the gesture state.
 */
package com.ly.domestic.driver.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 自定义上拉回弹动画的ScrollView
 */
public class BounceScrollView extends ScrollView {

    /**
     * content：scrollview的子View
     * originalRect：ScrollView中子View的原始位置矩形(上下左右)
     * touchY：上一次触摸点的Y坐标
     * isMoved：手指拖动状态
     */
    private View content;
    private Rect originalRect = new Rect();
    private float touchY;
    private boolean isMoved = false;


    private boolean isVerticalScroll = false;
    private float lastX = 0;
    private float lastY = 0;
    private float curX = 0;
    private float curY = 0;
    private float deltaX = 0;
    private float deltaY = 0;


    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Only the first child is used; with no child, content stays null and dispatchTouchEvent
        // never starts a bounce.
        if (getChildCount() > 0) {
            content = getChildAt(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        curX = event.getX();
        curY = event.getY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) { //move
            deltaX = curX - lastX;
            deltaY = curY - lastY;
            // Deltas are per event, not from where the gesture began: a step of dx 3 and dy 15
            // qualifies, while dx 10 and dy 10 does not. The flag stays set until resetTouch.
            if (Math.abs(deltaX) < Math.abs(deltaY) && Math.abs(deltaY) > 12) { //isVerticalScroll
                isVerticalScroll = true;
            }
        }

        // Saved after the delta, so the next move is compared against this event.
        lastX = curX;
        lastY = curY;

        if (isVerticalScroll && null != content) {
            handleBounceTouch(event);
        }

        // Every event still goes to ScrollView so it scrolls normally; the bounce only changes the
        // child's layout.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 重置触发状态，避免偶然因素重复触发move
     */
    private void resetTouch() {
        lastX = 0;
        lastY = 0;
        deltaX = 0;
        deltaY = 0;
        isVerticalScroll = false;
    }

    /**
     * 重新设置View的位置
     */
    public void resetViewPosition() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, content.getTop(), originalRect.top);
        animation.setDuration(200);
        content.startAnimation(animation);
        // The layout is restored at once; the 200 ms animation only changes where the child is
        // drawn meanwhile.
        content.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        // An empty rect marks the child as back in place, so isContentMoved turns false and the
        // next edge drag records a fresh origin.
        originalRect.setEmpty();
    }

    public void handleBounceTouch(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float preY = touchY;
                float nowY = ev.getY();
                // 滚动距离
                int deltaY = (int) (preY - nowY);
                // 第一次移动时没有上一次的位置，不滚动
                if (!isMoved) {
                    deltaY = 0;
                }
                touchY = nowY;
                // 当滚动到最上或者最下时就不会再滚动，这时移动布局
                if (isAtEdge()) {
                    if (originalRect.isEmpty()) {
                        // Only the first frame at an edge records the origin, so later frames keep
                        // the true resting position.
                        originalRect.set(content.getLeft(), content.getTop(), content.getRight(), content.getBottom());
                    }
                    // The child moves half the finger step: a finger moving down 20 px gives
                    // deltaY -20 and shifts the child down 10. Integer division truncates odd
                    // steps.
                    content.layout(content.getLeft(), content.getTop() - deltaY / 2, content.getRight(),
                            content.getBottom() - deltaY / 2);
                }

                isMoved = true;

                break;
            case MotionEvent.ACTION_UP:
                // 手指松开时还原布局
                if (isContentMoved()) { //只有当滑到顶部或者底部时才会实现回弹动画
                    resetViewPosition();
                }
                // The next gesture starts without a previous position, moved or not.
                isMoved = false;
                // Clearing isVerticalScroll means the next gesture must again pass the 12-pixel
                // check before it can bounce.
                resetTouch();
                break;
        }
    }

    /**
     * 判断是否满足上拉或者下拉动画条件
     *
     * @return true：滚动到最上或者最下；false：其它
     */
    public boolean isAtEdge() {

        // offset is the largest scroll position, so scrollY 0 is the top edge and scrollY equal to
        // offset is the bottom edge.
        int offset = content.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();

        return (scrollY == 0 || scrollY == offset);
    }

    /**
     * 判断是否满足还原动画条件
     *
     * @return true：子View已偏离原始位置；false：其它
     */
    public boolean isContentMoved() {
        return !originalRect.isEmpty();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
