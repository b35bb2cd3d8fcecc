// Stands in for the audio visualizer library's renderer base class.
package com.sound.visualizer;

import android.graphics.Canvas;
import android.graphics.Rect;

/** Draws one frame of audio bytes into the visualizer's area. */
public abstract class Renderer {
    public abstract void render(Canvas canvas, byte[] bytes, Rect rect);
}
