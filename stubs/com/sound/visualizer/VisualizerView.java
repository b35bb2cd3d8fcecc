// Stands in for the audio visualizer library's view: it draws the latest audio bytes through its
// renderers.
package com.sound.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class VisualizerView extends View {
    private final List<Renderer> renderers = new ArrayList<Renderer>();
    private final Rect rect = new Rect();
    private byte[] bytes;
    /** While paused, new bytes are ignored and the last frame stays. */
    private boolean paused;

    public VisualizerView(Context context) {
        super(context);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addRenderer(Renderer renderer) {
        renderers.add(renderer);
    }

    public void updateBytes(byte[] bytes) {
        if (!paused) {
            this.bytes = bytes;
            invalidate();
        }
    }

    /** Drops the bytes and the renderers. */
    public void clear() {
        bytes = null;
        renderers.clear();
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bytes == null) {
            return;
        }
        rect.set(0, 0, getWidth(), getHeight());
        for (Renderer renderer : renderers) {
            renderer.render(canvas, bytes, rect);
        }
    }
}
