// Stand-in for statusbarlightmode (spa.lyh.cn.statusbarlightmode): colours an activity's status bar, under the names the code calls.
package spa.lyh.cn.statusbarlightmode;

import android.app.Activity;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionMode {

    private static ImmersionMode instance;

    private ImmersionConfiguration defaultConfiguration;
    private ImmersionConfiguration nextConfiguration;

    /** The shared instance. */
    public static synchronized ImmersionMode a() {
        if (instance == null) {
            instance = new ImmersionMode();
        }
        return instance;
    }

    /** Sets the configuration used for every activity. */
    public void a(ImmersionConfiguration configuration) {
        this.defaultConfiguration = configuration;
    }

    /** Sets the configuration for the next a(Activity) only. */
    public void b(ImmersionConfiguration configuration) {
        this.nextConfiguration = configuration;
    }

    /** Applies the configuration to the activity's status bar; dark icons on a light colour. */
    public void a(Activity activity) {
        ImmersionConfiguration configuration = nextConfiguration != null ? nextConfiguration : defaultConfiguration;
        nextConfiguration = null;
        if (configuration == null || Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(configuration.color);
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (ColorUtils.calculateLuminance(configuration.color | 0xff000000) > 0.5) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
