package com.cyroria.batterysaver.view;

import android.content.Context;
import android.text.Html;
import android.widget.Toast;

import com.cyroria.batterysaver.R;

/**
 * Explains the "overcharge" entries of the charge history.
 */
public class ToastOver {

    /**
     * The text argument is not shown: callers pass "" and the explanation is this class's own.
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        TipsToast toast = TipsToast.makeText(context, R.drawable.icon, duration);
        // The bold title comes from a string resource; the explanation is fixed English text, and
        // Html.fromHtml turns the b and br tags into styling.
        toast.setText(Html.fromHtml("<b>" + context.getString(R.string.overcharge) + "</b><br/>"
                + "The charger stayed connected for more than 9 hours. Keeping a full battery on"
                + " the charger wears it out faster, so unplug it once it is full."));
        return toast;
    }
}
