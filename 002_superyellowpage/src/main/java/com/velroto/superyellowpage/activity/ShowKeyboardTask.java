/*
 * Posted 100 ms after the search slide ends: fetches the input method service from the search
 * field's context, keeps it on the activity for later hide calls, and toggles the soft keyboard.
 */
package com.velroto.superyellowpage.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardTask implements Runnable {
    final SelectCityActivity activity;

    ShowKeyboardTask(SelectCityActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.inputMethodManager = (InputMethodManager) activity.searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
