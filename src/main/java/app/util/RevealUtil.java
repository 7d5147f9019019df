/*
 * Plays a full-window circular reveal from the center of a trigger view, then retracts it.
 * RevealBuilder records that center in window coordinates. start adds an ImageView over the whole
 * decor view and grows a circle from radius out to the farthest corner. When the growth ends,
 * RevealEndListener notifies the caller's EndListener and posts RevealRunnable one second later.
 * RevealRunnable shrinks the circle back, and RemoveViewListener then takes the view off the
 * window. Static defaults supply the color, duration and animator configurers that a builder
 * leaves unset.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

public class RevealUtil {
    
    static AnimatorConfigurer fallbackCallback;
    private static Integer defaultColor;
    private static AnimatorConfigurer defaultCallback;
    
    /**
     * Falls back to the platform white color resource id, which start passes to setImageResource.
     */
    private static int getDefaultColor() {
        return defaultColor != null? defaultColor : android.R.color.white;
    }
    private static Long defaultDuration;
    
    /**
     * Base duration in milliseconds for a reveal that reaches the full window diagonal; start
     * scales it down for shorter radii.
     */
    private static long getDefaultDuration() {
        return defaultDuration != null? defaultDuration : 618;
    }
    public static RevealBuilder create(Activity ateDrawer, View blurBackgroundView){
        return new RevealBuilder(ateDrawer, blurBackgroundView);
    }
    
    public interface EndListener {
        void onAnimationEnd();
    }
    
    public static class RevealBuilder {
        AnimatorConfigurer exitCallback;
        private EndListener listener;
        Activity activity;
        private Drawable drawable;
        Point center;
        float radius = 0;
        private Long duration;
        private int imageRes = getDefaultColor();
        private AnimatorConfigurer callback;
        private int enterAnim = android.R.anim.fade_in;
        private int exitAnim = android.R.anim.fade_out;
        
        /**
         * The trigger view must already be laid out, or its position and size read as 0 and the
         * center lands at its corner.
         */
        public RevealBuilder(Activity activity, View triggerView) {
            this.activity = activity;
            int[] location = new int[2];
            triggerView.getLocationInWindow(location);
            int x = location[0] + triggerView.getWidth() / 2;
            int y = location[1] + triggerView.getHeight() / 2;
            center = new Point(x, y);
        }
        
        /**
         * Calls the listener given to start without a null check, so start needs a non-null
         * listener.
         */
        final void notifyAnimationEnd(){
            listener.onAnimationEnd();
        }
        
        public RevealBuilder setImageRes(int res) {
            this.imageRes = res;
            return this;
        }
        
        public RevealBuilder setExitCallback(AnimatorConfigurer callback) {
            this.exitCallback = callback;
            return this;
        }
        
        public RevealBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }
        
        @SuppressLint("NewApi")
        public void start(EndListener listener) {
            this.listener = listener;
            // Below Lollipop there is no circular reveal, so the caller is told at once and
            // nothing is added to the window.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                notifyAnimationEnd();
                return ;
            }
            
            final ImageView revealView = new ImageView(activity);
            revealView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if(drawable != null){
                revealView.setImageDrawable(drawable);
            }else {
                revealView.setImageResource(this.imageRes);
            }
            
            // The decor view must be laid out, because its width and height size both the overlay
            // and the radius; at 0 by 0 the overlay is empty.
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            final int width = decorView.getWidth();
            final int height = decorView.getHeight();
            decorView.addView(revealView, width, height);
            
            // Uses the farthest horizontal and vertical edge distances so the circle covers every
            // corner. Example: a 1080x1920 window with center (540, 300) gives maxX 540 and maxY
            // 1620, and sqrt(540² + 1620²) ≈ 1707.6, which becomes 1707 + 1 = 1708.
            int centerX = center.x;
            int rightDistance = width - center.x;
            int maxX = Math.max(centerX, rightDistance);
            int centerY = center.y;
            int bottomDistance = height - center.y;
            int maxY = Math.max(centerY, bottomDistance);
            int maxRadius = (int) Math.sqrt((maxX * maxX + maxY * maxY)) + 1;
            Animator animator = ViewAnimationUtils.createCircularReveal(revealView, center.x, center.y, radius, maxRadius);
            int fullRadius = (int) Math.sqrt(width * width + height * height) + 1;
            // The duration scales with the square root of the radius over the window diagonal.
            // Continuing the example, fullRadius is 2203, and 618 × sqrt(1708 / 2203) ≈ 544 ms.
            if (duration == null) {// 按比例计算动画放映时长。
                double durationDbl = getDefaultDuration() * Math.sqrt(1.0 * maxRadius / fullRadius);
                duration = (long) durationDbl;
            }
            // The grow animation uses 90% of the duration, about 489 ms in the example, while the
            // later shrink uses the full value. The computed duration is stored back, so a second
            // start on this builder reuses it.
            animator.setDuration((long) (0.9 * duration));
            animator.addListener(new RevealEndListener(this, decorView, revealView, maxRadius, duration));
            
            // Like duration, the default configurer is written into the builder once taken, and it
            // stays there.
            if (callback == null) {
                callback = defaultCallback;
            }
            if (callback != null) {
                callback.configure(animator);
            }
            animator.start();
        }
        
        /**
         * Holds everything the delayed shrink needs, because that shrink runs after start has
         * returned.
         */
        static class RevealEndListener extends AnimatorListenerAdapter {
            final RevealBuilder builder;
            final ViewGroup decorView;
            final ImageView revealView;
            final int maxRadius;
            final long duration;
            
            RevealEndListener(RevealBuilder builder, ViewGroup decorView, ImageView revealView, int maxRadius, long duration) {
                this.builder = builder;
                this.decorView = decorView;
                this.revealView = revealView;
                this.maxRadius = maxRadius;
                this.duration = duration;
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                builder.notifyAnimationEnd();
                // The listener is told as soon as the circle covers the window; the overlay then
                // stays fully shown for 1000 ms before shrinking.
                decorView.postDelayed(new RevealRunnable(this), 1000);
            }
            
            // 延迟后反向收起揭示视图
            static class RevealRunnable implements Runnable {
                final RevealEndListener endListener;
                
                RevealRunnable(RevealEndListener listener) {
                    this.endListener = listener;
                }
                
                @Override
                public void run() {
                    // A finishing activity gets no shrink animation, and the overlay is not
                    // removed along this path.
                    if (endListener.builder.activity.isFinishing()) {
                        return;
                    }
                    // Reverses the reveal, from maxRadius back to the builder's starting radius,
                    // at the same center.
                    Animator animator = ViewAnimationUtils.createCircularReveal(endListener.revealView,endListener.builder.center.x, endListener.builder.center.y, endListener.maxRadius, endListener.builder.radius);
                    animator.setDuration(endListener.duration);
                    animator.addListener(new RevealRunnable.RemoveViewListener(this));
                    
                    // Like callback in start, the fallback configurer is written into the builder
                    // once taken.
                    if (endListener.builder.exitCallback == null) {
                        endListener.builder.exitCallback = fallbackCallback;
                    }
                    if (endListener.builder.exitCallback != null) {
                        endListener.builder.exitCallback.configure(animator);
                    }
                    animator.start();
                }
                
                static class RemoveViewListener extends AnimatorListenerAdapter{
                    final RevealRunnable runnable;
                    RemoveViewListener(RevealRunnable runnable) {
                        this.runnable = runnable;
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (runnable.endListener.builder.activity.isFinishing()) {
                            return;
                        }
                        // Removes the overlay from whatever parent holds it, and skips the cast
                        // when the view is already detached.
                        if(runnable.endListener.revealView.getParent() != null){
                            ((ViewGroup) runnable.endListener.revealView.getParent()).removeView(runnable.endListener.revealView);
                        }
                    }
                }
            }
        }
    }
    
    public interface AnimatorConfigurer {
        void configure(Animator animator);
    }
}
