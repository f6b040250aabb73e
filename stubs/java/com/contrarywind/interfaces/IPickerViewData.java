/* Stand-in for Android-PickerView 4.x (not served by any registry here): only the members this app calls. A plain stand-in that picks from simple list dialogs instead of wheels. */
package com.contrarywind.interfaces;

/** An item that supplies its own text for the picker. */
public interface IPickerViewData {

    String getPickerViewText();
}
