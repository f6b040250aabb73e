/* Stand-in for Android-PickerView 4.x (not served by any registry here): only the members this app calls. A plain stand-in that picks from simple list dialogs instead of wheels. */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
