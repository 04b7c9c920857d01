/*
 * Builds a 1000 px wide RangeSeekBar whose range comes from the "duration" preference (10 000 ms),
 * drags its thumbs with TestMedia.drag, and records each min/max pair the listener reports. Pixels
 * map linearly onto the range, so x 500 is 5000 ms. The tests check clamping at the other thumb
 * and at the clip's end, and that a touch away from both thumbs is ignored.
 */
package com.template.mutevideosound212.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.template.mutevideosound212.TestMedia;
import com.template.mutevideosound212.moduls.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RangeSeekBarTest {

    @Test
    public void thumbsStayWithinTheClipAndInOrder() {
        Context app = RuntimeEnvironment.getApplication();
        // Must be set before the bar is built, since the bar's range comes from this preference.
        PrefsHelper.putInt(app, "duration", 10_000);
        RangeSeekBar<Integer> bar = new RangeSeekBar<>(app, null);
        // No parent measures this view, so layout gives it the 1000 px width that the drag
        // positions rely on.
        bar.layout(0, 0, 1000, 100);
        List<int[]> reports = new ArrayList<>();
        bar.setOnRangeSeekBarChangeListener((seekBar, min, max) -> reports.add(new int[]{min, max}));
        bar.setSelectedMinValue(0);
        bar.setSelectedMaxValue(10_000);

        // x 999 grabs the max thumb at the right edge; dropping it at x 500 gives 500/1000 of 10
        // 000 = 5000 ms.
        TestMedia.drag(bar, 999, 500);
        assertArrayEquals(new int[]{0, 5000}, reports.get(reports.size() - 1));
        // The min thumb stops at the max thumb, and the max thumb at the clip's end.
        TestMedia.drag(bar, 1, 900);
        assertArrayEquals(new int[]{5000, 5000}, reports.get(reports.size() - 1));
        TestMedia.drag(bar, 500, 2000);
        assertArrayEquals(new int[]{5000, 10_000}, reports.get(reports.size() - 1));
        // A touch away from both thumbs moves neither.
        int count = reports.size();
        // With the thumbs at x 500 and x 1000, a drag starting at x 100 lies on neither thumb.
        TestMedia.drag(bar, 100, 300);
        assertEquals(count, reports.size());
    }
}
