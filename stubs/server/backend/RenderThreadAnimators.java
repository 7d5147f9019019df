// Part of the host (AppHost) under native graphics: the host has no render thread to run the
// animators that work on a view's render node (a circular reveal, view property animations), so it
// plays that part here: each one started on a view ends when the clock has passed its duration, as
// it would on a device. Given to a run by @Config(shadows = RenderThreadAnimators.class).
package backend;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.Choreographer;
import android.view.RenderNodeAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(value = RenderNodeAnimator.class, isInAndroidSdk = false)
public class RenderThreadAnimators {

    @RealObject
    private RenderNodeAnimator animator;

    /** Called as the animator starts (and as it ends early). */
    @Implementation
    protected void invalidateParent(boolean forceRedraw) {
        reflector(Animators.class, animator).invalidateParent(forceRedraw);
        Choreographer.getInstance().postFrameCallbackDelayed(frameTime -> {
            if (animator.isRunning()) {
                reflector(Finishing.class, animator).onFinished();
            }
        }, animator.getDuration());
    }

    @ForType(RenderNodeAnimator.class)
    interface Animators {
        @Direct
        void invalidateParent(boolean forceRedraw);
    }

    @ForType(android.graphics.animation.RenderNodeAnimator.class)
    interface Finishing {
        void onFinished();
    }
}
