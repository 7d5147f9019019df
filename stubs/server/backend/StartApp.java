// The start command (not a test): runs the app from its launcher activity under Robolectric against
// the backend stand-in, as a fresh install, and shows each screen it reaches (text and a PNG under
// target/screens/). Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package backend;

import android.app.Activity;
import android.content.Intent;

import com.ly.domestic.driver.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RenderThreadAnimators.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        Activity splash = host.start(SplashActivity.class, new Intent());
        String last = AppHost.describe(splash);
        System.out.println("Screen 0: " + last);
        System.out.println("  picture: " + AppHost.snapshot(splash, "start-0"));
        for (int step = 1; step <= 6; step++) {
            Activity screen = host.settle();
            if (screen == null) {
                System.out.println("The app has closed.");
                return;
            }
            String now = AppHost.describe(screen);
            if (!now.equals(last)) {
                System.out.println("Screen " + step + ": " + now);
                System.out.println("  picture: " + AppHost.snapshot(screen, "start-" + step));
                last = now;
            }
            host.runFor(1000);
        }
    }
}
