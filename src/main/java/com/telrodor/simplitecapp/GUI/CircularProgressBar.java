package com.telrodor.simplitecapp.GUI;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * The free-storage circle of the storage overview. Arc 3 shows the current free percentage, arc 1
 * marks the free percentage at the start size. Each arc animates on the main thread; its running
 * flag is true from the start of a run until its end or stopProgress.
 */
public class CircularProgressBar extends View
{
    public interface ProgressAnimationListener
    {
        void onAnimationStart();
        void onAnimationProgress(int progress);
        void onAnimationFinish();
    }

    private final Paint _trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint _progress3Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint _progress1Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint _titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint _subtitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF _circleBounds = new RectF();

    private String _title = "";
    private boolean _showDisplayPercentage = false;
    private int _progress1 = 0;
    private int _progress3 = 0;
    private int _progress1Duration = 1000;
    private int _progress3Duration = 1000;
    private ValueAnimator _progress1Animator = null;
    private ValueAnimator _progress3Animator = null;
    private boolean _isProgress1Running = false;
    private boolean _isProgress3Running = false;

    public CircularProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        _trackPaint.setStyle(Paint.Style.STROKE);
        _trackPaint.setColor(Color.LTGRAY);
        _progress3Paint.setStyle(Paint.Style.STROKE);
        _progress3Paint.setColor(Color.rgb(0x2E, 0x9E, 0x4F));
        _progress1Paint.setStyle(Paint.Style.STROKE);
        _progress1Paint.setColor(Color.rgb(0xF2, 0x8C, 0x1C));
        _titlePaint.setColor(Color.DKGRAY);
        _titlePaint.setTextAlign(Paint.Align.CENTER);
        _subtitlePaint.setColor(Color.GRAY);
        _subtitlePaint.setTextAlign(Paint.Align.CENTER);
        setStrokeWidth(10);
    }

    public void setTitleTextSize(int size)
    {
        _titlePaint.setTextSize(size);
        invalidate();
    }

    public void setSubtitleTextSize(int size)
    {
        _subtitlePaint.setTextSize(size);
        invalidate();
    }

    public void setTitleTypeFace(Typeface typeface)
    {
        _titlePaint.setTypeface(typeface);
        invalidate();
    }

    public void setSubtitleTypeFace(Typeface typeface)
    {
        _subtitlePaint.setTypeface(typeface);
        invalidate();
    }

    public void setCapStyle(Paint.Cap cap)
    {
        _progress3Paint.setStrokeCap(cap);
        _progress1Paint.setStrokeCap(cap);
        invalidate();
    }

    // With the percentage shown, a "%" sign is drawn below the title as its subtitle.
    public void setShowDisplayPercentage(boolean show)
    {
        _showDisplayPercentage = show;
        invalidate();
    }

    public void setStrokeWidth(int width)
    {
        _trackPaint.setStrokeWidth(width);
        _progress3Paint.setStrokeWidth(width);
        _progress1Paint.setStrokeWidth(width);
        invalidate();
    }

    public void setTitle(String title)
    {
        _title = title;
        invalidate();
    }

    public void setProgress1AnimationDuration(int duration)
    {
        _progress1Duration = duration;
    }

    public void setProgress3AnimationDuration(int duration)
    {
        _progress3Duration = duration;
    }

    public boolean getIsProgress1Running()
    {
        return _isProgress1Running;
    }

    public boolean getIsProgress3Running()
    {
        return _isProgress3Running;
    }

    public void animateProgress1To(int from, int to, final ProgressAnimationListener listener)
    {
        if (_progress1Animator != null)
            _progress1Animator.cancel();
        _isProgress1Running = true;
        _progress1Animator = StartAnimation(from, to, _progress1Duration, 1, listener);
    }

    public void animateProgress3To(int from, int to, final ProgressAnimationListener listener)
    {
        if (_progress3Animator != null)
            _progress3Animator.cancel();
        _isProgress3Running = true;
        _progress3Animator = StartAnimation(from, to, _progress3Duration, 3, listener);
    }

    /**
     * Cancels both runs; a cancelled run ends like a finished one, so both flags turn false.
     */
    public void stopProgress()
    {
        if (_progress1Animator != null)
            _progress1Animator.cancel();
        if (_progress3Animator != null)
            _progress3Animator.cancel();
        _isProgress1Running = false;
        _isProgress3Running = false;
    }

    public void update()
    {
        invalidate();
    }

    private ValueAnimator StartAnimation(int from, int to, int duration, final int arc, final ProgressAnimationListener listener)
    {
        final ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int _lastValue = Integer.MIN_VALUE;

            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                int value = (Integer) animation.getAnimatedValue();
                if (arc == 1)
                    _progress1 = value;
                else
                    _progress3 = value;
                invalidate();
                // One report per value on the way
                if (value != _lastValue && listener != null)
                    listener.onAnimationProgress(value);
                _lastValue = value;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation)
            {
                if (listener != null)
                    listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (arc == 1 && _progress1Animator == animator)
                    _isProgress1Running = false;
                else if (arc == 3 && _progress3Animator == animator)
                    _isProgress3Running = false;
                if (listener != null)
                    listener.onAnimationFinish();
            }
        });
        animator.start();
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float inset = _trackPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        _circleBounds.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(_circleBounds, 0, 360, false, _trackPaint);
        canvas.drawArc(_circleBounds, -90, 360f * _progress3 / 100f, false, _progress3Paint);
        // Arc 1 is a short marker at the start-size percentage
        canvas.drawArc(_circleBounds, -90 + 360f * _progress1 / 100f - 2, 4, false, _progress1Paint);
        float centerX = size / 2f;
        float titleY = size / 2f - (_titlePaint.descent() + _titlePaint.ascent()) / 2f;
        canvas.drawText(_title, centerX, titleY, _titlePaint);
        if (_showDisplayPercentage)
            canvas.drawText("%", centerX, titleY + _subtitlePaint.getTextSize(), _subtitlePaint);
    }
}
