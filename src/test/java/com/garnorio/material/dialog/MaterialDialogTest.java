package com.garnorio.material.dialog;

import static com.cyroria.batterysaver.TestDevice.tapRipple;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.cyroria.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaterialDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> answers = new ArrayList<>();

    private DialogInterface.OnClickListener answer(final String name) {
        return (dialog, which) -> answers.add(name + " " + which);
    }

    private static TextView view(MaterialDialog dialog, int id) {
        return (TextView) dialog.findViewById(id);
    }

    @Test
    public void showsTitleMessageAndButtons_andPositiveRunsItsListenerAndDismisses() {
        MaterialDialog dialog = new MaterialDialog.Builder(activity).setTitle("Version").setMessage("Current version is 1.0")
                .setPositiveButton("OK", answer("ok")).setNegativeButton("Cancel", answer("cancel")).show();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertEquals("Version", view(dialog, R.id.alertTitle).getText().toString());
        assertEquals("Current version is 1.0", view(dialog, R.id.message).getText().toString());
        assertEquals("OK", view(dialog, R.id.button1).getText().toString());
        assertEquals("Cancel", view(dialog, R.id.button2).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.button2).getVisibility());

        tapRipple(dialog.findViewById(R.id.button1), 60);
        assertEquals(1, answers.size());
        assertEquals("ok " + DialogInterface.BUTTON_POSITIVE, answers.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutTitleOrButtons_thoseAreasHide_andNegativeOnlyDismisses() {
        MaterialDialog plain = new MaterialDialog.Builder(activity).setMessage("Just text").show();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, plain.findViewById(R.id.topPanel).getVisibility());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.notitle_space).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.buttonPanel).getVisibility());
        assertEquals("Just text", view(plain, R.id.message).getText().toString());

        MaterialDialog dialog = new MaterialDialog.Builder(activity).setTitle("Rate us")
                .setPositiveButton("OK", answer("ok")).setNegativeButton("Later", null).show();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, dialog.findViewById(R.id.scrollView).getVisibility());
        tapRipple(dialog.findViewById(R.id.button2), 60);
        assertTrue(answers.isEmpty());
        assertFalse(dialog.isShowing());
        assertTrue(plain.isShowing());
    }
}
