package org.telegram.utils.twidget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.RenderNode;

import compat.RenderNodes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.telegram.messenger.TileModes;
import org.telegram.ui.BlendModes;

import render.DrawTarget;

// RenderEffect-based filters for widget drawing.
public abstract class WidgetEffects {
    // Records the content behind the element, applies its filter list ("fl")
    // and draws the result clipped to the element's shape. Skipped when no effect applies.
    public static void drawBackdropFilter(WidgetRenderer y, DrawTarget surface, JSONArray entries, int entryCount, JSONObject node, RenderState s, float j) {
        JSONArray fl = node.optJSONArray("fl");
        android.graphics.RenderEffect fe = fl == null ? null : buildRenderEffect(fl, j, android.graphics.Shader.TileMode.CLAMP);
        Matrix inv = new Matrix();
        // With no filter list, no effect, or a non-invertible surface matrix, nothing is drawn.
        if (fe == null || !((Matrix) surface.matrix).invert(inv)) return;
        RectF b = WidgetRenderer.readRect(node, "r", new RectF());
        if (b.isEmpty()) return;
        RenderNode bd = new RenderNode("widget-backdrop");
        // For example, left 10.3 and right 20.1 at j 3 give pixels 30 to 61.
        int bx = (int) Math.floor(b.left * j), by = (int) Math.floor(b.top * j);
        bd.setPosition(bx, by, (int) Math.ceil(b.right * j), (int) Math.ceil(b.bottom * j));
        Canvas bc = bd.beginRecording();
        // Places the node origin at the rect's pixel corner and records at physical scale. The
        // inverse matrix cancels the surface transform.
        bc.translate(-bx, -by); bc.scale(j, j); bc.concat(inv);
        y.drawEntries(bc, entries, entryCount, s, j, false);
        bd.endRecording();
        bd.setRenderEffect(fe);
        Canvas c = (Canvas) surface.canvas;
        c.save();
        Path clip = y.clipPath;
        y.readPath(node, "r", clip);
        // Clearing inside the clip makes the filtered backdrop replace what was drawn rather than
        // blend over it.
        c.clipPath(clip); c.drawColor(0, PorterDuff.Mode.CLEAR);
        c.scale(1 / j, 1 / j); c.drawRenderNode(bd);
        c.restore();
    }

    // Returns null when the filter list yields no effect, so the caller skips it.
    public static Canvas createFilterCanvas(FilterLayer f, RectF b, JSONArray fl, float j) {
        android.graphics.RenderEffect fe = buildRenderEffect(fl, j, TileModes.filterTileMode());
        if (fe == null) return null;
        RenderNode node = new RenderNode("widget-filter");
        // Bounds are padded by one pixel on each side.
        int fx = (int) Math.floor(b.left * j) - 1;
        int fy = (int) Math.floor(b.top * j) - 1;
        f.left = fx;
        f.top = fy;
        int fx2 = (int) Math.ceil(b.right * j) + 1;
        int fy2 = (int) Math.ceil(b.bottom * j) + 1;
        node.setPosition(fx, fy, fx2, fy2);
        // The returned canvas records into f.node; drawFilterNode must end that recording.
        node.setRenderEffect(fe); f.node = node;
        Canvas rc = node.beginRecording();
        rc.translate(-fx, -fy); rc.scale(j, j);
        return rc;
    }

    // Filter entries are arrays of [op, amount, ...]; unknown ops are ignored.
    public static android.graphics.RenderEffect buildRenderEffect(JSONArray fl, float sc, android.graphics.Shader.TileMode m) {
        android.graphics.RenderEffect fe = null;
        for (int fi = 0; fi < fl.length(); fi++) {
            JSONArray fl2 = fl.optJSONArray(fi);
            if (fl2 == null) continue;
            float amt = (float) fl2.optDouble(1);
            int op = fl2.optInt(0);
            if (op == 0) { // blur
                float r = amt * sc;
                // Radius to blur sigma.
                float sigma = r > 0.5f ? (r - 0.5f) / 0.57735f : 0;
                if (sigma <= 0) continue;
                fe = fe == null ? android.graphics.RenderEffect.createBlurEffect(sigma, sigma, m)
                        : android.graphics.RenderEffect.createBlurEffect(sigma, sigma, fe, m);
            } else if (op == 1) { // brightness: scales the RGB channels
                android.graphics.ColorMatrix cm = new android.graphics.ColorMatrix();
                // Alpha is left unchanged; amount 1.5 multiplies red, green and blue by 1.5.
                cm.setScale(amt, amt, amt, 1);
                android.graphics.ColorFilter cf = new android.graphics.ColorMatrixColorFilter(cm);
                fe = fe == null ? android.graphics.RenderEffect.createColorFilterEffect(cf)
                        : android.graphics.RenderEffect.createColorFilterEffect(cf, fe);
            } else if (op == 9) { // offset: tinted, translated and blurred copy blended with the input
                // With no earlier effect, an identity offset supplies the input, so the blend has
                // both sides.
                if (fe == null) fe = android.graphics.RenderEffect.createOffsetEffect(0, 0);
                // The color at index 4 is read as an ARGB int from its low 32 bits.
                int opa = (int) fl2.optLong(4);
                android.graphics.RenderEffect fn = android.graphics.RenderEffect.createColorFilterEffect(
                        new android.graphics.PorterDuffColorFilter(opa, android.graphics.PorterDuff.Mode.SRC_IN), fe);
                fn = android.graphics.RenderEffect.createOffsetEffect(
                    (float) fl2.optDouble(2) * sc, (float) fl2.optDouble(3) * sc, fn);
                // The shadow uses half the amount. For example, amount 8 at scale 1 gives r 4 and
                // sigma about 6.06.
                float r = amt / 2 * sc;
                float sigma = r > 0.5f ? (r - 0.5f) / 0.57735f : 0;
                if (sigma > 0) fn = android.graphics.RenderEffect.createBlurEffect(sigma, sigma, fn, TileModes.filterTileMode());
                // The shadow is passed as the destination and the unshadowed input as the source.
                fe = android.graphics.RenderEffect.createBlendModeEffect(fn, fe, BlendModes.offsetBlendMode());
            }
        }
        return fe;
    }

    // The node was recorded at physical scale, so it is drawn back scaled by 1/j.
    public static void drawFilterNode(FilterLayer f, float j) {
        RenderNode node = RenderNodes.asRenderNode(f.node);
        node.endRecording();
        f.canvas.save(); f.canvas.scale(1 / j, 1 / j); f.canvas.drawRenderNode(node); f.canvas.restore();
    }
}
