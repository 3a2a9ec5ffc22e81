package com.cyroria.batterysaver.view;

import android.content.Context;
import android.text.Html;
import android.widget.Toast;

import com.cyroria.batterysaver.R;

/**
 * Explains the "full charge" entries of the charge history.
 */
public class ToastFull {

    /**
     * The text argument is not shown: callers pass "" and the explanation is this class's own.
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        TipsToast toast = TipsToast.makeText(context, R.drawable.icon, duration);
        // The bold title comes from a string resource; the explanation is fixed English text, and
        // Html.fromHtml turns the b and br tags into styling.
        toast.setText(Html.fromHtml("<b>" + context.getString(R.string.full1) + "</b><br/>"
                + "The battery was charged from 20% or less up to 95% or more. A full charge now"
                + " and then keeps the battery level reading accurate."));
        return toast;
    }
}
