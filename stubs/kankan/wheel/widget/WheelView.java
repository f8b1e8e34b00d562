package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import kankan.wheel.widget.a.c;

/**
 * Stand-in for the wheel library's WheelView, kept with the shrunk member names the app calls: a
 * scrolling picker of an adapter's items, built on the platform's NumberPicker.
 */
public class WheelView extends NumberPicker {
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the adapter's items. */
    public void a(c adapter) {
        String[] items = new String[adapter.getItemsCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = adapter.getItemText(i);
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
    }

    /** Makes the wheel cyclic: after the last item comes the first again. */
    public void f() {
        setWrapSelectorWheel(true);
    }

    /** Selects the item at the index. */
    public void a(int index) {
        setValue(index);
    }

    /** The index of the selected item. */
    public int d() {
        return getValue();
    }
}
