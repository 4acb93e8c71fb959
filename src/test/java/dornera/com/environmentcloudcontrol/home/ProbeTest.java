package dornera.com.environmentcloudcontrol.home;

import android.os.Looper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import org.junit.Test;
import org.robolectric.annotation.Config;
import java.time.Duration;
import dornera.com.environmentcloudcontrol.CloudTestBase;
import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.activity.MainActivity;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w400dp-h2000dp")
public class ProbeTest extends CloudTestBase {
    @Test
    public void probe() {
        MainActivity main = launch(MainActivity.class, signIn(oldAddress(), "admin", "admin123"));
        waitFor(() -> false == false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SmartRefreshLayout rl = main.findViewById(R.id.refreshLayout);
        System.out.println("STATE0 " + rl.getState() + " h=" + rl.getHeight() + " " + rl.isEnabled());
        boolean b = rl.autoRefresh();
        System.out.println("AUTO " + b + " " + rl.getState());
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            System.out.println("STATE " + i + " " + rl.getState());
        }
    }
}
