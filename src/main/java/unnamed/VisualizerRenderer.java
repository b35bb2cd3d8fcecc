package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.sound.visualizer.Renderer;

/**
 * Draws 16-bit little-endian PCM as a row of vertical bars centred on the view's middle line, each
 * as tall as the loudest sample of its share of the bytes. A paused renderer draws them faded.
 */
public class VisualizerRenderer extends Renderer {
    private final int bars;
    private final float gap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VisualizerRenderer(Context context, int bars, boolean paused) {
        this.bars = bars;
        // A 2 dp gap converted to pixels, half of it on each side of a bar.
        gap = 2 * context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.RED);
        paint.setAlpha(paused ? 128 : 255);
    }

    @Override
    public void render(Canvas canvas, byte[] bytes, Rect rect) {
        // An odd trailing byte is ignored.
        int samples = bytes.length / 2;
        float width = (float) rect.width() / bars;
        for (int b = 0; b < bars; b++) {
            int peak = 0;
            // Integer bounds split the samples evenly: 10 samples over 4 bars give 0-2, 2-5, 5-7
            // and 7-10.
            for (int i = b * samples / bars; i < (b + 1) * samples / bars; i++) {
                // The high byte keeps its sign and the low byte is masked, giving -32768 to 32767.
                int sample = (bytes[2 * i + 1] << 8) | (bytes[2 * i] & 0xff);
                peak = Math.max(peak, Math.abs(sample));
            }
            // A peak of 32768, from -32768, fills the full height; a peak of 16384 fills half.
            float half = (float) peak / 32768 * rect.height() / 2;
            float left = rect.left + b * width;
            canvas.drawRect(left + gap / 2, rect.exactCenterY() - half, left + width - gap / 2,
                    rect.exactCenterY() + half, paint);
        }
    }
}
