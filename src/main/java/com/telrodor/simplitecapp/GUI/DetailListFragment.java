/*
 * Base list fragment that switches its view between a loading state, a progress bar and wait text,
 * and a result state, which is content or no-result text plus the footer. The list is filled by
 * UpdateListView, which subclasses override. StartWorkerThread can run it on a low-priority
 * WorkerThread, which then sends InitCallbackId through a GlobalCallbackHelper;
 * RedirectGlobalCallback ends the loading state on that id. UpdateData instead posts
 * UpdateListView to the ListView's UI thread. The selection count, the sort header with its
 * spinner and the refresh after a clean are handled here too.
 */
package com.telrodor.simplitecapp.GUI;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.R;

import java.util.List;

public class DetailListFragment extends ListFragment implements IListFragment
{
//  \\\\\\\\\\ public enums ///////////////////////////////////////////////////////////
	public enum SortModes
	{
		/**
		 * Ascending and descending pairs for each sort key; MEDIA is the only constant without a
		 * pair.
		 */
		NAMEUP,
		NAMEDOWN,
		AKKUUP,
		AKKUDOWN,
		CPUUP,
		CPUDOWN,
		RAMUP,
		RAMDOWN,
		DATEUP,
		DATEDOWN,
		FILESIZEUP,
		FILESIZEDOWN,
		FILEDATEEUP,
		FILEDATEDOWN,
		CACHESIZEUP,
		CACHESIZEDOWN,
		MEMORYSIZEUP,
		MEMORYSIZEDOWN,
		TOTALSIZEUP,
		TOTALSIZEDOWN,
		TELNUMBERUP,
		TELNUMBERDOWN,
		ENTRYCOUNTUP,
		ENTRYCOUNTDOWN,
		TYPEUP,
		TYPEDOWN,
		CALLSUP,
		CALLSDOWN,
		MEDIA;
	}
	
//  \\\\\\\\\\ public callback ids /////////////////////////////////////////////////////
	public static final String InitCallbackId =   "InitCallObjects";

//  \\\\\\\\\\ private variables /////////////////////////////////////////////////////
	private WorkerThread _initThread = null;
	
//  \\\\\\\\\\ protected enums /////////////////////////////////////////////////////////
	protected enum ThreadType
	{
		/**
		 * Only CALL exists, so every worker runs UpdateListView and then reports InitCallbackId.
		 */
		CALL;
	}
	
//  \\\\\\\\\\ protected variables /////////////////////////////////////////////////////
	protected boolean _isFirstSelection = true;
	/**
	 * When true, UpdateData's posted refresh does nothing; it is read when the runnable runs, not
	 * when it is posted.
	 */
	protected boolean _isBusy = false;
	protected SortModes _sortMode = SortModes.NAMEUP;
	
//  \\\\\\\\\\ protected classes ///////////////////////////////////////////////////////
	protected class WorkerThread extends Thread
	{
//  \\\\\\\\\\ private variables //////////////////////////////////////////////////////
		private ThreadType _threadType = null;
		private GlobalCallbackHelper _callbackHelper = null;
		/**
		 * Starts true, so a worker that was never started counts as stopped; volatile makes the
		 * stop request from WaitForThread visible to run().
		 */
		private volatile boolean _isStopped = true;
		
//  \\\\\\\\\\ constructor ////////////////////////////////////////////////////////////
		public WorkerThread(ThreadType threadType, GlobalCallbackHelper callbackHelper)
		{
			_threadType = threadType;
			_callbackHelper = callbackHelper;
		}
		
//  \\\\\\\\\\ public methods /////////////////////////////////////////////////////////
		/** Worker thread main-loop **/
		@Override
		public void run()
		{
			// Stays empty only when the worker was stopped before running, and then no callback is
			// sent.
			String callbackType = "";
			if(_isStopped == false)
			{
				switch(_threadType)
				{
					case CALL:
						// Runs the overridden UpdateListView on this background thread, not the UI
						// thread.
						UpdateListView();
						callbackType = InitCallbackId;
						break;
				}
			}

			// Send callback
			if(_isStopped == false)
			{
				// Reached only if not stopped during UpdateListView, so a worker that
				// WaitForThread stops mid-update reports nothing.
				SendCallback(callbackType);
			}

			// Set isStopped to 'true' (worker ends)
			SetIsStopped(true);
		}
		
		/** Set worker stopped **/
		public void SetIsStopped(boolean isStopped)
		{
			_isStopped = isStopped;
		}
		
		/** Get worker state **/
		public boolean GetIsStopped()
		{
			return _isStopped;
		}
		
//  \\\\\\\\\\ private methods ////////////////////////////////////////////////////////
		/** Send callback **/
		private void SendCallback(String callbackType)
		{
			if(_callbackHelper != null)
			{
				// Called from this worker thread, which is not the main looper, so
				// GlobalCallbackHelper posts the callback to its Handler unless Cancel was called
				// on it.
				_callbackHelper.SendCallback(callbackType);
			}
		}
	}
	
//  \\\\\\\\\\ public methods //////////////////////////////////////////////////////////
	/** Attach fragment to activity **/
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	/** Create fragment view **/ 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The base return value is discarded and _fragmentView is returned; SetIsSearchingObjects
		// below dereferences _fragmentView, so it must be set by then.
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Initialize variables
		_listViewAdapter = null;
		
		// Set progressbar
		SetIsSearchingObjects(true);

		return _fragmentView;
	}
	
	/** Update fragment data **/
	@Override
	public void UpdateData()
	{
		// Nothing happens until the animation has finished; posting to the ListView queues the
		// refresh on the UI thread.
		if(_isAnimationFinished == true)
		{
			ListView listView = (ListView)_fragmentView.findViewById(R.id.listView_content);
			if(listView != null)
			{
				listView.post(new Runnable()
				{
					@Override
					public void run()
					{
						// _isBusy and _isAnimationFinished are read again when this runs, since
						// either may change between post and run.
						if(_isBusy == false)
						{
							boolean isFinished = UpdateListView();
							
							// The loading state ends only when UpdateListView reports it finished;
							// the base version always returns true.
							if(isFinished == true)
							{
								SetIsSearchingObjects(false);
							}
							
							if (_isAnimationFinished == true)
							{
								SetFragmentLevel();
							}
						}
					}
				});
			}
		}
	}

	/** Animation starts event **/
	@Override
	public void AnimationStarts()
	{
		// When CheckInitState returns true, the loading state is cleared as the animation starts.
		if(CheckInitState() == true)
		{
			SetIsSearchingObjects(false);
		}
	}

	/** Clean finished event **/
	@Override
	public void CleanFinished(Object cleanFinishedValues)
	{
		// The empty error type makes SetCleanFinished skip the overhead view, so only the adapter
		// is refreshed; cleanFinishedValues is ignored.
		SetCleanFinished("");
	}

	/** Listener method for GUI-Updates (MainGuiHandler) **/
	@Override
	public void RedirectGlobalCallback(String processKey, Object obj)
	{
		// Keys are matched with equals on processKey, so a null key throws NullPointerException;
		// unknown keys fall through with no effect.
		if(processKey.equals(InitCallbackId))
		{
			SetIsSearchingObjects(false);
		}
		else if(processKey.equals("ProgressAnimationFinished"))
		{
			_selectedCount = 0;
			SetSolveBtnText();
		}
		else if(processKey.equals("ColorAnimationFinished"))
		{
		}
		else if(processKey.equals("AnimationFinished"))
		{
			_isCleanClicked = false;
		}
	}
	
	/** Set the ProgressBar and textfield visibility **/
	protected void SetIsSearchingObjects(boolean isSearching)
	{
		if(isSearching == true)
		{
			SetNoResultText(false);
			SetProgressBar(true);
			SetWaitText(true);
			SetContent(false);
			SetFooter(false);
		}
		else
		{ 
			SetProgressBar(false);
			SetWaitText(false);

			// With results, content replaces the no-result text; with none, the no-result text
			// shows, and content stays visible only for the LARGEFILELIST fragment while it is
			// added.
			if(_parcelableObjects != null && _parcelableObjects.size() > 0)
			{
				SetNoResultText(false);
				SetContent(true);
			}
			else
			{
				SetNoResultText(true);
				if (isAdded() == true && _fragmentId == MainFragmentManager.FragmentId.LARGEFILELIST)
				{
					SetContent(true);
				}
				else
				{
					SetContent(false);
				}
			}
			SetFooter(true);
			
			// Time in milliseconds of the last finished load; the refresh-click flag is cleared
			// with it.
			_lastRefreshTime = System.currentTimeMillis();
			_isRefreshClicked = false;
		}
	}
	
	/** Set ProgressBar visible or invisible **/
	protected void SetProgressBar(boolean visible)
	{
		// Each visibility setter looks its view up in _fragmentView and skips it when the layout
		// lacks it.
		ProgressBar progressBar = (ProgressBar)_fragmentView.findViewById(R.id.progressBar_progress);
		if(progressBar != null)
		{
			if(visible == false)
			{
				progressBar.setVisibility(View.GONE);
			}
			else
			{
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/** Set wait text visible or invisible **/
	protected void SetWaitText(boolean visible)
	{
		TextView waitText = (TextView)_fragmentView.findViewById(R.id.textView_waitText);
		if(waitText != null)
		{
			if(visible == false)
			{
				waitText.setVisibility(View.GONE);
			}
			else
			{
				waitText.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/** Set content visible or invisible **/
	protected void SetContent(boolean visible)
	{
		RelativeLayout content = (RelativeLayout)_fragmentView.findViewById(R.id.relLayout_content);
		if(content != null)
		{
			if(visible == true)
			{
				content.setVisibility(View.VISIBLE);
			}
			else
			{
				// INVISIBLE, not GONE, keeps the content's space in the layout while loading.
				content.setVisibility(View.INVISIBLE);
			}
		}
	}

	/** Set footer visible or invisible **/
	protected void SetFooter(boolean visible)
	{
		RelativeLayout footer = (RelativeLayout)_fragmentView.findViewById(R.id.relLayout_footer);
		if(footer != null)
		{
			if(visible == true)
			{
				footer.setVisibility(View.VISIBLE);
			}
			else
			{
				// The footer leaves the layout with GONE, while the bottom shadow below only
				// becomes INVISIBLE and keeps its space.
				footer.setVisibility(View.GONE);
			}
		}
		
		ImageView imageView_bottom_shadow = (ImageView)_fragmentView.findViewById(R.id.imageView_bottom_shadow);
		if(imageView_bottom_shadow != null)
		{
			if(visible == true)
			{
				imageView_bottom_shadow.setVisibility(View.VISIBLE);
			}
			else
			{
				imageView_bottom_shadow.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/** Set if no result text visible or invisible **/
	protected void SetNoResultText(boolean visible)
	{
		TextView noResultText = (TextView)_fragmentView.findViewById(R.id.textView_noResultText);
		if(noResultText != null)
		{
			if(visible == true)
			{
				noResultText.setVisibility(View.VISIBLE);
			}
			else
			{
				noResultText.setVisibility(View.GONE);
			}
		}
	}
	
	/** Set no result text **/
	protected void InitNoResultText(int id)
	{
		TextView noResultText = (TextView)_fragmentView.findViewById(R.id.textView_noResultText);
		if(noResultText != null)
		{
			// id must be a string resource id; getString throws Resources.NotFoundException
			// otherwise.
			String text = _fragmentView.getResources().getString(id);
			noResultText.setText(text);
		}
	}

	/** Set the selectedCount variable **/
	protected void SetSelectedCount(boolean add)
	{
		if(add == true)
		{
			if(_parcelableObjects != null)
			{
				// When every object is already counted, the count wraps to 0 before the increment,
				// e.g. with 5 objects a count of 5 becomes 1; the decrement branch has no such
				// check.
				if(_selectedCount == _parcelableObjects.size())
				{
					_selectedCount = 0;
				}
			}
			
			_selectedCount++;
		}
		else
		{
			_selectedCount--;
		}
		
		SetSolveBtnText();
	}
	
	/** Set text of the solve button (to override) **/
	protected void SetSolveBtnText()
	{
	}

	/** Update the fragment ListView (if it already exists) **/
	protected boolean UpdateListView()
	{
		// The base version has nothing to load and reports finished; overrides may run on the
		// worker thread via WorkerThread or on the UI thread via UpdateData.
		return true;
	}
	
	/** Initialize sort header for list view **/
	protected void InitSortHeader(int sortHeaderId, List<String> listSortValues, int selection, AdapterView.OnItemSelectedListener selectedListener)
	{
		Activity activity = getActivity();
		// -1 means no sort header; a missing activity also skips it, since the inflater comes from
		// the activity.
		if(sortHeaderId != -1 && activity != null)
		{
			ListView listView = (ListView)_fragmentView.findViewById(R.id.listView_content);
			if(listView != null)
			{
				// Inflate sort header
				LayoutInflater cacheInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				View sortHeaderView;
				// Only the large-file header layout is special-cased; any other id inflates the
				// generic listview_sortheader layout.
				if(sortHeaderId == R.layout.listview_sortheader_largefile)
				{
					sortHeaderView = cacheInflater.inflate(R.layout.listview_sortheader_largefile, null);
				}
				else
				{
					sortHeaderView = cacheInflater.inflate(R.layout.listview_sortheader, null);
				}

				// Add header view
				listView.addHeaderView(sortHeaderView);

				// Initialize sort spinner
				InitSortSpinner(listSortValues, selection, selectedListener);
			}
		}
	}
	
	/** Start the worker thread **/
	protected void StartWorkerThread(GlobalCallbackHelper callbackHelper)
	{
		// A null helper starts nothing and leaves _initThread as it was.
		if(callbackHelper != null)
		{
			// StartThread stops and waits for the previous worker first, so _initThread tracks at
			// most one running init worker.
			_initThread = StartThread(_initThread, ThreadType.CALL, callbackHelper);
		}
	}
	
//  \\\\\\\\\\ protected methods /////////////////////////////////////////////////////////
	/** Set clean finished **/
	protected void SetCleanFinished(String errorType)
	{
		// The overhead view gets a result state and full progress only for a non-empty error type;
		// the adapter is notified only when there are objects.
		if(errorType != null && !errorType.isEmpty() && _overheadActionView != null)
		{
			_overheadActionView.SetResultState(errorType);
			_overheadActionView.SetProgressValue(100.0);
		}
		
		if(_listViewAdapter != null && _parcelableObjects != null && _parcelableObjects.size() > 0)
		{
			_listViewAdapter.notifyDataSetChanged();
		}
	}
	
//  \\\\\\\\\\ private methods /////////////////////////////////////////////////////////
	/** Initialize sort spinner **/
	private void InitSortSpinner(List<String> spinnerArray, int spinnerPosition, AdapterView.OnItemSelectedListener selectedListener)
	{
		Activity activity = getActivity();
		Spinner spinnerSortValues = (Spinner)_fragmentView.findViewById(R.id.spinner_list_sortvalues);
		if(spinnerSortValues != null && activity != null)
		{
			// Uses the platform's simple spinner item and dropdown layouts; the listener is
			// attached after setSelection.
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, spinnerArray);
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerSortValues.setAdapter(spinnerArrayAdapter);
			spinnerSortValues.setSelection(spinnerPosition);
			spinnerSortValues.setOnItemSelectedListener(selectedListener);
		}
	}
	
//  \\\\\\\\\\ Worker methods /////////////////////////////////////////////////////////
	private WorkerThread StartThread(WorkerThread workerThread, ThreadType threadType, GlobalCallbackHelper callbackHelper)
	{
		// Stop a running worker before starting a new one
		if(workerThread != null)
		{
			// Blocks the calling thread until the old worker has ended.
			WaitForThread(workerThread);
		}

		workerThread = new WorkerThread(threadType, callbackHelper);
		// Must be cleared before start(); otherwise run() could see the initial true and exit
		// without loading or sending a callback.
		workerThread.SetIsStopped(false);
		workerThread.setPriority(Thread.MIN_PRIORITY);
		workerThread.start();

		return workerThread;
	}
	
	private boolean WaitForThread(WorkerThread workerThread)
	{
		boolean result = false;
		if(workerThread != null)
		{
			// Makes run() skip its remaining steps; an UpdateListView already in progress is only
			// reached through interrupt.
			workerThread.SetIsStopped(true);
			
			// Polls every 50 ms; once 250 ms have passed, after five sleeps, the worker is
			// interrupted on that and each later poll, and the loop goes on until the thread dies,
			// with no overall limit.
			int sleepTime = 50;
			int time = 0;
			int maxTime = 250;
			
			while(workerThread.isAlive() == true)
			{
				try
				{
					// If this sleep is interrupted, the stack trace is printed, time is not
					// advanced and polling continues.
					Thread.sleep(sleepTime);
					time += sleepTime;
					if(time >= maxTime)	workerThread.interrupt();
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
				// True once the worker was seen alive, e.g. a worker ending at 120 ms gives three
				// sleeps, no interrupt and true; an already dead worker gives false.
				result = true;
			}
		}
		
		return result;
	}
	
}
