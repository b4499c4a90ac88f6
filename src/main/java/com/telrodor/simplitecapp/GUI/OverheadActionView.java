package com.telrodor.simplitecapp.GUI;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.Helpers.ProgressAnimationHelper;

/**
 * Coloured header of the dashboard and of every screen. State 1 shows the text of the current level
 * (or the last result text); state 2 shows the action name and its progress, then the result text.
 * At the end of a clean it sends "ProgressAnimationFinished", "ColorAnimationFinished" and
 * "AnimationFinished", in this order, later on the main thread.
 */
public class OverheadActionView extends LinearLayout
{
	public enum MainState
	{
		GOOD,
		NORMAL,
		BAD
	}

	private static final int COLOR_GOOD = 0xFF43A047;
	private static final int COLOR_NORMAL = 0xFFFB8C00;
	private static final int COLOR_BAD = 0xFFE53935;
	private static final int COLOR_ACTION = 0xFF1E88E5;
	private static final long COLOR_DURATION = 500;

	private final TextView _textView;
	private final ProgressBar _progressBar;
	private final ProgressAnimationHelper _progressHelper = new ProgressAnimationHelper();

	private MainState _mainState = MainState.GOOD;
	private int _actionState = 1;
	private final String[] _mainStateTexts = { "", "", "" };
	private String _actionName = "";
	private String _resultText = null;
	private String _currentResultText = null;
	private GlobalCallbackHelper _callbackHelper = null;
	private boolean _showRefreshButton = true;
	private boolean _isStopped = false;
	private boolean _isFinishing = false;
	private double _progress = 0.0;
	private int _backgroundColor = COLOR_GOOD;
	private ValueAnimator _progressAnimator = null;
	private ValueAnimator _colorAnimator = null;

	public OverheadActionView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);

		_textView = new TextView(context);
		_textView.setTextColor(Color.WHITE);
		_textView.setGravity(Gravity.CENTER);
		addView(_textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		_progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		_progressBar.setMax(100);
		_progressBar.setVisibility(View.GONE);
		addView(_progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		setBackgroundColor(_backgroundColor);
	}

	public void SetOverheadState(MainState state)
	{
		_mainState = state;
		if (!IsActionRunning())
			SetHeaderBackgroundColor();
		UpdateText();
	}

	/** 1: state text of the current level; 2: a clean starts (action name and progress). */
	public void SetActionState(int state)
	{
		_actionState = state;
		if (state == 2)
		{
			CancelAnimator(_progressAnimator);
			CancelAnimator(_colorAnimator);
			_isFinishing = false;
			_resultText = null;
			_currentResultText = null;
			_progress = 0.0;
			_progressBar.setProgress(0);
			_progressBar.setVisibility(View.VISIBLE);
			SetColor(COLOR_ACTION);
			_progressHelper.CalculateProgressStep(true, 0.0);
			AnimateProgress(false);
		}
		else
		{
			_progressBar.setVisibility(View.GONE);
			if (!_isFinishing)
				SetHeaderBackgroundColor();
		}
		UpdateText();
	}

	public void SetMainStateTexts(String good, String normal, String bad)
	{
		_mainStateTexts[0] = good;
		_mainStateTexts[1] = normal;
		_mainStateTexts[2] = bad;
		UpdateText();
	}

	public void SetOverheadActionName(String name)
	{
		_actionName = name;
		UpdateText();
	}

	public void SetCallbackHelper(GlobalCallbackHelper helper)
	{
		_callbackHelper = helper;
	}

	/** 0-100; 100 ends the clean: the result text shows and the callbacks follow. */
	public void SetProgressValue(double percent)
	{
		if (_isFinishing)
			return;
		boolean finished = percent >= 100.0;
		_isFinishing = finished;
		_progressHelper.CalculateProgressStep(false, percent);
		AnimateProgress(finished);
	}

	public void SetResultState(String resultText)
	{
		_resultText = resultText;
	}

	public void ResetCurrentResultText()
	{
		_currentResultText = null;
		UpdateText();
	}

	public void ShowRefreshButton(boolean show)
	{
		_showRefreshButton = show;
	}

	/** Stops running animations; a clean that is ending still sends its callbacks. */
	public void SetStopAnimations()
	{
		_isStopped = true;
		boolean progressRunning = IsRunning(_progressAnimator);
		boolean colorRunning = IsRunning(_colorAnimator);
		CancelAnimator(_progressAnimator);
		CancelAnimator(_colorAnimator);
		if (_isFinishing && (progressRunning || colorRunning))
			PostFinish(progressRunning);
	}

	public void SetStopAnimations(boolean isStopped)
	{
		_isStopped = isStopped;
	}

	public void SetMainStateHeight(int heightPx)
	{
		LayoutParams params = (LayoutParams) _textView.getLayoutParams();
		params.height = heightPx;
		_textView.setLayoutParams(params);
	}

	public void SetHeaderBackgroundColor()
	{
		SetColor(GetStateColor());
	}

	public void UseBorderProgressAnimation(boolean use)
	{
		_progressHelper.UseBorderProgressAnimation(use);
	}

	// ---------- private ----------

	private boolean IsActionRunning()
	{
		return _actionState == 2 || _isFinishing;
	}

	private int GetStateColor()
	{
		if (_mainState == MainState.BAD)
			return COLOR_BAD;
		if (_mainState == MainState.NORMAL)
			return COLOR_NORMAL;
		return COLOR_GOOD;
	}

	private void SetColor(int color)
	{
		_backgroundColor = color;
		setBackgroundColor(color);
	}

	private void UpdateText()
	{
		String text;
		if (_actionState == 2 && _currentResultText == null)
			text = _actionName + " " + (int) _progress + "%";
		else if (_currentResultText != null)
			text = _currentResultText;
		else
			text = _mainStateTexts[_mainState.ordinal()];
		_textView.setText(text);
	}

	private void ShowProgress(double progress)
	{
		_progress = progress;
		_progressBar.setProgress((int) progress);
		UpdateText();
	}

	/** Runs the progress display to the helper's next value; at the end of a clean, finishes. */
	private void AnimateProgress(final boolean finished)
	{
		CancelAnimator(_progressAnimator);
		double target = _progressHelper.GetNextProgressValue();
		if (_isStopped)
		{
			ShowProgress(target);
			if (finished)
				PostFinish(true);
			return;
		}
		_progressAnimator = ValueAnimator.ofFloat((float) _progress, (float) target);
		_progressAnimator.setDuration(_progressHelper.GetDuration());
		_progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				ShowProgress((Float) animation.getAnimatedValue());
			}
		});
		if (finished)
		{
			_progressAnimator.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					ProgressFinished();
					AnimateColor();
				}
			});
		}
		_progressAnimator.start();
	}

	private void ProgressFinished()
	{
		ShowProgress(100.0);
		_progressBar.setVisibility(View.GONE);
		_currentResultText = _resultText;
		UpdateText();
		SendCallback("ProgressAnimationFinished");
	}

	private void AnimateColor()
	{
		_colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), _backgroundColor, GetStateColor());
		_colorAnimator.setDuration(COLOR_DURATION);
		_colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				SetColor((Integer) animation.getAnimatedValue());
			}
		});
		_colorAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				ColorFinished();
			}
		});
		_colorAnimator.start();
	}

	private void ColorFinished()
	{
		SetHeaderBackgroundColor();
		_isFinishing = false;
		_actionState = 1;
		UpdateText();
		SendCallback("ColorAnimationFinished");
		SendCallback("AnimationFinished");
	}

	/** Without animations the end of a clean is still reported, one main-loop round later. */
	private void PostFinish(final boolean withProgress)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (withProgress)
					ProgressFinished();
				ColorFinished();
			}
		});
	}

	private void SendCallback(String id)
	{
		if (_callbackHelper != null)
			_callbackHelper.SendCallback(id);
	}

	private static boolean IsRunning(ValueAnimator animator)
	{
		return animator != null && animator.isStarted();
	}

	private static void CancelAnimator(ValueAnimator animator)
	{
		if (animator != null)
		{
			animator.removeAllListeners();
			animator.removeAllUpdateListeners();
			animator.cancel();
		}
	}
}
