package kankan.wheel.widget.a;

import android.content.Context;

/**
 * Stand-in for the wheel library's numeric adapter (kept under the shrunk name the app imports):
 * the numbers 0 to a maximum, each written with a format such as "%02d".
 */
public class c {
    private final int maxValue;
    private final String format;

    public c(Context context, int maxValue, String format) {
        this.maxValue = maxValue;
        this.format = format;
    }

    public int getItemsCount() {
        return maxValue + 1;
    }

    public String getItemText(int index) {
        return String.format(format, index);
    }
}
