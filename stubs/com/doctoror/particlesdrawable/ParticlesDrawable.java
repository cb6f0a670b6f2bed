package com.doctoror.particlesdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.util.Random;

/**
 * Stand-in for the ParticlesDrawable library, which no registry here serves: a background of dots
 * that drift across the bounds, frame by frame, while started.
 */
public class ParticlesDrawable extends Drawable implements Animatable, Runnable {

    private static final int COUNT = 40;
    private static final long FRAME_MS = 16;

    private final float[] x = new float[COUNT], y = new float[COUNT];
    private final float[] dx = new float[COUNT], dy = new float[COUNT];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private boolean running;

    public ParticlesDrawable() {
        paint.setColor(Color.argb(120, 120, 120, 120));
        for (int i = 0; i < COUNT; i++) {
            x[i] = random.nextFloat();
            y[i] = random.nextFloat();
            dx[i] = (random.nextFloat() - 0.5f) / 200f;
            dy[i] = (random.nextFloat() - 0.5f) / 200f;
        }
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * One frame: every dot moves by its speed and wraps around the edges.
     */
    @Override
    public void run() {
        for (int i = 0; i < COUNT; i++) {
            x[i] = (x[i] + dx[i] + 1f) % 1f;
            y[i] = (y[i] + dy[i] + 1f) % 1f;
        }
        invalidateSelf();
        if (running) {
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Each dot is a grey circle with a fixed 4-pixel radius, and this stub never draws lines,
        // while the library's ParticlesDrawable also joins nearby dots with lines.
        for (int i = 0; i < COUNT; i++) {
            canvas.drawCircle(b.left + x[i] * b.width(), b.top + y[i] * b.height(), 4f, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
