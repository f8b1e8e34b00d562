package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Stand-in for the wheel library's WheelView: a scrolling picker of an adapter's items, built on the
 * platform's NumberPicker.
 */
public class WheelView extends NumberPicker {
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the adapter's items. */
    public void setViewAdapter(NumericWheelAdapter adapter) {
        String[] items = new String[adapter.getItemsCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = adapter.getItemText(i);
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
    }

    /** Makes the wheel cyclic or not: when cyclic, after the last item comes the first again. */
    public void setCyclic(boolean isCyclic) {
        setWrapSelectorWheel(isCyclic);
    }

    /** Selects the item at the index. */
    public void setCurrentItem(int index) {
        // Out of range, this stub clamps the index; the library ignores it unless cyclic.
        setValue(index);
    }

    /** The index of the selected item. */
    public int getCurrentItem() {
        return getValue();
    }
}
