/*
 * Checks ImageSizeUtils' size arithmetic on an ImageViewAware built around a Robolectric
 * ImageView, then on plain ImageSize pairs. The first test derives the target size from the view's
 * layout params and the scale type from the view's ImageView.ScaleType. The second covers sample
 * sizes near the texture limit and the scale factors with and without stretching.
 */
package com.lantemex.library.utils;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.lantemex.library.core.assist.ImageSize;
import com.lantemex.library.core.assist.ViewScaleType;
import com.lantemex.library.core.imageaware.ImageViewAware;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageSizeUtilsTest {

    private static ImageSize size(int width, int height) {
        return new ImageSize(width, height);
    }

    @Test
    public void targetSizeComesFromTheViewAndSampleSizeFromTheScaleType() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Only the width is a fixed size; WRAP_CONTENT leaves the height for defineImageSize to
        // take from its second argument.
        view.setLayoutParams(new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageViewAware aware = new ImageViewAware(view);

        // The width is the view's own; the unknown height falls back to the default.
        ImageSize target = ImageSizeUtils.defineImageSize(aware, size(480, 200));
        assertEquals(300, target.getWidth());
        assertEquals(200, target.getHeight());
        assertEquals(ViewScaleType.CROP, aware.getScaleType());

        // The aware re-reads the scale type from the view on each call, so changing the view
        // changes the next result.
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        assertEquals(ViewScaleType.FIT_INSIDE, aware.getScaleType());

        ImageSize src = size(1000, 800);
        ImageSize square = size(200, 200);
        // The source is 1000x800 and the target 200x200, so the width ratio is 5 and the height
        // ratio is 4. FIT_INSIDE expects 5 without power-of-two rounding, the larger ratio, and 4
        // with it. CROP expects 4, the smaller ratio, and 2 when rounded to a power of two.
        assertEquals(4, ImageSizeUtils.computeImageSampleSize(src, square, ViewScaleType.FIT_INSIDE, true));
        assertEquals(5, ImageSizeUtils.computeImageSampleSize(src, square, ViewScaleType.FIT_INSIDE, false));
        assertEquals(2, ImageSizeUtils.computeImageSampleSize(src, square, ViewScaleType.CROP, true));
        assertEquals(4, ImageSizeUtils.computeImageSampleSize(src, square, ViewScaleType.CROP, false));
    }

    @Test
    public void textureLimitAndScaleRules() {
        // A source far larger than the 2048 texture limit is sampled down until it fits.
        assertEquals(4, ImageSizeUtils.computeImageSampleSize(size(5000, 3000), size(4000, 3000), ViewScaleType.FIT_INSIDE, true));
        // Without power-of-two rounding the expected divisor is 3: 5000/3 is about 1667, which
        // fits under 2048, while 5000/2 is 2500, which does not.
        assertEquals(3, ImageSizeUtils.computeImageSampleSize(size(5000, 3000), size(4000, 3000), ViewScaleType.FIT_INSIDE, false));
        assertEquals(3, ImageSizeUtils.computeMaxSampleSize(size(5000, 3000)));
        // A small source is never sampled below 1.
        assertEquals(1, ImageSizeUtils.computeImageSampleSize(size(100, 100), size(200, 200), ViewScaleType.CROP, false));

        // FIT_INSIDE gives 200/1000 = 0.2, the scale that fits the longer side. CROP gives 200/500
        // = 0.4, the scale that fills the shorter side.
        assertEquals(0.2f, ImageSizeUtils.computeImageScale(size(1000, 500), size(200, 200), ViewScaleType.FIT_INSIDE, false), 0.0001f);
        assertEquals(0.4f, ImageSizeUtils.computeImageScale(size(1000, 500), size(200, 200), ViewScaleType.CROP, false), 0.0001f);
        // Without stretch a small image is not enlarged; with it, it is.
        assertEquals(1f, ImageSizeUtils.computeImageScale(size(100, 50), size(200, 200), ViewScaleType.FIT_INSIDE, false), 0.0001f);
        // 200/100 = 2 doubles the 100x50 image, so its width reaches the target's.
        assertEquals(2f, ImageSizeUtils.computeImageScale(size(100, 50), size(200, 200), ViewScaleType.FIT_INSIDE, true), 0.0001f);
    }
}
