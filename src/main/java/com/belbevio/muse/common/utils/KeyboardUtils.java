/*
 * Shows or hides the soft keyboard for a given view through the system InputMethodManager. Each
 * call does nothing when that service or the view is null, and the two hide variants both route to
 * hideKeyboard.
 */
package com.belbevio.muse.common.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows and hides the soft keyboard for a view. */
public class KeyboardUtils {

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // The view is focused first because the input method attaches to the focused view;
            // SHOW_IMPLICIT asks for the keyboard without forcing it.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Hiding works on the view's window token, so any view in the same window can close
            // the keyboard; flag 0 adds no conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void hide(Context context, View view) {
        hideKeyboard(context, view);
    }
}
