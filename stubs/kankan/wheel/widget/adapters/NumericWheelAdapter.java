package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Stand-in for the wheel library's NumericWheelAdapter: the numbers from a minimum to a maximum,
 * each written with a format such as "%02d".
 */
public class NumericWheelAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    public String getItemText(int index) {
        // The library returns null for an out-of-range index; this stub formats it.
        return String.format(format, minValue + index);
    }
}
