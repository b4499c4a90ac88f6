/*
 * Drives the mobile sync tile on the dashboard. It shows how many files are waiting to transfer,
 * turns a transfer icon while work is pending, and opens the details screen on click. UpdateData
 * reads the injected MobileSyncSegment, and SetMobileSyncCount then picks the icon, the tile level
 * and whether the rotation runs. StartTransferAnimation begins a chain of ExecutorRunnable polls
 * on a single-thread scheduler. If no update arrives within _animationTime ms, the poll sends
 * AnimationCallbackId through CallbackHelper to RedirectGlobalCallback, which calls UpdateData
 * again. SetMobileSyncSegment must be called first, because every update is skipped while the
 * segment is null.
 */
package com.galtalor.Tiles.MobileSync;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtalor.GUI.UncaughtExceptionActivity;
import com.galtalor.Tiles.MobileSyncSegment;
import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.GUI.MainFragment;
import com.telrodor.simplitecapp.GUI.MainFragmentManager;
import com.telrodor.simplitecapp.GUI.TileFragment;
import com.telrodor.simplitecapp.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MobileSyncTileFragment extends TileFragment
{
	private static final String AnimationCallbackId = "AnimationCallback";
	public static final int LayoutId = R.layout.fragmenttile_mobilesync;

	/**
	 * One worker thread runs every poll. After shutdownNow in onDestroy, StartTransferAnimation
	 * sees isShutdown and stops scheduling new polls.
	 */
	private ScheduledExecutorService _executorService = Executors.newSingleThreadScheduledExecutor();
	/**
	 * Written by UpdateData and the callbacks and read on the scheduler thread, so it is volatile.
	 * It is the idle clock the poll compares against _animationTime.
	 */
	private volatile long _lastUpdateTime = 0;
	/**
	 * Bumped by StopAnimation, so that a poll chain started earlier ends on its next run.
	 */
	private volatile int _pollGeneration = 0;
	private Animation _transferAnimation = null;
	/**
	 * Keeps a second animation and poll chain from starting while one runs. It is cleared by
	 * StopAnimation, or when the transfer view has not been sized yet.
	 */
	private boolean _isAnimationRunning = false;
	/**
	 * Used both as the delay between polls and as the idle threshold, in milliseconds.
	 */
	private int _animationTime = 7500;
	private ImageView _transferRotationView = null;

    private Drawable _tileIcon = null;

    /**
     * Fills the base-class fields that mark this fragment as the mobile sync tile, with its layout
     * and tracking category.
     */
    public MobileSyncTileFragment()
    {
        super();

        _fragmentId = MainFragmentManager.FragmentId.MOBILESYNCTILE;
        _xmlLayoutId = LayoutId;
        _fragmentDisplayType = MainFragment.FragmentDisplayType.TILE;
        _trackerCategory = "MobileSync";
    }
	
	protected MobileSyncSegment _mobileSyncSegment = null;
	/**
	 * The pending file count shown on the tile. UpdateData sets it to 0 and SetMobileSyncCount
	 * refills it from the segment.
	 */
	protected int _improvements = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		return _fragmentView;
	}

	@Override
	public void OnClickFragment() 
	{
        // Either listener may be null and is then skipped. The booster thread is paused before the
        // details screen is requested.
        if(_fragmentListener != null)
        {
            _fragmentListener.PauseSystemBoosterThread(true);
        }

		if(_fragmentManagerListener != null)
		{
            UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory,
                                                        "Open_Details_From_" + _fragmentName,
                                                        _fragmentName + "MobileSyncTile_Fragment");

			_fragmentManagerListener.OnOpenFragmentClicked(this._fragmentId, MainFragmentManager.FragmentId.MOBILESYNCDETAILS);
		}
	}
	
	@Override
	public void onPause() 
	{
		// StopAnimation bumps the poll generation, so a poll still pending ends without sending
		// its callback while the fragment is paused.
		this.StopAnimation();
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		_executorService.shutdownNow();
		super.onDestroy();
	}
	
	@Override
	public void UpdateData()
	{
		if(_mobileSyncSegment != null)
		{
			// Check state
			if(_mobileSyncSegment.IsMobileSyncInitiated() == true)
			{
				// Restarts the idle clock, so the poll does not trigger another update within
				// _animationTime of this one.
				_lastUpdateTime = System.currentTimeMillis();

                this.SetMobileSyncState();
			}
			
			// Ergebnis updaten
			_improvements = 0;
			
			// UpdateTileState reads the count from the segment again, so the 0 set above stays
			// only when no activity is attached.
			this.UpdateTileState();
		}
	}
	
	/**
	 * Idle poll. Past _animationTime ms since _lastUpdateTime it sends AnimationCallbackId, which
	 * leads to UpdateData. Otherwise it schedules a new copy of itself one period later. The chain
	 * ends once _transferRotationView is null or StopAnimation has run since it started.
	 */
	private class ExecutorRunnable implements Runnable
	{
		private GlobalCallbackHelper _callbackHelper = null;
		/**
		 * The generation current at construction. A later StopAnimation makes it stale, and run
		 * then returns without acting.
		 */
		private int _generation = _pollGeneration;
		public ExecutorRunnable(GlobalCallbackHelper globalCallbackHelper)
		{
			_callbackHelper = globalCallbackHelper;
		}
		
		@Override
		public void run()
		{
			if(_generation == _pollGeneration && _transferRotationView != null)
			{
				final long currentTime = System.currentTimeMillis();

				// Example: update at 5000 ms, poll at 9500 ms gives 4500, which is not over 7500,
				// so it reschedules. At 17000 ms the gap is 12000, so the callback is sent.
				if(currentTime - _lastUpdateTime > _animationTime)
				{
					if(_callbackHelper != null)
					{
						_callbackHelper.SendCallback(AnimationCallbackId);
					}
				}
				else
				{
					ExecutorRunnable next = new ExecutorRunnable(_callbackHelper);
					// Ties the follow-up to this chain, so it ends together with it once
					// StopAnimation has run.
					next._generation = _generation;
					_executorService.schedule(next, _animationTime, TimeUnit.MILLISECONDS);
				}
			}
		}
		
		public void SetGlobalCallbackHelper(GlobalCallbackHelper globalCallbackHelper)
		{
			_callbackHelper = globalCallbackHelper;
		}
		
	}
	
	/**
	 * Forwards every global callback to this fragment's RedirectGlobalCallback.
	 */
	public class CallbackHelper extends GlobalCallbackHelper
	{

		@Override
		public void ReceiveGlobalCallback(String globalCallbackType, Object globalCallbackValue) 
		{
			MobileSyncTileFragment.this.RedirectGlobalCallback(globalCallbackType, globalCallbackValue);
		}
	}
	
	/**
	 * This same instance is handed to each poll chain.
	 */
	protected final CallbackHelper _callbackHelper = new CallbackHelper();
	@Override
	public void RedirectGlobalCallback(String globalCallbackType,
			Object globalCallbackValue) 
	{
		// Callbacks that arrive while the fragment is not attached are dropped.
		if(isAdded() == true)
		{
			if(globalCallbackType.equals(AnimationCallbackId))
			{
				this.UpdateData();
			}
			else if(globalCallbackType.equals("StopService"))
			{
				// Stops the segment's service first, so the following update reads the stopped
				// state.
				if(_mobileSyncSegment != null) {
					_mobileSyncSegment.StopMobileSyncService();
				}

				this.UpdateData();
			}
			else if(globalCallbackType.equals("TransferItemCallback"))
			{
				this.UpdateData();

				//Wenn die Animation das erste mal startet, dann ist die Zeit noch nicht gesetzt
				if(_mobileSyncSegment != null)
				{
					// Only an active action state restarts the idle clock. Otherwise the poll may
					// time out and refresh again.
					if(_mobileSyncSegment.GetActionState() == true)
					{
						_lastUpdateTime = System.currentTimeMillis();
					}
				}
			}
			else if(globalCallbackType.equals("IsRunning"))
			{
				this.UpdateData();

				_lastUpdateTime = System.currentTimeMillis();
			}
		}
	}

	public void SetMobileSyncSegment(MobileSyncSegment mobileSyncSegment)
	{
		_mobileSyncSegment = mobileSyncSegment;
	}
	
	private void UpdateTileState()
	{
		this.SetMobileSyncCount();
		
		// Caps the display: a count of 1500 shows "999+", while 42 shows "42".
		String improvements = "999+";
		if(_improvements < 1000)
		{
			improvements = Integer.toString(_improvements);
		}
		
		if(improvements.isEmpty())
		{
			improvements = "0";
		}
		
		this.SetImprovements(true, improvements);
		this.SetDescription(true);
		this.SetProgressBar(false);
	}
	
	private void SetMobileSyncCount()
	{
		if(_mobileSyncSegment != null
			&& getActivity() != null)
		{
			final int filesToTransfer = _mobileSyncSegment.GetFilesToTransfer();
			if(filesToTransfer != _improvements)
			{
				_improvements = filesToTransfer;
			}

			// Refreshes the icon and the level before deciding on the rotation, so the level
			// reflects the new count.
			this.SetRotationIcon(_mobileSyncSegment.GetActionState());

			// A count of zero or less stops the rotation. A positive count tries to start it,
			// which also requires the action state to be on.
			if(_improvements <= 0)
			{
				this.StopAnimation();
			}
			else
			{
				this.StartTransferAnimation();
			}
		}
	}
	
	private void ResetTileState()
	{
	}
	
	// Places the transfer icon over the tile icon and starts or stops the sync service
	private void SetMobileSyncState()
	{
		final ImageView imageView = (ImageView) _fragmentView.findViewById(R.id.imageView_tile_icon);
		if(_transferRotationView == null) {
            _transferRotationView = (ImageView) _fragmentView.findViewById(R.id.imageView_mobilesync_transfer);
        }

        // Queues the placement on the UI thread so it runs later, once the icon may have bounds.
        // If it still has none, right is 0 and the stored values are used.
        imageView.post(
        new Runnable()
        {

            @Override
            public void run()
            {
                if(_tileIcon == null)
                {
                    try
                    {
                        _tileIcon = getResources().getDrawable(R.drawable.tile_mobilesync_icon_01);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                if(imageView != null
					&& _transferRotationView != null)
				{
					if(_tileIcon != null)
					{
						int left = imageView.getLeft();
						final int right = imageView.getRight();
						int top = imageView.getTop();
						int bottom = imageView.getBottom();

						int width = right - left;
						int height = bottom - top;

						// Example: icon view 300 px wide with a 150 px drawable gives 200 percent.
						// newHeight is 200 and leftpercent is 78. toppercent is 36 when the height
						// is 200, or 200*33/100=66 for any other height.
						int iconProzent = width * 100 / _tileIcon.getIntrinsicWidth();
						int newHeight = (int)(width / 1.5);
						int leftpercent = width * 26 / 100;

						int toppercent = height * 18 / 100;
						if(newHeight != height)
						{
							toppercent = newHeight * 33 / 100;
						}

						Activity context = getActivity();
						if(context != null)
						{
							SharedPreferences prefs = null;
							SharedPreferences.Editor editor = null;
							// right is 0 while the icon is not laid out. In that case the offsets
							// saved in "mobilesynclayout" by the last measured run are used
							// instead.
							if(right == 0)
							{
								prefs = context.getSharedPreferences("mobilesynclayout", 0);
								left = prefs.getInt("left", left);
								top = prefs.getInt("top", top);
								leftpercent = prefs.getInt("leftpercent", leftpercent);
								toppercent = prefs.getInt("toppercent", toppercent);
								iconProzent = prefs.getInt("iconPercent", iconProzent);
							}

							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

							// Saves a measured layout, so later unmeasured runs can fall back on
							// it.
							if(right != 0)
							{
								prefs = context.getSharedPreferences("mobilesynclayout", 0);
								editor = prefs.edit();

								editor.putInt("leftpercent", leftpercent);
								editor.putInt("toppercent", toppercent);
								editor.putInt("left", left);
								editor.putInt("top", top);
								editor.putInt("iconPercent", iconProzent);

								editor.apply();
							}

							// The size is square: the transfer drawable's intrinsic width scaled
							// by iconProzent. For example, 100 px at 200 percent gives 200.
							params.height = (_transferRotationView.getDrawable().getIntrinsicWidth() * iconProzent) / 100;
							params.width = params.height;

							params.leftMargin = left + leftpercent;
							params.topMargin = top + toppercent;

							_transferRotationView.setLayoutParams(params);
							_transferRotationView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

		// With the action state on, it shows the active icon and starts the sync service.
		// Otherwise it stops the rotation, shows the idle icon and starts the observer and
		// enumerator.
		if(_mobileSyncSegment != null
				&& _mobileSyncSegment.GetActionState() == true)
		{
			this.SetRotationIcon(true);

			_mobileSyncSegment.StartMobileSyncService();
		}
		else
		{
			this.StopAnimation();

			this.SetRotationIcon(false);
			if(_mobileSyncSegment != null)
			{
				_mobileSyncSegment.StartObserverAndEnumerator();
			}
		}
	}
	
	private void SetRotationIcon(boolean state)
	{
		final ImageView imageView = (ImageView) _fragmentView.findViewById(R.id.imageView_tile_icon);
		if(_transferRotationView == null) {
            _transferRotationView = (ImageView) _fragmentView.findViewById(R.id.imageView_mobilesync_transfer);
        }

		if(imageView != null
				&& _transferRotationView != null)
		{
			// The level is NORMAL when on with pending files, GOOD when on with none, and BAD when
			// off. It is published for both the details and the tile ids.
			if(state == true)
			{
				imageView.setImageResource(R.drawable.tile_mobilesync_icon_02a);
				_transferRotationView.setImageResource(R.drawable.tile_mobilesync_icon_ani);

				if(_improvements > 0)
				{
					_fragmentLevel = MainFragment.FragmentLevel.NORMAL;
				}
				else
				{
					_fragmentLevel = MainFragment.FragmentLevel.GOOD;
				}
			}
			else
			{
				imageView.setImageResource(R.drawable.tile_mobilesync_icon_01a);
				_transferRotationView.setImageResource(R.drawable.tile_mobilesync_icon_ani2);

				_fragmentLevel = MainFragment.FragmentLevel.BAD;
			}

			if(_dataSegment != null)
			{
				_dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.MOBILESYNCDETAILS, _fragmentLevel);
				_dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.MOBILESYNCTILE, _fragmentLevel);
			}
		}
	}
	
	private void StartTransferAnimation()
	{
		if(_transferRotationView == null) {
            _transferRotationView = (ImageView) _fragmentView.findViewById(R.id.imageView_mobilesync_transfer);
        }

		// Starts only when not already running and only while the segment reports the action state
		// on.
		if(_isAnimationRunning == false
				&& _mobileSyncSegment != null
				&& _mobileSyncSegment.GetActionState() == true)
		{
			_isAnimationRunning = true;
			final Activity context = this.getActivity();
			if(context != null)
			{
				if(_transferAnimation == null)
				{
					_transferAnimation = AnimationUtils.loadAnimation(context, R.anim.mobilesync_animation_transfer_rotation);
				}
			}

			if(_transferRotationView != null)
			{
				ViewGroup.LayoutParams params = _transferRotationView.getLayoutParams();
				// A zero size means SetMobileSyncState has not placed the view yet. The flag is
				// reset so a later update can try again.
				if(params.height > 0
					&& params.width > 0)
				{
					if(_transferAnimation != null && _executorService.isShutdown() == false)
					{
						_transferRotationView.startAnimation(_transferAnimation);

						// Begins a fresh poll chain tagged with the current generation.
						_executorService.schedule(new ExecutorRunnable(_callbackHelper), _animationTime, TimeUnit.MILLISECONDS);
					}
				}
				else {
                    _isAnimationRunning = false;
                }
			}
		}
	}
	
	private void StopAnimation()
	{
		if(_transferRotationView != null)
		{
			_transferRotationView.clearAnimation();
		}
		
		if(_transferAnimation != null)
		{
			_transferAnimation.reset();
			_transferAnimation.cancel();
			// Dropped so the next start loads the animation again from resources.
			_transferAnimation = null;
		}

		// Makes every poll scheduled before this point stale, since each compares its captured
		// generation with this field.
		_pollGeneration++;
		
		_isAnimationRunning = false;
	}
	
	private TextView _transferItemCountTextView = null;

}
