/*
 * Checks WidgetRenderer's filter and backdrop effects by real pixel output. Each test draws a JSON
 * display list through a scaled DrawTarget into a RenderNode, renders it with HardwareRenderer
 * into an ImageReader, and reads the pixels back. Positions in the lists are logical units. At
 * scale 2, a 40-pixel image covers 20 units, so logical x maps to pixel 2x. Colors are compared
 * channel by channel with a small tolerance for rounding.
 */
package org.telegram.utils.twidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.HardwareRenderer;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.RecordingCanvas;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.hardware.HardwareBuffer;
import android.media.Image;
import android.media.ImageReader;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import render.DrawTarget;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetEffectsTest {
    /**
     * Colors go into the JSON text as unsigned decimal strings.
     */
    private static final String WHITE = "4294967295";
    private static final String RED = "4294901760";

    /** Draws the display list at the scale through a hardware renderer and reads back its pixels. */
    private static Bitmap render(String entries, float scale, int size) throws Exception {
        RenderNode root = new RenderNode("root");
        root.setPosition(0, 0, size, size);
        RecordingCanvas canvas = root.beginRecording();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        new WidgetRenderer().draw(new DrawTarget(canvas, matrix), new JSONArray(entries), new RenderState(), scale);
        root.endRecording();
        ImageReader reader = ImageReader.newInstance(size, size, PixelFormat.RGBA_8888, 1,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE | HardwareBuffer.USAGE_GPU_COLOR_OUTPUT);
        HardwareRenderer renderer = new HardwareRenderer();
        renderer.setSurface(reader.getSurface());
        renderer.setContentRoot(root);
        renderer.createRenderRequest().setWaitForPresent(true).syncAndDraw();
        Image image = reader.acquireNextImage();
        Image.Plane plane = image.getPlanes()[0];
        // Rows can be padded, so the width comes from the row stride at 4 bytes per pixel and may
        // exceed size. getPixel coordinates within size are unaffected.
        Bitmap bitmap = Bitmap.createBitmap(plane.getRowStride() / 4, size, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(plane.getBuffer());
        image.close();
        renderer.destroy();
        reader.close();
        return bitmap;
    }

    private static void assertColor(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            // Compares each of the four bytes within 2 and reports the actual color in hex on
            // failure.
            assertEquals(Integer.toHexString(actual), (expected >>> shift) & 0xff, (actual >>> shift) & 0xff, 2);
        }
    }

    @Test
    public void filterListsBecomeEffects() throws Exception {
        // Null means no effect. It is expected for the empty list and for the second list, but not
        // for the third.
        assertNull(WidgetEffects.buildRenderEffect(new JSONArray("[]"), 2, Shader.TileMode.CLAMP));
        assertNull(WidgetEffects.buildRenderEffect(new JSONArray("[[7,1],[0,0.2]]"), 2, Shader.TileMode.CLAMP));
        assertNotNull(WidgetEffects.buildRenderEffect(new JSONArray("[[0,2],[1,0.5]]"), 2, Shader.TileMode.CLAMP));
    }

    @Test
    public void filterLayersDrawAtPhysicalScaleWithOnePixelPadding() throws Exception {
        Bitmap dim = render("[{\"r\":[0,0,20,20],\"c\":" + RED + ",\"fl\":[[1,0.5]]}]", 2, 40);
        assertColor(0xff800000, dim.getPixel(20, 20));
        Bitmap blur = render("[{\"r\":[5,5,15,15],\"c\":" + RED + ",\"fl\":[[0,2]]}]", 2, 40);
        // The square spans pixels 10 to 30. A pixel at x=9 gets partial alpha, while x=7 stays
        // fully transparent.
        assertEquals(0, blur.getPixel(7, 20));
        assertTrue(blur.getPixel(9, 20) >>> 24 > 0);
        Bitmap shadow = render("[{\"r\":[0,0,10,10],\"c\":" + RED + ",\"fl\":[[9,0,0.5,0.5,4278190335]]}]", 2, 40);
        // The square covers pixels 0 to 20. Inside it stays red, at (20,20) just past its corner
        // the shadow color shows, and at (22,22) nothing is drawn.
        assertColor(0xffff0000, shadow.getPixel(10, 10));
        assertColor(0xff0000ff, shadow.getPixel(20, 20));
        assertEquals(0, shadow.getPixel(22, 22));
    }

    @Test
    public void backdropFiltersWhatLiesBehindWithinItsShape() throws Exception {
        Bitmap b = render("[{\"r\":[0,0,10,20],\"c\":2164195328},{\"r\":[10,0,20,20],\"c\":" + WHITE + "},"
                + "{\"t\":\"backdrop\",\"r\":[5,0,15,20],\"fl\":[[1,0.5]]}]", 2, 40);
        // The backdrop spans pixels 10 to 30. Pixels at x=4 and x=36 lie outside it and keep the
        // colors drawn there. At x=12 over the left rect and x=24 over the white one, the colors
        // are changed by the filter while alpha is kept.
        assertColor(0x80ff0000, b.getPixel(4, 20));
        assertColor(0x80800000, b.getPixel(12, 20));
        assertColor(0xff808080, b.getPixel(24, 20));
        assertColor(0xffffffff, b.getPixel(36, 20));
    }
}
