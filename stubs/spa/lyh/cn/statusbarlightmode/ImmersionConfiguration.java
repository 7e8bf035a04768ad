// Stand-in for statusbarlightmode (spa.lyh.cn.statusbarlightmode): status-bar colour settings, under the names the code calls.
package spa.lyh.cn.statusbarlightmode;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

public class ImmersionConfiguration {

    final int color;

    ImmersionConfiguration(int color) {
        this.color = color;
    }

    public static class Builder {

        private final Context context;
        private int alpha = 255;
        private int colorRes;

        public Builder(Context context) {
            this.context = context;
        }

        /** Sets the colour's alpha, 0-255. */
        public Builder a(int alpha) {
            this.alpha = alpha;
            return this;
        }

        /** Sets the colour resource of the status bar. */
        public Builder b(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        /** Builds the configuration. */
        public ImmersionConfiguration a() {
            int color = colorRes != 0 ? ContextCompat.getColor(context, colorRes) : Color.BLACK;
            return new ImmersionConfiguration(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
        }
    }
}
