package com.contrarywind.interfaces;

/**
 * Stand-in for Android-PickerView's interface of the same name, written from the app's calls: an
 * options picker shows an item that implements it by the text this method returns.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
