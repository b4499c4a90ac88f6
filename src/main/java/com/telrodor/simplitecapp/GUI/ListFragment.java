/*
 * Full-screen list fragment that wires a refresh icon, a footer action button and a list view's
 * item taps to overridable hooks (RefreshClicked, CleanClicked, ListViewItemClicked,
 * RedirectGlobalCallback), which do nothing or return false in this class. onCreateView runs the
 * parent's view creation first, then wires the refresh icon, resets the selection and click flags,
 * wires the footer and reads the highlight colour; every lookup goes through _fragmentView.
 * Subclasses call InitListView with their adapter, and global callbacks reach
 * RedirectGlobalCallback through the inner CallbackHelper. Tracking events are sent only when a
 * hook reports that it handled a click, or when the footer reads the "next" text.
 */
package com.telrodor.simplitecapp.GUI;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtalor.GUI.UncaughtExceptionActivity;
import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.R;

import java.util.ArrayList;

public class ListFragment extends MainFragment   implements IListFragment{

	/**
	 * Forwards every global callback it receives to this fragment's RedirectGlobalCallback.
	 */
	protected final CallbackHelper 	    	_callbackHelper 		= new CallbackHelper();
	protected ArrayList<ParcelableObject> 	_parcelableObjects 		= new ArrayList<ParcelableObject>();
	protected ListViewAdapterMain 			_listViewAdapter 		= null;
	protected int 							_selectedCount 			= 0;
	/**
	 * Starts true but is reset to false whenever onCreateView runs.
	 */
	protected boolean						_isRefreshClicked 		= true;
	protected boolean						_isCleanClicked 		= false;
	protected boolean						_isSortClicked 			= false;
	/**
	 * Opaque yellow in ARGB, replaced by the BUTTONYELLOW resource colour once the view is
	 * created.
	 */
	protected int 							_yellowBackgroundColor 	= 0xFFFFFF00;
    protected long          				_lastRefreshTime        = 0;
	private ImageView 						_imageViewRefresh 		= null;
	
	public ListFragment()
	{
		super();

		// Set in the constructor so the display type is fixed before any lifecycle method runs.
		_fragmentDisplayType = MainFragment.FragmentDisplayType.FULLSCREEN;
	}
		
	@Override
    public void onAttach(Activity activity) {
		super.onAttach(activity);
    }

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{

		// Must come first: every later step reads _fragmentView, which this class never assigns
		// and which this method returns.
		super.onCreateView(inflater, container, savedInstanceState);

		InitOverheadActionView();
		
		// Reset on each view creation, so a recreated view starts with no selection and no pending
		// click states.
		_selectedCount = 0;
		_isRefreshClicked = false;
		_isCleanClicked = false;
		_isSortClicked = false;	
		
		InitFooter();
		
		_yellowBackgroundColor = getResources().getColor(R.color.BUTTONYELLOW);
		
	    return _fragmentView;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Stops running animations so they do not continue while the fragment is paused.
		if (_overheadActionView != null) {
			_overheadActionView.SetStopAnimations();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void InitOverheadActionView() {
		
		_imageViewRefresh = (ImageView) _fragmentView.findViewById(R.id.imageView_actionbar_refresh);
		if (_imageViewRefresh != null) {

			_imageViewRefresh.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {

					// Clears the previous result text before each refresh attempt, even one the
					// hook declines.
					if (_overheadActionView != null)
						_overheadActionView.ResetCurrentResultText();

					// Tracking is sent only when the hook reports a refresh; the default here
					// returns false.
					if(RefreshClicked())
						UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Refresh_DetailFragment_" + _fragmentName, _fragmentName + "_Refresh_DetailList_Button");
				}
			});
		}
	}
	
	@Override
	public void InitFooter() {
		
		RelativeLayout actionButton = (RelativeLayout) _fragmentView.findViewById(R.id.relLayout_action_button);
		if (actionButton != null) {
			
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The footer has two roles: if CleanClicked handles the click, a clean event
					// is tracked; otherwise the fragment closes only when the label reads the
					// "next" text set by SetDeleteBtnToContinue.
					if (!CleanClicked()) {
						
						TextView tv_next = (TextView) _fragmentView.findViewById(R.id.textView_deletebtn_text1);
						if (tv_next != null) {
							
							String buttontext = tv_next.getText().toString();
							if (buttontext.equals(getResources().getString(R.string.button_next_text)))
							{

								UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Close_Fragment_" + _fragmentName, _fragmentName + "_Close_Fragment_Button");
								
								// getActivity returns null once the fragment is detached, so the
								// back step is skipped then.
								Activity activity = getActivity();
								if (activity != null)
									activity.onBackPressed();
							}
						}
					}
					else
					{
						UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Clean_" + _fragmentName, _fragmentName + "_Clean_Button");
					}
				}
			});
		}
	}
	
	/**
	 * Default hook: false means nothing was refreshed, so no tracking event is sent.
	 */
	@Override
	public boolean RefreshClicked() {
		return false;
	}

	/**
	 * Default hook: false lets the footer fall through to its "next"/close check.
	 */
	@Override
	public boolean CleanClicked() {
		return false;
	}

	@Override
	public void ListViewItemClicked(View clickView, int clickPos) {
	}

	@Override
	public void ListViewItemCleanClicked(View clickView, int clickPos) {
	}

	@Override
	public void RedirectGlobalCallback(String identifier, Object objectResult) {

	}
	
	/**
	 * Item taps pass the tapped row view and its position to ListViewItemClicked; a layout without
	 * listView_content gets no adapter.
	 */
	protected void InitListView(ListViewAdapterMain listViewAdapter) {
		
		ListView listView = (ListView) _fragmentView.findViewById(R.id.listView_content);
		if (listView != null) {
			
			listView.setAdapter(listViewAdapter);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					ListViewItemClicked(view, position);
				}
			});
		}
	}
	
	/**
	 * Switching both labels to the "next" texts turns the footer into a close button, since
	 * InitFooter compares the first label with button_next_text.
	 */
	protected void SetDeleteBtnToContinue()
	{
		TextView buttontext = (TextView) _fragmentView.findViewById(R.id.textView_deletebtn_text1);
		if (buttontext != null)
			buttontext.setText(_fragmentView.getResources().getString(R.string.button_next_text));
		
		TextView buttondetails = (TextView) _fragmentView.findViewById(R.id.textView_deletebtn_text2);
		if (buttondetails != null)
			buttondetails.setText(_fragmentView.getResources().getString(R.string.button_next_detail_text));
	}
	
	/**
	 * Clears check flags in this fragment's own list only; no adapter is notified here.
	 */
	protected void DeSelectAllItems()
	{
		for (ParcelableObject listViewItem : _parcelableObjects) {
			
			listViewItem.SetChecked(false);			
		}
	}
	
	/**
	 * Non-static inner class, so each instance calls the RedirectGlobalCallback of the fragment
	 * that created it.
	 */
	public class CallbackHelper extends GlobalCallbackHelper
	{
		@Override
		public void ReceiveGlobalCallback(String identifier, Object objectResult)
		{
			RedirectGlobalCallback(identifier, objectResult);
		}		
	}
}
