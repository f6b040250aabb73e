/* Stand-in for Android-PickerView 4.x (not served by any registry here): only the members this app calls. A plain stand-in that picks from simple list dialogs instead of wheels. */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * Two-level picker made of list dialogs. show() lists the level-1 items; choosing one lists its
 * level-2 items, if it has any. The listener then gets both indexes (options3 is always 0).
 * An item's text is getPickerViewText() when it implements IPickerViewData, else toString().
 */
public class OptionsPickerView<T> {

    private final Context context;
    private final String title;
    private final OnOptionsSelectListener listener;
    private List<T> options1Items;
    private List<List<T>> options2Items;

    public OptionsPickerView(Context context, String title, OnOptionsSelectListener listener) {
        this.context = context;
        this.title = title;
        this.listener = listener;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(labels(options1Items), (dialog, options1) -> {
                    View v = ((AlertDialog) dialog).getListView();
                    List<T> level2 = null;
                    if (options2Items != null && options1 < options2Items.size()) {
                        level2 = options2Items.get(options1);
                    }
                    if (level2 == null || level2.isEmpty()) {
                        select(options1, 0, v);
                    } else {
                        showLevel2(options1, level2);
                    }
                })
                .show();
    }

    private void showLevel2(int options1, List<T> level2) {
        new AlertDialog.Builder(context)
                .setTitle(label(options1Items.get(options1)))
                .setItems(labels(level2), (dialog, options2) ->
                        select(options1, options2, ((AlertDialog) dialog).getListView()))
                .show();
    }

    private void select(int options1, int options2, View v) {
        if (listener != null) {
            listener.onOptionsSelect(options1, options2, 0, v);
        }
    }

    private static CharSequence[] labels(List<?> items) {
        if (items == null) {
            return new CharSequence[0];
        }
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = label(items.get(i));
        }
        return labels;
    }

    private static String label(Object item) {
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return String.valueOf(item);
    }
}
