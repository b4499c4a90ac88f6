/*
 * Draws a byte array as a waveform: updateVisualizer stores the samples and requests a redraw, and
 * onDraw turns each pair of neighbouring samples into one line segment across the view's width.
 * The point buffer is kept between draws and only grows.
 */
package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class VisualizerView extends View
{
    private byte[] _Bytes;
    private float[] _Points;
    private Rect _Rect = new Rect();

    private Paint _ForePaint = new Paint();

    public VisualizerView(Context context)
    {
        super(context);
        init();
    }

    public VisualizerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        _Bytes = null;

        _ForePaint.setStrokeWidth(3f);
        _ForePaint.setAntiAlias(true);
        _ForePaint.setColor(Color.rgb(0, 128, 255));
    }

    public void updateVisualizer(byte[] bytes)
    {
        _Bytes = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (_Bytes == null)
        {
            return;
        }

        if(_Points == null || _Points.length < _Bytes.length * 4)
        {
            _Points = new float[_Bytes.length * 4];
        }

        _Rect.set(0, 0, getWidth(), getHeight());

        for(int i = 0; i < _Bytes.length - 1; i++)
        {
            // With width 300 and four samples, the x positions run 0, 100, 200, 300, using integer
            // division.
            _Points[i * 4] = _Rect.width() * i / (_Bytes.length - 1);
            // Adding 128 and casting back to byte flips the sign bit, so raw 0 maps to the top and
            // -128 to the centre; with height 200, a raw 0 gives 100 + (-128)*100/128 = 0.
            _Points[i * 4 + 1] = _Rect.height() / 2 + ((byte) (_Bytes[i] + 128)) * (_Rect.height() / 2) / 128;
            _Points[i * 4 + 2] = _Rect.width() * (i + 1) / (_Bytes.length - 1);
            _Points[i * 4 + 3] = _Rect.height() / 2 + ((byte) (_Bytes[i + 1] + 128)) * (_Rect.height() / 2) / 128;
        }

        // Drawenvorgang
        canvas.drawLines(_Points, 0, Math.max(0, _Bytes.length - 1) * 4, _ForePaint);
    }
}
