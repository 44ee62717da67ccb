// Stand-in for Android-PickerView (com.contrarywind, not served): an item that gives its own text in a picker column.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
