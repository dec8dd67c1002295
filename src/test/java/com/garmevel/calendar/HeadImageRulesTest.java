/*
 * Checks two rules of MonthHeadImageManager on bitmaps built pixel by pixel: how it picks a
 * picture's main colour and how it loads a user's custom head image. Native graphics mode is used
 * so setPixel, JPEG compression and getPixel work on real pixels. The second test writes a JPEG
 * into the cache directory, tags it with an EXIF rotation and stores its path in the preferences
 * that loadCustomImage reads for month 5.
 */
package com.garmevel.calendar;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import com.garmevel.FreshApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadImageRulesTest {
    @Rule
    public final FreshApp freshApp = new FreshApp();

    /**
     * Paints columns left of firstWidth in the first colour and the rest in the second, so
     * firstWidth of 7 on a 10×10 bitmap gives 70 first and 30 second pixels.
     */
    private static Bitmap twoColours(int width, int height, int first, int second, int firstWidth) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, x < firstWidth ? first : second);
            }
        }
        return bitmap;
    }

    @Test
    public void theMainColourIsTheCommonestOneThatIsNotNearWhite() {
        MonthHeadImageManager manager = MonthHeadImageManager.getInstance();
        // 70 green pixels against 30 red, so green wins on count alone.
        assertEquals(0xFF2E7D32, manager.computeDominantColor(twoColours(10, 10, 0xFF2E7D32, 0xFFC62828, 7)));
        // 80 near-white pixels lose to 20 red ones because near-white colours are passed over.
        assertEquals(0xFFC62828, manager.computeDominantColor(twoColours(10, 10, 0xFFF4F4F4, 0xFFC62828, 8)));
        // When every pixel is near white, 50 of each shade, the result is 0xFFF4F4F4 rather than
        // no colour.
        assertEquals(0xFFF4F4F4, manager.computeDominantColor(twoColours(10, 10, 0xFFF4F4F4, 0xFFFAFAFA, 5)));
    }

    @Test
    public void aPictureIsTurnedByItsExifOrientationAndCroppedSquare() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "turned.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40×20 picture, red on the left half and blue on the right.
            twoColours(40, 20, Color.RED, Color.BLUE, 20).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        RuntimeEnvironment.getApplication().getSharedPreferences("MonthHeadImageManager.CustomHeadImage", Context.MODE_PRIVATE)
                .edit().putString("CustomHeadImage_5", file.getPath()).commit();

        Bitmap loaded = MonthHeadImageManager.getInstance().loadCustomImage(5);
        // The turned picture is 20 wide and 40 tall; the square crop keeps 20×20.
        assertEquals(20, loaded.getWidth());
        assertEquals(20, loaded.getHeight());
        // Turned a quarter clockwise, the left half (red) is on top.
        assertEquals(Color.RED, nearest(loaded.getPixel(10, 3)));
        assertEquals(Color.BLUE, nearest(loaded.getPixel(10, 16)));
    }

    /**
     * JPEG shifts colours slightly, so pixels are classed by whichever of red or blue is stronger.
     */
    private static int nearest(int pixel) {
        return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
    }
}
