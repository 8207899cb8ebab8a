package org.telegram.utils.twidget;

import android.graphics.Canvas;
import android.graphics.Color;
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
    public static void drawBackdropFilter(WidgetRenderer renderer, DrawTarget surface, JSONArray entries, int entryCount, JSONObject node, RenderState state, float scale) {
        JSONArray filters = node.optJSONArray("fl");
        android.graphics.RenderEffect effect = filters == null ? null : buildRenderEffect(filters, scale, android.graphics.Shader.TileMode.CLAMP);
        Matrix inv = new Matrix();
        // With no filter list, no effect, or a non-invertible surface matrix, nothing is drawn.
        if (effect == null || !((Matrix) surface.matrix).invert(inv)) return;
        RectF bounds = WidgetRenderer.readRect(node, "r", new RectF());
        if (bounds.isEmpty()) return;
        RenderNode backdrop = new RenderNode("widget-backdrop");
        // For example, left 10.3 and right 20.1 at scale 3 give pixels 30 to 61.
        int left = (int) Math.floor(bounds.left * scale), top = (int) Math.floor(bounds.top * scale);
        backdrop.setPosition(left, top, (int) Math.ceil(bounds.right * scale), (int) Math.ceil(bounds.bottom * scale));
        Canvas recording = backdrop.beginRecording();
        // Places the node origin at the rect's pixel corner and records at physical scale. The
        // inverse matrix cancels the surface transform.
        recording.translate(-left, -top); recording.scale(scale, scale); recording.concat(inv);
        renderer.drawEntries(recording, entries, entryCount, state, scale, false);
        backdrop.endRecording();
        backdrop.setRenderEffect(effect);
        Canvas canvas = (Canvas) surface.canvas;
        canvas.save();
        Path clip = renderer.clipPath;
        renderer.readPath(node, "r", clip);
        // Clearing inside the clip makes the filtered backdrop replace what was drawn rather than
        // blend over it.
        canvas.clipPath(clip); canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.scale(1 / scale, 1 / scale); canvas.drawRenderNode(backdrop);
        canvas.restore();
    }

    // Returns null when the filter list yields no effect, so the caller skips it.
    public static Canvas createFilterCanvas(FilterLayer layer, RectF bounds, JSONArray filters, float scale) {
        android.graphics.RenderEffect effect = buildRenderEffect(filters, scale, TileModes.filterTileMode());
        if (effect == null) return null;
        RenderNode node = new RenderNode("widget-filter");
        // Bounds are padded by one pixel on each side.
        int left = (int) Math.floor(bounds.left * scale) - 1;
        int top = (int) Math.floor(bounds.top * scale) - 1;
        layer.left = left;
        layer.top = top;
        int right = (int) Math.ceil(bounds.right * scale) + 1;
        int bottom = (int) Math.ceil(bounds.bottom * scale) + 1;
        node.setPosition(left, top, right, bottom);
        // The returned canvas records into layer.node; drawFilterNode must end that recording.
        node.setRenderEffect(effect); layer.node = node;
        Canvas canvas = node.beginRecording();
        canvas.translate(-left, -top); canvas.scale(scale, scale);
        return canvas;
    }

    // Filter entries are arrays of [op, amount, ...]; unknown ops are ignored.
    public static android.graphics.RenderEffect buildRenderEffect(JSONArray filters, float scale, android.graphics.Shader.TileMode tileMode) {
        android.graphics.RenderEffect effect = null;
        for (int i = 0; i < filters.length(); i++) {
            JSONArray filter = filters.optJSONArray(i);
            if (filter == null) continue;
            float amount = (float) filter.optDouble(1);
            int op = filter.optInt(0);
            if (op == 0) { // blur
                float radius = amount * scale;
                // Radius to blur sigma.
                float sigma = radius > 0.5f ? (radius - 0.5f) / 0.57735f : 0;
                if (sigma <= 0) continue;
                effect = effect == null ? android.graphics.RenderEffect.createBlurEffect(sigma, sigma, tileMode)
                        : android.graphics.RenderEffect.createBlurEffect(sigma, sigma, effect, tileMode);
            } else if (op == 1) { // brightness: scales the RGB channels
                android.graphics.ColorMatrix cm = new android.graphics.ColorMatrix();
                // Alpha is left unchanged; amount 1.5 multiplies red, green and blue by 1.5.
                cm.setScale(amount, amount, amount, 1);
                android.graphics.ColorFilter cf = new android.graphics.ColorMatrixColorFilter(cm);
                effect = effect == null ? android.graphics.RenderEffect.createColorFilterEffect(cf)
                        : android.graphics.RenderEffect.createColorFilterEffect(cf, effect);
            } else if (op == 9) { // offset: tinted, translated and blurred copy blended with the input
                // With no earlier effect, an identity offset supplies the input, so the blend has
                // both sides.
                if (effect == null) effect = android.graphics.RenderEffect.createOffsetEffect(0, 0);
                // The color at index 4 is read as an ARGB int from its low 32 bits.
                int color = (int) filter.optLong(4);
                android.graphics.RenderEffect shadow = android.graphics.RenderEffect.createColorFilterEffect(
                        new android.graphics.PorterDuffColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN), effect);
                shadow = android.graphics.RenderEffect.createOffsetEffect(
                    (float) filter.optDouble(2) * scale, (float) filter.optDouble(3) * scale, shadow);
                // The shadow uses half the amount. For example, amount 8 at scale 1 gives radius 4 and
                // sigma about 6.06.
                float radius = amount / 2 * scale;
                float sigma = radius > 0.5f ? (radius - 0.5f) / 0.57735f : 0;
                if (sigma > 0) shadow = android.graphics.RenderEffect.createBlurEffect(sigma, sigma, shadow, TileModes.filterTileMode());
                // The shadow is passed as the destination and the unshadowed input as the source.
                effect = android.graphics.RenderEffect.createBlendModeEffect(shadow, effect, BlendModes.offsetBlendMode());
            }
        }
        return effect;
    }

    // The node was recorded at physical scale, so it is drawn back scaled by 1/scale.
    public static void drawFilterNode(FilterLayer layer, float scale) {
        RenderNode node = RenderNodes.asRenderNode(layer.node);
        node.endRecording();
        layer.canvas.save(); layer.canvas.scale(1 / scale, 1 / scale); layer.canvas.drawRenderNode(node); layer.canvas.restore();
    }
}
