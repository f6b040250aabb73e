/* Stand-in for Android-PickerView 4.x (not served by any registry here): only the members this app calls. A plain stand-in that picks from simple list dialogs instead of wheels. */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/** Builds an OptionsPickerView. Only the title is used; the styling calls are ignored. */
public class OptionsPickerBuilder {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private String title;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setTitleText(String title) {
        this.title = title;
        return this;
    }

    /** Accepted and ignored. */
    public OptionsPickerBuilder setDividerColor(int color) {
        return this;
    }

    /** Accepted and ignored. */
    public OptionsPickerBuilder setTextColorCenter(int color) {
        return this;
    }

    /** Accepted and ignored. */
    public OptionsPickerBuilder setContentTextSize(int size) {
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<T>(context, title, listener);
    }
}
