/*
 * Drives the mobile sync detail screen: four media check boxes (picture, video, music, SD card), a
 * switch that opens a pop-up for picking a sync server or mailing a download link, and a status
 * level derived from the transfer sizes. UpdateData is the main entry point and does nothing until
 * SetMobileSyncSegment has supplied a segment and the base class reports the animation finished.
 * On each pass it copies the service settings into the local settings object, mirrors them into
 * the check boxes, refreshes sizes and the switch, and attaches the pop-up listeners. Segment
 * events arrive as strings through CallbackHelper into RedirectGlobalCallback, which swaps the
 * pop-up layout, ends mail progress or resets the switch. The handlers share _settings,
 * _popUpLayer and the two flags _sendMail and _isShowPopUpDirect.
 */
package com.galtalor.Tiles.MobileSync;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.TextKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.galtalor.GUI.UncaughtExceptionActivity;
import com.galtalor.Tiles.MobileSyncSegment;
import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.GUI.MainFragment;
import com.telrodor.simplitecapp.GUI.MainFragmentManager;
import com.telrodor.simplitecapp.GUI.OverheadActionView;
import com.telrodor.simplitecapp.GUI.PopUpLayer;
import com.telrodor.simplitecapp.Helpers.ByteHelper;
import com.telrodor.simplitecapp.Helpers.Helpers;
import com.telrodor.simplitecapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MobileSyncDetailFragment extends MainFragment
{
	private static final int SortInitSelection_NameUp = 0;
	
	/**
	 * Supplies settings, server names, media sizes and service start and stop; it stays null until
	 * SetMobileSyncSegment is called, and UpdateData does nothing while it is null.
	 */
	protected MobileSyncSegment _mobileSyncSegment = null;
	/**
	 * Fetched once from the segment in UpdateData and then mutated in place; check boxes and the
	 * server spinner write into it, and SetCheckBoxState asks the segment to store it. The
	 * handlers that read it are only registered from UpdateData, after it has been assigned.
	 */
	private MobileSyncSettings _settings = null;
	
	/**
	 * Handed to the PopUpLayer so pop-up events come back into RedirectGlobalCallback.
	 */
	private CallbackHelper _callbackHelper = new CallbackHelper();
	/**
	 * Created lazily on the first UpdateData that has an activity, so every pop-up helper checks
	 * it for null first.
	 */
	private PopUpLayer _popUpLayer = null;
		
	private boolean _sendMail = false;	// Variable to save if a mail was send at mobile sync mail form, if the current sending state is equal to true, no other mail can be send, until its false
	/**
	 * Replaced by the BUTTONYELLOW resource colour in UpdateData before SetListeners paints the
	 * pop-up buttons with it.
	 */
	private int _yellowBGColor = 0xFFFFFF00;
	
	private boolean _isShowPopUpDirect; // If true, the switch opens the pop up directly with the stored server instead of starting a server search
	
	/**
	 * Cached views whose non-null value marks that a listener is already attached; SetListeners
	 * runs on every UpdateData and skips any view it has already wired.
	 */
	Switch _mobileSyncSwitch = null;
	RelativeLayout _mailBtnRelativeLayout = null;
	RelativeLayout _connectBtnRelativeLayout = null;
	Spinner _spinner = null;
	RelativeLayout _comboBoxRelativeLayout = null;
	RelativeLayout _refreshBtnRelativeLayout = null;
	
	/**
	* Constructor
	*/
	public MobileSyncDetailFragment()
	{
		super();
		
		_fragmentId = MainFragmentManager.FragmentId.MOBILESYNCDETAILS;
		_xmlLayoutId = R.layout.fragment_mobilesync;
		
		_fragmentName = "MobileSyncDetails";
		this._trackerCategory = "MobileSync";
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// _fragmentView, returned at the end, is not assigned in this class, so it must already be
		// set by the time the base call returns.
		super.onCreateView(inflater, container, savedInstanceState);
		
		Activity activity = getActivity();
    	
    	if (activity != null)
    	{
    		// Hide soft keyboard on startup
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    	}
    	
    	InitOverheadActionView();
    	
    	// Set the switch text until the first update has run
    	SetSwitchState(false, false, getResources().getString(R.string.mobilesync_activate_mobilesync));
		
		return _fragmentView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onDestroyView()
	{
		// The pop-up content is cleared together with the view hierarchy, while onDestroy below
		// only hides it.
		if(_popUpLayer != null)
			_popUpLayer.ClearPopUp();
		
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if(_popUpLayer != null)
			_popUpLayer.ShowPopUP(false);
	}

	@Override
	public void UpdateData()
	{
		// Both conditions must hold, otherwise the whole refresh is skipped and the screen keeps
		// its startup text.
		if (_mobileSyncSegment != null && _isAnimationFinished == true)
    	{
			Activity activity = getActivity();
		
	    	if (activity != null)
	        {
	    		// Built only once and bound to the callback helper; the initial header and content
	    		// texts are the "searching" texts that SetPopUpProgressVisible also restores.
	    		if(_popUpLayer == null)
	    		{
		            _popUpLayer = new PopUpLayer(activity, R.id.relLayout_popup_container, R.layout.popup_mobilesync_dialog, _callbackHelper);
		            
		            // Set Header text
		            _popUpLayer.SetHeaderText(R.string.textView_mobilesync_popup_header3);
		            // Set content text
		            _popUpLayer.SetContentText(R.string.textView_mobilesync_popup_content_text3);
	    		}
	        }
	    	
	    	_yellowBGColor = getResources().getColor(R.color.BUTTONYELLOW);
	    	
	    	// The local object is taken from the segment only once; later passes overwrite its
	    	// fields instead of replacing it.
	    	if(_settings == null)
	    		_settings = _mobileSyncSegment.GetLocalSettings();
	    	
	    	MobileSyncSettings serviceSettings = _mobileSyncSegment.GetServiceSettings();
	    	
	    	// Ten fields are copied across so the screen reflects the running service; when the
	    	// segment has no service settings the local values stay as they were.
	    	if(serviceSettings != null)
	    	{
	    		_settings.SetServerIp(serviceSettings.GetServerIp());
	    		_settings.SetServerName(serviceSettings.GetServerName());
	    		_settings.SetActionState(serviceSettings.GetActionState());
	    		_settings.SetActivationDate(serviceSettings.GetActivationDate());
	    		_settings.SetId(serviceSettings.GetId());
	    		_settings.SetMusicState(serviceSettings.GetMusicState());
	    		_settings.SetPictureState(serviceSettings.GetPictureState());
	    		_settings.SetVideoState(serviceSettings.GetVideoState());
	    		_settings.SetSourceSDCardState(serviceSettings.GetSourceSDCardState());
	    		_settings.SetUseDate(serviceSettings.GetUseDate());
	    	}
	    	
	    	CheckBox pictureCheckBox = (CheckBox) _fragmentView.findViewById(R.id.checkBox_picture);
	    	CheckBox videoCheckBox = (CheckBox) _fragmentView.findViewById(R.id.checkBox_video);
	    	CheckBox musicCheckBox = (CheckBox) _fragmentView.findViewById(R.id.checkBox_music);
	    	CheckBox sdCardCheckBox = (CheckBox) _fragmentView.findViewById(R.id.checkBox_sdcard);
	    	
	    	// SetCheckBoxState accepts the wrapper layout ids as well as the check box ids, so
	    	// these four calls repaint each row and write each state back, each ending with a
	    	// SetSettings call on the segment.
	    	if(_settings != null && pictureCheckBox != null && videoCheckBox != null && musicCheckBox != null && sdCardCheckBox != null)
	    	{
	    		SetCheckBoxState(R.id.relLayout_picture_checkbox, _settings.GetPictureState());
	    		SetCheckBoxState(R.id.relLayout_video_checkbox, _settings.GetVideoState());
	    		SetCheckBoxState(R.id.relLayout_music_checkbox, _settings.GetMusicState());
	    		SetCheckBoxState(R.id.relLayout_sdcard_checkbox, _settings.GetSourceSDCardState());
	    		
	    		// On the first pass no check listener is attached yet, but on later passes the
	    		// handler from the previous pass is still installed and reruns SetCheckBoxState
	    		// for any box whose state changes here.
	    		pictureCheckBox.setChecked(_settings.GetPictureState());
	    		videoCheckBox.setChecked(_settings.GetVideoState());
	    		musicCheckBox.setChecked(_settings.GetMusicState());
	    		sdCardCheckBox.setChecked(_settings.GetSourceSDCardState());
	    		
	    		
	    		// A fresh handler is created on each pass and replaces the previous one on every
	    		// box.
	    		LocalCheckBoxCheckHandler checkHandler = new LocalCheckBoxCheckHandler();
	    		
	    		pictureCheckBox.setOnCheckedChangeListener(checkHandler);
	    		videoCheckBox.setOnCheckedChangeListener(checkHandler);
	    		musicCheckBox.setOnCheckedChangeListener(checkHandler);
	    		sdCardCheckBox.setOnCheckedChangeListener(checkHandler);
	    		
	    		// Tapping anywhere on a row toggles its box through CheckBoxClickListener, not
	    		// only tapping the box itself.
	    		_fragmentView.findViewById(R.id.relLayout_picture_checkbox).setOnClickListener(CheckBoxClickListener);
	    		_fragmentView.findViewById(R.id.relLayout_video_checkbox).setOnClickListener(CheckBoxClickListener);
	    		_fragmentView.findViewById(R.id.relLayout_music_checkbox).setOnClickListener(CheckBoxClickListener);
	    		_fragmentView.findViewById(R.id.relLayout_sdcard_checkbox).setOnClickListener(CheckBoxClickListener);
	    	}
	    	
	    	SetTransferItemCount();
	    	
	    	boolean actionState = _mobileSyncSegment.GetActionState();
	    	
	    	// The label offers the opposite action: "deactivate" while the segment reports it is
	    	// active, "activate" otherwise. Because SetListeners has run on earlier passes, a
	    	// change of checked state here also goes through the switch listener.
	    	if(actionState == true)
	    	{
	    		SetSwitchState(true, actionState, getResources().getString(R.string.mobilesync_deactivate_mobilesync));
	    	}
	    	else
	    	{
	    		SetSwitchState(true, actionState, getResources().getString(R.string.mobilesync_activate_mobilesync));
	    	}
	    	
	    	// Runs last so the pop-up exists and _yellowBGColor already holds the resource colour.
	    	SetListeners();
		}
	}
	
	/**
	 * Sets the three state texts and hides the refresh button on the overhead view;
	 * SetTransferItemCount calls it again if the view was not found earlier. SetMainState(1) runs
	 * even when the view is missing.
	 */
	public void InitOverheadActionView()
    {
		_overheadActionView = (OverheadActionView) _fragmentView.findViewById(R.id.overHeadAction_state);
		
		if (_overheadActionView != null)
		{
			_overheadActionView.SetMainStateTexts(getResources().getString(R.string.textView_overhead_state13), getResources().getString(R.string.textView_overhead_state14), getResources().getString(R.string.textView_overhead_state15));
			_overheadActionView.ShowRefreshButton(false);
		}
		
		SetMainState(1);
    }

	public void SetMobileSyncSegment(MobileSyncSegment mobileSyncSegment)
	{
		_mobileSyncSegment = mobileSyncSegment;
	}
	
	@Override
	public void RedirectGlobalCallback(String globalCallbackType, Object globalCallbackValue)
	{
		// A closed pop-up resets the switch to unchecked unless a mail is being sent; if the
		// switch was checked, the uncheck runs the listener's close branch, which also stops the
		// service and refreshes the sizes.
		if(globalCallbackType.equals("PopUpClosed"))
		{
			if(_sendMail == false)
			{
				UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Close_MobileSync_PopUp", "Cancel_MobileSync_PopUpButton");
				SetSwitchState(true, false, getResources().getString(R.string.mobilesync_activate_mobilesync));
			}
		}
		else if(globalCallbackType.equals("SendMailFinished"))
		{
			Activity activitiy = getActivity();
			
			if(activitiy != null)
			{
				Context applicationContext = activitiy.getApplicationContext();
				
				if(applicationContext != null)
				{
					String showText = "";
					
					// Compared by identity against the three send results; any other value leaves
					// showText empty and no toast is shown.
					if(globalCallbackValue == MobileSyncSegment.MailSendType.SEND)
						showText = getResources().getString(R.string.textView_mobilesync_popup_content_text7);
					else if(globalCallbackValue == MobileSyncSegment.MailSendType.NOTSEND)
						showText = getResources().getString(R.string.textView_mobilesync_popup_content_text9);
					else if(globalCallbackValue == MobileSyncSegment.MailSendType.WRONGEMAIL)
						showText = getResources().getString(R.string.textView_mobilesync_email);
					
					if(showText.isEmpty() == false)
						Toast.makeText(applicationContext, showText, Toast.LENGTH_SHORT).show();
				}
			}
			
			// Progress is hidden and the flag cleared even without an activity, so the mail,
			// connect and refresh buttons respond again.
			SetSendMailProgress(false);
			
			_sendMail = false;
		}
		else if(globalCallbackType.equals("FindServers"))
		{
			// The server search has ended, so the progress bar gives way to the content that
			// SetServer fills from the found server names.
			SetPopUpProgressVisible(false);
			
			SetServer();
		}
		else if(globalCallbackType.equals("StopService"))
		{
			// Unchecking the switch runs its listener's close branch when it was checked, so the
			// stop request below can follow one already made by that branch.
			SetSwitchState(true, false, getResources().getString(R.string.mobilesync_activate_mobilesync));
			
			if(_mobileSyncSegment != null)
				_mobileSyncSegment.StopMobileSyncService();
		}
		else if(globalCallbackType.equals("TransferItemCallback"))
		{
			SetTransferItemCount();
		}
		else if(globalCallbackType.equals("IsRunning"))
		{
			SetTransferItemCount();
		}
		else if(globalCallbackType.equals("ShowPopUpDirect"))
		{
			// If the pop-up is not shown yet, the flag is set and a click is simulated. The
			// listener's direct branch tests only the flag, so it runs whether the click checks or
			// unchecks the switch, and it then clears the flag.
			Switch mobileSyncSwitch = (Switch)_fragmentView.findViewById(R.id.switch_mobilesync_start_sync);
			
			if(mobileSyncSwitch != null)
			{
				// If the pop up is already shown, switch it to the direct server view
				if(_popUpLayer != null && _popUpLayer.IsPopUpShown())
				{
					SetServerDirect();
				}
				else
				{
					// This method call will initiate the pop up showing and the call for the server details
					_isShowPopUpDirect = true;
					mobileSyncSwitch.performClick();
				}
			}
		}
	}
	
	/**
	 * Showing the pop-up also shows its search progress; the FindServers callback hides it again
	 * once the search ends.
	 */
	private void ShowPopUp(boolean show)
	{
		if(_popUpLayer != null)
		{
			_popUpLayer.ShowPopUP(show);
		}
		
		SetPopUpProgressVisible(show);
	}
	
	/**
	 * Progress and content are mutually exclusive; showing progress also restores the "searching"
	 * header, so a refresh from the server list does not keep the previous header.
	 */
	private void SetPopUpProgressVisible(boolean visible)
	{
		if(_popUpLayer != null)
		{
			View popUpView = _popUpLayer.GetPopUpView();
			
			if(popUpView != null)
			{
				ProgressBar progressBar = (ProgressBar) popUpView.findViewById(R.id.progressBar_popup_find_server);
				RelativeLayout popUpContentContainer = (RelativeLayout) popUpView.findViewById(R.id.popup_content_container);
				
				if(progressBar != null && popUpContentContainer != null)
				{
					if(visible == true)
					{
						progressBar.setVisibility(View.VISIBLE);
						popUpContentContainer.setVisibility(View.GONE);
						
						// Set Header text
			            _popUpLayer.SetHeaderText(getResources().getString(R.string.textView_mobilesync_popup_header3));
					}
					else
					{
						progressBar.setVisibility(View.GONE);
						popUpContentContainer.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	/**
	 * Chooses between two pop-up layouts from the segment's server names. With at least one name
	 * it shows the spinner and connect button with the selection header; with none or a null set
	 * it shows the download-link text, the mail field and the mail and refresh buttons. If any of
	 * the ten views is missing, nothing changes.
	 */
	private void SetServer()
	{
		if(_popUpLayer != null)
		{
			View popUpView = _popUpLayer.GetPopUpView();
			
			if(popUpView != null)
			{
				TextView contentText0 = (TextView) popUpView.findViewById(R.id.textView_popup_contenttext0);
				TextView contentText = (TextView) popUpView.findViewById(R.id.textView_popup_contenttext);
				TextView contentText2 = (TextView) popUpView.findViewById(R.id.textView_popup_contenttext2);
				TextView descriptor1Text = (TextView) popUpView.findViewById(R.id.textView_descriptor1_text);
				TextView descripton2Text = (TextView) popUpView.findViewById(R.id.textView_descriptor2_text);
				RelativeLayout comboBoxCheckBoxContainer = (RelativeLayout) popUpView.findViewById(R.id.relLayout_combobox_checkbox_container);
				RelativeLayout connectBtn = (RelativeLayout) popUpView.findViewById(R.id.relLayout_content_btn);
				RelativeLayout editTextButtonContainer = (RelativeLayout) popUpView.findViewById(R.id.relLayout_edit_btn_container);
				RelativeLayout sendMailBtn = (RelativeLayout) popUpView.findViewById(R.id.relLayout_content1_btn);
				RelativeLayout refreshBtn = (RelativeLayout) popUpView.findViewById(R.id.relLayout_refresh_btn);
				
				if(contentText0 != null && contentText != null && contentText2 != null && descriptor1Text != null && descripton2Text != null && comboBoxCheckBoxContainer != null && connectBtn != null && editTextButtonContainer != null && sendMailBtn != null && refreshBtn != null)
				{
					// Get server set from segment
					Set<String> serverNameSet = null;
					
					if(_mobileSyncSegment != null)
						serverNameSet = _mobileSyncSegment.GetServerNames();
					
					Activity activity = getActivity();
					
					if(activity != null)
					{
						// Example: a set of two names gives a two-entry spinner in the set's
						// iteration order; an empty set takes the mail branch below.
						if (serverNameSet != null && serverNameSet.size() > 0)
			    		{
			    			comboBoxCheckBoxContainer.setVisibility(View.VISIBLE);
			    			connectBtn.setVisibility(View.VISIBLE);
			    			contentText0.setVisibility(View.VISIBLE);
			    			contentText.setVisibility(View.GONE);
			    			contentText2.setVisibility(View.GONE);
			    			descriptor1Text.setVisibility(View.GONE);
			    			descripton2Text.setVisibility(View.GONE);
			    			editTextButtonContainer.setVisibility(View.GONE);
			    			sendMailBtn.setVisibility(View.GONE);
			    			refreshBtn.setVisibility(View.GONE);
			    			
			    			List<String> spinnerArray =  new ArrayList<String>(serverNameSet);
			    	        
			    	        Spinner mySpinner = (Spinner) popUpView.findViewById(R.id.spinner_popup_combobox);
			    	        
			    	        if(mySpinner != null)
			    	        {
			    	        	// Setting a non-empty adapter normally selects the first entry,
			    	        	// which runs the listener from SetListeners and stores that
			    	        	// server's name and address in _settings.
			    	        	ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, spinnerArray);
				    	        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				    	        mySpinner.setAdapter(spinnerArrayAdapter);
			    	        }
			    	        
			    	     	// Set Header text
				            _popUpLayer.SetHeaderText(getResources().getString(R.string.textView_mobilesync_popup_header1));
			    		}
			    		else
			    		{
			    			comboBoxCheckBoxContainer.setVisibility(View.INVISIBLE);
			    			connectBtn.setVisibility(View.GONE);
			    			contentText0.setVisibility(View.GONE);
			    			contentText.setVisibility(View.VISIBLE);
			    			contentText2.setVisibility(View.VISIBLE);
			    			
			    			// Get current product url
			    			String productWebsite = Helpers.ParseStrings(activity, R.string.product_website);
			    			// The product website is inserted into the formatted content string,
			    			// which is then shown below the main text.
			    			String urlText = String.format(Helpers.ParseStrings(activity, R.string.textView_mobilesync_popup_content_text2), productWebsite);

			    			contentText2.setText(urlText);
			    			descriptor1Text.setVisibility(View.VISIBLE);
			    			descripton2Text.setVisibility(View.VISIBLE);
			    			editTextButtonContainer.setVisibility(View.VISIBLE);
			    			sendMailBtn.setVisibility(View.VISIBLE);
			    			refreshBtn.setVisibility(View.VISIBLE);
			    			
			    			// Set Header text
				            _popUpLayer.SetHeaderText(getResources().getString(R.string.textView_mobilesync_popup_header2));
			    		}
					}
				}
			}
		}
	}
	
	/**
	 * Switches the pop-up to a single server field prefilled with the stored server name and a
	 * connect button. Unlike SetServer, it uses the looked-up views without null checks, so the
	 * pop-up layout must contain each of them. The field is the one StartSendMail reads, but the
	 * connect handler reads _settings rather than this text.
	 */
	private void SetServerDirect()
	{
		if(_popUpLayer != null)
		{
			View popUpView = _popUpLayer.GetPopUpView();
			
			if(popUpView != null)
			{
				TextView contentText = (TextView) popUpView.findViewById(R.id.textView_popup_contenttext);
				TextView contentText2 = (TextView) popUpView.findViewById(R.id.textView_popup_contenttext2);
				TextView descriptor1Text = (TextView) popUpView.findViewById(R.id.textView_descriptor1_text);
				TextView descripton2Text = (TextView) popUpView.findViewById(R.id.textView_descriptor2_text);
				RelativeLayout connectBtn = (RelativeLayout) popUpView.findViewById(R.id.relLayout_content_btn);
				RelativeLayout editTextButtonContainer = (RelativeLayout) popUpView.findViewById(R.id.relLayout_edit_btn_container);
				RelativeLayout comboBoxCheckBoxContainer = (RelativeLayout) popUpView.findViewById(R.id.relLayout_combobox_checkbox_container);
				EditText ipField = (EditText) popUpView.findViewById(R.id.editText_content1_edit_text);
				RelativeLayout sendMailBtn = (RelativeLayout) popUpView.findViewById(R.id.relLayout_content1_btn);
				RelativeLayout refreshBtn = (RelativeLayout) popUpView.findViewById(R.id.relLayout_refresh_btn);
				
				contentText2.setVisibility(View.GONE);
				descriptor1Text.setVisibility(View.GONE);
				descripton2Text.setVisibility(View.GONE);
				editTextButtonContainer.setVisibility(View.VISIBLE);
				connectBtn.setVisibility(View.VISIBLE);
				comboBoxCheckBoxContainer.setVisibility(View.GONE);
				sendMailBtn.setVisibility(View.GONE);
				refreshBtn.setVisibility(View.GONE);
				
				ipField.setText(_settings.GetServerName());
				
				contentText.setText(getResources().getString(R.string.textView_mobilesync_popup_content_text4));
				
				// Set Header text
	            _popUpLayer.SetHeaderText(getResources().getString(R.string.textView_mobilesync_popup_header1));
			}
		}
	}
	
	/**
	 * Passes the box's own id, which SetCheckBoxState maps to the same row as the wrapper layout
	 * id.
	 */
	public class LocalCheckBoxCheckHandler implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			SetCheckBoxState(buttonView.getId(), isChecked);
		}
	}
	
	/**
	 * Stores one media flag and repaints its row. Checked gives the first header text, dark fonts,
	 * the normal icon and a light background; unchecked gives the second header, grey fonts, the
	 * "unselected" icon and the disabled background. Example: unchecking the video box calls
	 * SetVideoState(false) and greys the video row. The SD card row has a single header and value
	 * pair. An unknown id or null settings changes nothing, yet the segment is still asked to
	 * store its settings.
	 */
	private void SetCheckBoxState(int checkBoxId, boolean isChecked)
	{
		if(_settings != null)
		{
			if(checkBoxId == R.id.checkBox_picture || checkBoxId == R.id.relLayout_picture_checkbox)
			{
				_settings.SetPictureState(isChecked);
				
				TextView pictureHeader1 = (TextView) _fragmentView.findViewById(R.id.textView_picture_header1);
		    	TextView pictureValue1Text = (TextView) _fragmentView.findViewById(R.id.textView_picture_value1);
		    	TextView pictureHeader2 = (TextView) _fragmentView.findViewById(R.id.textView_picture_header2);
		    	TextView pictureValue2Text = (TextView) _fragmentView.findViewById(R.id.textView_picture_value2);
		    	
		    	ImageView pictureIcon = (ImageView) _fragmentView.findViewById(R.id.imageView_pictureimage);
		    	RelativeLayout pictureItem = (RelativeLayout) _fragmentView.findViewById(R.id.relLayout_pictureitem);
		    	
	    		if(isChecked == true)
	    		{
	    			pictureHeader1.setText(R.string.textView_mobilesync_header1);
	    			pictureHeader1.setTextColor(getResources().getColor(R.color.FONTDARK));
	    			pictureValue1Text.setTextColor(getResources().getColor(R.color.FONTDARK));
	    			pictureHeader2.setTextColor(getResources().getColor(R.color.FONTDARK));
	    			pictureValue2Text.setTextColor(getResources().getColor(R.color.FONTDARK));
	    			pictureIcon.setImageResource(R.drawable.icon_picture);
	    			pictureItem.setBackgroundColor(getResources().getColor(R.color.BACKGROUNDLIGHT));
	    		}
	    		else
	    		{
	    			pictureHeader1.setText(R.string.textView_mobilesync_header2);
	    			pictureHeader1.setTextColor(getResources().getColor(R.color.FONTDISABLEDGREY));
	    			pictureValue1Text.setTextColor(getResources().getColor(R.color.FONTDISABLEDGREY));
	    			pictureHeader2.setTextColor(getResources().getColor(R.color.FONTDISABLEDGREY));
	    			pictureValue2Text.setTextColor(getResources().getColor(R.color.FONTDISABLEDGREY));
	    			pictureIcon.setImageResource(R.drawable.icon_picture_unselected);
	    			pictureItem.setBackgroundColor(getResources().getColor(R.color.ITEMDISABLEDBACKGROUND));
	    		}
			}
			else if(checkBoxId == R.id.checkBox_video || checkBoxId == R.id.relLayout_video_checkbox)
			{
				_settings.SetVideoState(isChecked);
				
				TextView videoHeader1 = (TextView) _fragmentView.findViewById(R.id.textView_video_header1);
		    	TextView videoValue1Text = (TextView) _fragmentView.findViewById(R.id.textView_video_value1);
		    	TextView videoHeader2 = (TextView) _fragmentView.findViewById(R.id.textView_video_header2);
		    	TextView videoValue2Text = (TextView) _fragmentView.findViewById(R.id.textView_video_value2);
		    	
		    	ImageView videoIcon = (ImageView) _fragmentView.findViewById(R.id.imageView_videoimage);
		    	RelativeLayout videoItem = (RelativeLayout) _fragmentView.findViewById(R.id.relLayout_videoitem);
		    	
		    	if(isChecked == true)
	    		{
	    			videoHeader1.setText(R.string.textView_mobilesync_header1);
	    			videoHeader1.setTextColor(getResources().getColor(R.color.FONTDARK));
	    			videoValue1Text.setTextColor(getResources().getColor(R.color.FONTDARK));
	    			videoHeader2.setTextColor(getResources().getColor(R.color.FONTDARK));
	    			videoValue2Text.setTextColor(getResources().getColor(R.color.FONTDARK));
	    			videoIcon.setImageResource(R.drawable.icon_movie);
	    			videoItem.setBackgroundColor(getResources().getColor(R.color.BACKGROUNDLIGHT));
	    		}
	    		else
	    		{
	    			videoHeader1.setText(R.string.textView_mobilesync_header2);
	    			videoHeader1.setTextColor(getResources().getColor(R.color.FONTDISABLEDGREY));
	    			videoValue1Text.setTextColor(getResources().getColor(R.color.FONTDISABLEDGREY));
	    			videoHeader2.setTextColor(getResources().getColor(R.color.FONTDISABLEDGREY));
	    			videoValue2Text.setTextColor(getResources().getColor(R.color.FONTDISABLEDGREY));
	    			videoIcon.setImageResource(R.drawable.icon_movie_unselected);
	    			videoItem.setBackgroundColor(getResources().getColor(R.color.ITEMDISABLEDBACKGROUND));
	    		}
			}
			else if(checkBoxId == R.id.checkBox_music || checkBoxId == R.id.relLayout_music_checkbox)
			{
				_settings.SetMusicState(isChecked);
				
				TextView musicHeader1 = (TextView) _fragmentView.findViewById(R.id.textView_music_header1);
		    	TextView musicValue1Text = (TextView) _fragmentView.findViewById(R.id.textView_music_value1);
		    	TextView musicHeader2 = (TextView) _fragmentView.findViewById(R.id.textView_music_header2);
		    	TextView musicValue2Text = (TextView) _fragmentView.findViewById(R.id.textView_music_value2);
		    	
		    	ImageView musicIcon = (ImageView) _fragmentView.findViewById(R.id.imageView_musicimage);
		    	RelativeLayout musicItem = (RelativeLayout) _fragmentView.findViewById(R.id.relLayout_musicitem);
		    	
		    	if(isChecked == true)
	    		{
	    			musicHeader1.setText(R.string.textView_mobilesync_header1);
	    			musicHeader1.setTextColor(getResources().getColor(R.color.FONTDARK));
	    			musicValue1Text.setTextColor(getResources().getColor(R.color.FONTDARK));
	    			musicHeader2.setTextColor(getResources().getColor(R.color.FONTDARK));
	    			musicValue2Text.setTextColor(getResources().getColor(R.color.FONTDARK));
	    			musicIcon.setImageResource(R.drawable.icon_music);
	    			musicItem.setBackgroundColor(getResources().getColor(R.color.BACKGROUNDLIGHT));
	    		}
	    		else
	    		{
	    			musicHeader1.setText(R.string.textView_mobilesync_header2);
	    			musicHeader1.setTextColor(getResources().getColor(R.color.FONTDISABLEDGREY));
	    			musicValue1Text.setTextColor(getResources().getColor(R.color.FONTDISABLEDGREY));
	    			musicHeader2.setTextColor(getResources().getColor(R.color.FONTDISABLEDGREY));
	    			musicValue2Text.setTextColor(getResources().getColor(R.color.FONTDISABLEDGREY));
	    			musicIcon.setImageResource(R.drawable.icon_music_unselected);
	    			musicItem.setBackgroundColor(getResources().getColor(R.color.ITEMDISABLEDBACKGROUND));
	    		}
			}
			else if(checkBoxId == R.id.checkBox_sdcard || checkBoxId == R.id.relLayout_sdcard_checkbox)
			{
				_settings.SetSourceSDCardState(isChecked);
				
				TextView sdCardHeader1 = (TextView) _fragmentView.findViewById(R.id.textView_sdcard_header1);
		    	TextView sdCardValue1Text = (TextView) _fragmentView.findViewById(R.id.textView_sdcard_value1);
		    	
		    	ImageView sdCardIcon = (ImageView) _fragmentView.findViewById(R.id.imageView_sdcardimage);
		    	RelativeLayout sdCardItem = (RelativeLayout) _fragmentView.findViewById(R.id.relLayout_sdcarditem);
		    	
		    	if(isChecked == true)
	    		{
	    			sdCardHeader1.setText(R.string.textView_mobilesync_header1);
	    			sdCardHeader1.setTextColor(getResources().getColor(R.color.FONTDARK));
	    			sdCardValue1Text.setTextColor(getResources().getColor(R.color.FONTDARK));
	    			sdCardIcon.setImageResource(R.drawable.icon_sd);
	    			sdCardItem.setBackgroundColor(getResources().getColor(R.color.BACKGROUNDLIGHT));
	    		}
	    		else
	    		{
	    			sdCardHeader1.setText(R.string.textView_mobilesync_header2);
	    			sdCardHeader1.setTextColor(getResources().getColor(R.color.FONTDISABLEDGREY));
	    			sdCardValue1Text.setTextColor(getResources().getColor(R.color.FONTDISABLEDGREY));
	    			sdCardIcon.setImageResource(R.drawable.icon_sd_unselected);
	    			sdCardItem.setBackgroundColor(getResources().getColor(R.color.ITEMDISABLEDBACKGROUND));
	    		}
			}
		}
		
		// Runs after every call, so each toggle is handed to the segment at once.
		if(_mobileSyncSegment != null)
		{
			_mobileSyncSegment.SetSettings();
		}
	}
	
	/**
	 * The new state is the inverse of the stored setting, not of the check box. setChecked then
	 * runs LocalCheckBoxCheckHandler, which writes the value back into _settings.
	 */
	public View.OnClickListener CheckBoxClickListener = new View.OnClickListener()
	{
		// Toggles the check box belonging to the clicked layout and tracks the change
		@Override
		public void onClick(View relLayout)
		{
			// The type stays empty and the new state false if the clicked view matches none of the
			// four rows.
			String checkBoxType = "";
			boolean newCheckState = false;

			if(relLayout.getId() == R.id.relLayout_picture_checkbox)
			{
				checkBoxType = "Picture";
				
				// Example: a stored picture state of true gives newCheckState false;
				// setChecked(false) then runs the check handler, which writes false into
				// _settings. If the box already shows the new state, no handler runs.
				if(_settings.GetPictureState() == false)
					newCheckState = true;
				else
					newCheckState = false;
				
				CheckBox checkBox = (CheckBox) _fragmentView.findViewById(R.id.checkBox_picture);
				checkBox.setChecked(newCheckState);
			}
			else if(relLayout.getId() == R.id.relLayout_video_checkbox)
			{
				checkBoxType = "Video";
				
				if(_settings.GetVideoState() == false)
					newCheckState = true;
				else
					newCheckState = false;
				
				CheckBox checkBox = (CheckBox) _fragmentView.findViewById(R.id.checkBox_video);
				checkBox.setChecked(newCheckState);
			}
			else if(relLayout.getId() == R.id.relLayout_music_checkbox)
			{
				checkBoxType = "Music";
				
				if(_settings.GetMusicState() == false)
					newCheckState = true;
				else
					newCheckState = false;
				
				CheckBox checkBox = (CheckBox) _fragmentView.findViewById(R.id.checkBox_music);
				checkBox.setChecked(newCheckState);
			}
			else if(relLayout.getId() == R.id.relLayout_sdcard_checkbox)
			{
				checkBoxType = "SdCard";
				
				if(_settings.GetSourceSDCardState() == false)
					newCheckState = true;
				else
					newCheckState = false;
				
				CheckBox checkBox = (CheckBox) _fragmentView.findViewById(R.id.checkBox_sdcard);
				checkBox.setChecked(newCheckState);
			}
			
			Map<String, String> mobileSyncCheckBoxParams = new HashMap<String, String>();
			
			if(newCheckState)
				mobileSyncCheckBoxParams.put(checkBoxType, "Activated");
			else
				mobileSyncCheckBoxParams.put(checkBoxType, "DeActivated");
			
			// Only the row type goes into the tracking event; the map built above is not passed
			// on.
			UncaughtExceptionActivity.SendTrackingEvent(true, _trackerCategory, "Activate_MobileSync_CheckBox", "Activate_" + checkBoxType);
		}
	};
	
	/**
	 * Attaches the switch listener and the pop-up listeners. Each cached-view block runs only
	 * once, but the mail field's touch and click listeners are set again on every call, replacing
	 * the previous ones. Nothing in the pop-up is wired while _popUpLayer is still null.
	 */
	private void SetListeners()
	{
		if(_mobileSyncSwitch == null)
		{
			_mobileSyncSwitch = (Switch)_fragmentView.findViewById(R.id.switch_mobilesync_start_sync);
			
			if(_mobileSyncSwitch != null)
			{
				_mobileSyncSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						// Normal open: the pop-up appears with its progress bar, the label changes
						// without touching the checked state, and a server search starts.
						if(isChecked == true && _isShowPopUpDirect == false)
						{
							UncaughtExceptionActivity.SendTrackingEvent(true, "MobileSync", "Open_MobileSync_PopUp", "Open_MobileSyncPopUp_Button");
							
							ShowPopUp(isChecked);
							
							SetSwitchState(false, false, getResources().getString(R.string.mobilesync_deactivate_mobilesync));
							
							Activity activity = getActivity();
							
							if(activity != null)
							{
								RelativeLayout container = (RelativeLayout) activity.findViewById(R.id.relLayout_popup_container);
								
								if(container != null)
								{
									// Empty find server combo box until new loading is finished
									container.post(new Runnable()
									{
										@Override
										public void run()
										{
											if(_popUpLayer != null)
											{
												View popUpView = _popUpLayer.GetPopUpView();
												
												if(popUpView != null)
												{
													Spinner spinner = (Spinner) popUpView.findViewById(R.id.spinner_popup_combobox);
													
													if(spinner != null)
													{
														@SuppressWarnings("unchecked")
														ArrayAdapter<String> spinnerArrayAdapter = (ArrayAdapter<String>) spinner.getAdapter();
														
														if(spinnerArrayAdapter != null && spinnerArrayAdapter.getCount() > 0)
														{
															spinnerArrayAdapter.clear();
														}
													}
												}
											}
											
											if(_mobileSyncSegment != null)
											{
												_mobileSyncSegment.StartFindServers();
											}
									    }
									});
								}
							}
						}
						else if(_isShowPopUpDirect == true)
						{
							// Direct open requested through ShowPopUpDirect: the stored server is
							// shown without a search.
							UncaughtExceptionActivity.SendTrackingEvent(true, "MobileSync", "Open_MobileSync_PopUp", "Open_MobileSyncPopUp_Direct_Button");
							
							SetSwitchState(false, false, getResources().getString(R.string.mobilesync_deactivate_mobilesync));
							
							if(_popUpLayer != null)
							{
								_popUpLayer.ShowPopUP(_isShowPopUpDirect);
								
								SetServerDirect();
							}
							
							// Cleared so that the next toggle takes the normal open or close path.
							_isShowPopUpDirect = false;
						}
						else
						{
							// Closing by unchecking hides the pop-up, stops the sync service and
							// refreshes the sizes and level.
							UncaughtExceptionActivity.SendTrackingEvent(true, "MobileSync", "Close_MobileSync_PopUp", "Close_MobileSync_SwitchButton");
							
							ShowPopUp(isChecked);
							
							SetSwitchState(false, false, getResources().getString(R.string.mobilesync_activate_mobilesync));
							
							if(_mobileSyncSegment != null)
								_mobileSyncSegment.StopMobileSyncService();
							
							SetTransferItemCount();
						}
					}
				});
			}
		}
		
		if(_popUpLayer != null)
		{
			final View popUpView = _popUpLayer.GetPopUpView();
			
			if(popUpView != null)
			{
				final EditText edit = (EditText) popUpView.findViewById(R.id.editText_content1_edit_text);
				
				if(edit != null)
				{
					edit.setOnTouchListener(new View.OnTouchListener()
					{
						@Override
				        public boolean onTouch(View v, MotionEvent event)
				        {
				        	// Clears the field only while it still holds the placeholder address
				        	// text; returning false lets the normal touch handling place focus and
				        	// cursor.
				        	String mailAddress = edit.getText().toString();
							
				        	if(mailAddress.equals(getResources().getString(R.string.textView_mobilesync_email2)))
								TextKeyListener.clear(edit.getText());
				        	
				        	return false;
				        }
				    });
					
					edit.setOnClickListener(new View.OnClickListener()
				    {
						@Override
				        public void onClick(View parent)
				        {
				        	String mailAddress = edit.getText().toString();
							
				        	if(mailAddress.equals(getResources().getString(R.string.textView_mobilesync_email2)))
								TextKeyListener.clear(edit.getText());
				        }
				    });
					
					RelativeLayout relLayout = (RelativeLayout) popUpView.findViewById(R.id.relLayout_content1_edit);
					
					if(relLayout != null)
					{
						relLayout.setOnClickListener(new View.OnClickListener()
					    {
							@Override
							public void onClick(View relLayout)
					        {
								String mailAddress = edit.getText().toString();
								
					        	if(mailAddress.equals(getResources().getString(R.string.textView_mobilesync_email2)))
									TextKeyListener.clear(edit.getText());
					        	
								// The whole row is clickable, so focus is moved to the field and
								// the soft keyboard is requested explicitly.
								edit.requestFocus();
								
								Activity activity = getActivity();
								
								if(activity != null)
								{
									InputMethodManager imgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
									
									if(imgr != null)
									{
										imgr.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
									}
								}
					        }
					    });
					}
				}
				
				if(_comboBoxRelativeLayout == null)
				{
					_comboBoxRelativeLayout = (RelativeLayout) popUpView.findViewById(R.id.relLayout_popup_content2_combobox);
					
					if(_comboBoxRelativeLayout != null)
					{
						// Tapping the combo box row opens the spinner's drop-down as if the
						// spinner itself had been tapped.
						_comboBoxRelativeLayout.setOnClickListener(new View.OnClickListener()
					    {
							@Override
					        public void onClick(View parent)
					        {
					        	Spinner spinner = (Spinner) popUpView.findViewById(R.id.spinner_popup_combobox);
					        	
					        	if(spinner != null)
					        	{
					        		spinner.performClick();
					        	}
					        }
					    });
					}
				}
				
				if(_spinner == null)
				{
					_spinner = (Spinner) popUpView.findViewById(R.id.spinner_popup_combobox);
					
					if(_spinner != null)
					{
						_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
						{
							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
							{
								// The selected row's text becomes the server name, and the segment
								// resolves its address from that name; the visible combo box label
								// is then updated to match.
								if(_mobileSyncSegment != null)
								{
									TextView textview = (TextView) view;
									
									if(textview != null)
									{
										_settings.SetServerName(textview.getText().toString());
										_settings.SetServerIp(_mobileSyncSegment.GetServerAddress(_settings.GetServerName()));
										
										// Set the server, which is registered for a connect
								    	TextView comboBoxText = (TextView) popUpView.findViewById(R.id.textView_popup_combobox_text);
								        
								        if(comboBoxText != null)
								        	comboBoxText.setText(_settings.GetServerName());
									}
								}
							}
			
							@Override
							public void onNothingSelected(AdapterView<?> parent) {}
						});
					}
				}
				
				if(_mailBtnRelativeLayout == null)
				{
					_mailBtnRelativeLayout = (RelativeLayout) popUpView.findViewById(R.id.relLayout_content1_btn);
					
					if(_mailBtnRelativeLayout != null)
					{
						_mailBtnRelativeLayout.setOnClickListener(new View.OnClickListener()
					    {
							@Override
							public void onClick(View relLayout)
					        {
								// Ignored while a mail is being sent; StartSendMail sets the flag
								// and the SendMailFinished callback clears it.
								if(_sendMail == false)
								{
									UncaughtExceptionActivity.SendTrackingEvent(true, "MobileSync", "Send_DownloadLink", "Send_MobileSync_DownloadLink_Button");
									
									StartSendMail();
								}
					        }
					    });
						
						_mailBtnRelativeLayout.setBackgroundColor(_yellowBGColor);		    // Set button background color
					}
				}
				
				if(_connectBtnRelativeLayout == null)
				{
					_connectBtnRelativeLayout = (RelativeLayout) popUpView.findViewById(R.id.relLayout_content_btn);
					
					if(_connectBtnRelativeLayout != null)
					{
						_connectBtnRelativeLayout.setOnClickListener(new View.OnClickListener()
					    {
							@Override
							public void onClick(View relLayout)
					        {
								if(_sendMail == false)
								{
									UncaughtExceptionActivity.SendTrackingEvent(true, "MobileSync", "Connect_To_Server", "Connect_To_Server_Button");
									
									boolean triggerServerStart = true;
									
									String currentServerName = _settings.GetServerName();
									
									// The name is compared with two resource strings; if it equals
									// either, no server is treated as chosen and the click does
									// nothing further.
									if(currentServerName.equals(getResources().getString(R.string.textView_mobilesync_popup_content_text5)) || currentServerName.equals(getResources().getString(R.string.textView_mobilesync_popup_content_text6)))
									{
										triggerServerStart = false;		// No start while no valid server is set
									}
									
									if(triggerServerStart == true)
									{
										// The pop-up is hidden before the service starts; the
										// switch stays checked with its "deactivate" label.
										ShowPopUp(false);
										
										if(_mobileSyncSegment != null)
										{
											_mobileSyncSegment.StartMobileSyncService();
										}
									}
								}
					        }
					    });
						
						_connectBtnRelativeLayout.setBackgroundColor(_yellowBGColor);	// Set button background color
					}
				}
				
				if(_refreshBtnRelativeLayout == null)
				{
					_refreshBtnRelativeLayout = (RelativeLayout) popUpView.findViewById(R.id.relLayout_refresh_btn);
					
					if(_refreshBtnRelativeLayout != null)
					{
						_refreshBtnRelativeLayout.setOnClickListener(new View.OnClickListener()
					    {
							@Override
							public void onClick(View relLayout)
					        {
								if(_sendMail == false)
								{
									UncaughtExceptionActivity.SendTrackingEvent(true, "MobileSync", "Refresh_MobileSync_ServerList", "Refresh_MobileSync_ServerList_Button");
									
									// Shows the progress bar and restores the search header until
									// the FindServers callback calls SetServer again.
									SetPopUpProgressVisible(true);
									
									if(_mobileSyncSegment != null)
									{
										_mobileSyncSegment.StartFindServers();
									}
								}
					        }
					    });
						
						_refreshBtnRelativeLayout.setBackgroundColor(_yellowBGColor);		    // Set button background color
					}
				}
			}
		}
	}
	
	/**
	 * Starts mailing the download link to the address in the pop-up field. An empty field or a
	 * send already in progress does nothing. The flag is set before the worker starts and stays
	 * set until the SendMailFinished callback, which blocks the mail, connect and refresh buttons
	 * in between.
	 */
	private void StartSendMail()
	{
		if(_popUpLayer != null)
		{
			View popUpView = _popUpLayer.GetPopUpView();
			
			if(popUpView != null)
			{
				EditText edit = (EditText) popUpView.findViewById(R.id.editText_content1_edit_text);
				
				if(edit != null)
				{
					String mailAddress = edit.getText().toString();
					
					if(_sendMail == false && mailAddress.isEmpty() == false)
					{
						_sendMail = true;
						
						Activity activitiy = getActivity();
						
						if(activitiy != null)
							Toast.makeText(activitiy, getResources().getString(R.string.textView_mobilesync_popup_content_text6), Toast.LENGTH_SHORT).show();
						
						SetSendMailProgress(true);
						
						if(_mobileSyncSegment != null)
						{
							_mobileSyncSegment.StartSendMailWorker(mailAddress);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Swaps the mail button's label for a progress bar while sending, and back again afterwards.
	 */
	private void SetSendMailProgress(boolean show)
	{
		if(_popUpLayer != null)
		{
			View popUpView = _popUpLayer.GetPopUpView();
			
			if(popUpView != null)
			{
				ProgressBar progressBarSendMail = (ProgressBar) popUpView.findViewById(R.id.progressBar_sendmail);
				TextView textView = (TextView) popUpView.findViewById(R.id.textView_content1_btn_text);
				
				if(show == true)
				{
					if(progressBarSendMail != null)
						progressBarSendMail.setVisibility(View.VISIBLE);
					
					if(textView != null)
						textView.setVisibility(View.GONE);
				}
				else
				{
					if(progressBarSendMail != null)
						progressBarSendMail.setVisibility(View.GONE);
					
					if(textView != null)
						textView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Shows the three media sizes and derives the screen level, but only once the segment reports
	 * sync as initiated. Level: inactive sync gives BAD; active with a total size above zero gives
	 * NORMAL; active with a total of zero gives GOOD. Example: active with 5000 bytes pending
	 * gives NORMAL. The level is pushed to the data segment only when it changes.
	 */
	private void SetTransferItemCount()
	{
		if(_mobileSyncSegment != null && _mobileSyncSegment.IsMobileSyncInitiated())
		{
			MediaSizes mediaSizes = _mobileSyncSegment.GetMediaSizes();
			
			if(mediaSizes != null)
			{
				// Size values
				TextView videoValue = (TextView) _fragmentView.findViewById(R.id.textView_video_value2);
				TextView musicValue = (TextView) _fragmentView.findViewById(R.id.textView_music_value2);
				TextView pictureValue = (TextView) _fragmentView.findViewById(R.id.textView_picture_value2);
				
				if(videoValue != null && musicValue != null && pictureValue != null)
				{
					// One helper is built from the video size and then reused to format the music
					// and picture sizes.
					ByteHelper byteHelper = new ByteHelper(mediaSizes.GetVideoSize(), 1, 1024);
					
					// Get Video bytes
					videoValue.setText(byteHelper.GetFormattedBytes());
					
					// Get Music Bytes
					musicValue.setText(byteHelper.FormatBytes(mediaSizes.GetMusicSize()));
					
					// Get picture bytes
					pictureValue.setText(byteHelper.FormatBytes(mediaSizes.GetPictureSize()));
				}
			}
			
			if(_overheadActionView == null)
			{
				InitOverheadActionView();
			}
			
			FragmentLevel tempFragmentLevel = FragmentLevel.BAD;
			
			boolean actionState = _mobileSyncSegment.GetActionState();
			
			if(actionState)
			{
				long mobileSyncSpace = mediaSizes.GetAllSizes();
				
				if(mobileSyncSpace > 0)
				{
					tempFragmentLevel = FragmentLevel.NORMAL;
				}
				else
				{
					tempFragmentLevel = FragmentLevel.GOOD;
				}
			}
			
			if(_fragmentLevel != tempFragmentLevel)
			{
				// Only a changed level refreshes the main state and is stored for both this
				// fragment and its tile, which avoids repeating the update on every callback.
				_fragmentLevel = tempFragmentLevel;
		    	
		    	SetMainState(1);
		    	
		    	if (_dataSegment != null)
		    	{
		    		_dataSegment.SetFragmentLevel(MainFragmentManager.FragmentId.MOBILESYNCDETAILS, _fragmentLevel);
		    		_dataSegment.SetSegmentLevel(MainFragmentManager.FragmentId.MOBILESYNCTILE, _fragmentLevel);
		    	}
			}
		}
	}
	
	/**
	 * Sets the switch label and, when setCheckState is true, its checked state; a changed checked
	 * state runs the switch listener if SetListeners has attached it. The switch is made visible
	 * on every call.
	 */
	private void SetSwitchState(boolean setCheckState, boolean state, String text)
	{
		Switch mobileSyncSwitch = (Switch) _fragmentView.findViewById(R.id.switch_mobilesync_start_sync);
		
		if(mobileSyncSwitch != null)
		{
			if(setCheckState == true)
				mobileSyncSwitch.setChecked(state);
			
			mobileSyncSwitch.setText(text);
			
			// The thumb drawable and thumb text padding accessors need API level 16 or higher.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				//these methods are only available in api >= 16
				Drawable thumb = mobileSyncSwitch.getThumbDrawable();
				
				if(thumb != null)
				{
					int thumbWidth = thumb.getIntrinsicWidth();
					
					// getIntrinsicWidth returns -1 for a drawable without a fixed size, and this
					// check also skips a width of 1.
					if(thumbWidth > 1)
					{
						int switchTextPaddingWithoutOffset = 0;
						float textXPaddingEm = 0.035f;
						
						// The padding is half the thumb width plus 3.5% of it; example: an 80 px
						// thumb gives 40 + round(2.8) = 43 px.
						switchTextPaddingWithoutOffset = thumbWidth / 2;
						mobileSyncSwitch.setThumbTextPadding(switchTextPaddingWithoutOffset + Math.round(thumbWidth * textXPaddingEm));
					}
				}
			}
			
			mobileSyncSwitch.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Given to the PopUpLayer as its callback target; it routes each event type and value
	 * unchanged into RedirectGlobalCallback.
	 */
	public class CallbackHelper extends GlobalCallbackHelper
	{
		@Override
		public void ReceiveGlobalCallback(String type, Object value)
		{
			RedirectGlobalCallback(type, value);
		}
	}
}
