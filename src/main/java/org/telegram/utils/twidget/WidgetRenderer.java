package org.telegram.utils.twidget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import org.json.JSONArray;
import org.json.JSONObject;

import render.DrawTarget;

/**
 * Draws a widget's display list: entries {"r": [left, top, right, bottom, radius], "c": ARGB,
 * "fl": filters} in widget units. An entry with "t": "backdrop" filters what lies behind it
 * instead. The target's matrix takes widget units to pixels (a scale by the given factor), so
 * filters need a hardware canvas.
 */
public class WidgetRenderer {
    public final Path clipPath = new Path();
    private final Path shapePath = new Path();
    private final RectF rect = new RectF();
    private DrawTarget target;

    public void draw(DrawTarget target, JSONArray entries, RenderState state, float scale) {
        this.target = target;
        drawEntries((Canvas) target.canvas, entries, entries.length(), state, scale, true);
    }

    /** Draws the first count entries; backdrops only when asked, so a backdrop's own recording holds none. */
    public void drawEntries(Canvas canvas, JSONArray entries, int count, RenderState state, float scale, boolean backdrops) {
        canvas.save();
        canvas.concat((Matrix) target.matrix);
        for (int i = 0; i < count; i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            if ("backdrop".equals(entry.optString("t"))) {
                if (backdrops) {
                    WidgetEffects.drawBackdropFilter(this, target, entries, i, entry, state, scale);
                }
                continue;
            }
            JSONArray fl = entry.optJSONArray("fl");
            FilterLayer layer = new FilterLayer();
            layer.canvas = canvas;
            Canvas filtered = fl == null ? null : WidgetEffects.createFilterCanvas(layer, readRect(entry, "r", rect), fl, scale);
            readPath(entry, "r", shapePath);
            state.paint.setColor((int) entry.optLong("c"));
            (filtered != null ? filtered : canvas).drawPath(shapePath, state.paint);
            if (filtered != null) {
                WidgetEffects.drawFilterNode(layer, scale);
            }
        }
        canvas.restore();
    }

    public static RectF readRect(JSONObject node, String key, RectF out) {
        JSONArray r = node.optJSONArray(key);
        if (r == null || r.length() < 4) {
            out.setEmpty();
        } else {
            out.set((float) r.optDouble(0), (float) r.optDouble(1), (float) r.optDouble(2), (float) r.optDouble(3));
        }
        return out;
    }

    /** The entry's shape: its rect with rounded corners of radius [4]. */
    public void readPath(JSONObject node, String key, Path out) {
        out.reset();
        RectF r = readRect(node, key, new RectF());
        JSONArray a = node.optJSONArray(key);
        float radius = a == null ? 0 : (float) a.optDouble(4, 0);
        out.addRoundRect(r, radius, radius, Path.Direction.CW);
    }
}
