package com.cyroria.batterysaver.view;

import static com.cyroria.batterysaver.TestDevice.layOut;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Today's battery chart on the Save tab: readings are joined across missing hours. */
@RunWith(RobolectricTestRunner.class)
public class ChartViewTest {

    @Test
    public void gapInTheEarlyHoursIsBridgedFromTheLastReadingBeforeIt() {
        ChartView chart = layOut(new ChartView(RuntimeEnvironment.getApplication()), 540, 300);
        // Readings at 00:00 and 01:00, none at 02:00-04:00, then 05:00; as SaveFragment hands them over.
        String[] data = new String[25];
        for (int i = 0; i < data.length; i++) {
            data[i] = "";
        }
        data[0] = "90";
        data[1] = "85";
        data[5] = "60";
        chart.setData(data);

        final List<float[]> lines = new ArrayList<float[]>();
        chart.draw(new Canvas(Bitmap.createBitmap(540, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines.add(new float[]{startX, startY, stopX, stopY});
            }
        });

        // 540x300 gives the origin at (40, 265), 20 px per hour and 50 px per 20 %.
        boolean bridged = false;
        for (float[] line : lines) {
            bridged |= line[0] == 60 && line[1] == 265 - 50 * 85 / 20 && line[2] == 140 && line[3] == 115;
            // No line may start or end at an empty hour (which reads as y = -999).
            assertFalse(line[1] == -999 || line[3] == -999);
        }
        assertTrue(bridged);
    }
}
