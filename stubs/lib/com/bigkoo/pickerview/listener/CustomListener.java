// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served for the support library here.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Gets the picker's view inflated from the caller's own layout, to wire its buttons. */
public interface CustomListener {
    void customLayout(View v);
}
