package com.cyroria.batterysaver.view;

import android.content.Context;
import android.text.Html;
import android.widget.Toast;

import com.cyroria.batterysaver.R;

/**
 * Explains the "normal charge" entries of the charge history.
 */
public class ToastNormal {

    /**
     * The text argument is not shown: callers pass "" and the explanation is this class's own.
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        TipsToast toast = TipsToast.makeText(context, R.drawable.icon, duration);
        // The bold title comes from a string resource; the explanation is fixed English text, and
        // Html.fromHtml turns the b and br tags into styling.
        toast.setText(Html.fromHtml("<b>" + context.getString(R.string.normal) + "</b><br/>"
                + "A charge of under 9 hours that did not run from 20% or less up to 95% or"
                + " more. Short top-ups like this are fine for the battery."));
        return toast;
    }
}
