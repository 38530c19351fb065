/*
 * Callback told the name and id of one product picked from the selection dialogs.
 */
package com.weltero.android.view;

public interface OnProductSingleSelectedListener {
    void onProductSingleSelected(String name, String channel);    
}
