/*
 * Shows a modal pop-up inside a container view of an Activity. The constructor inflates the pop-up
 * layout into the container, wires the OK and close buttons, works out the pop-up height and hides
 * it. Callers set header and content text, then call ShowPopUP(true), which writes the stored
 * texts, sizes the container and brings it forward. ShowPopUP(false) hides it again. Both buttons
 * report through the GlobalCallbackHelper under ClosePopUpCallbackId, so the owner has to call
 * ShowPopUP(false) itself in response.
 */
package com.telrodor.simplitecapp.GUI;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtalor.GUI.TelrodorApp;
import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.Helpers.Helpers;
import com.telrodor.simplitecapp.R;

public class PopUpLayer {
    /**
     * Sent for both the OK and the close button, so a listener can't tell which one was pressed.
     */
    public static final String ClosePopUpCallbackId = "PopUpClosed";

    private Context _context = null;
    private View _containerView = null;
    private LinearLayout _popUpView = null;
    private TextView _headerTextView = null;
    private TextView _contentTextView = null;
    private RelativeLayout _okBtnView = null;
    private RelativeLayout _closeBtnView = null;
    private String _headerText = "";
    private String _contentText = "";
    /**
     * Sum of the header and content layout heights, computed once in the constructor and applied
     * to the container on each show.
     */
    private int _popUpHeight = 0;
    private int _yellowBackgroundColor = Color.YELLOW;
    private GlobalCallbackHelper _callbackHelper = null;

    /**
     * When containerViewId is positive, the context must be an Activity (it is cast), the
     * popUpViewId layout's root must be a LinearLayout, and it must contain popup_header and
     * popup_content, which are used without null checks. Button listeners are attached only if
     * callbackHelper is non-null at this point.
     */
    public PopUpLayer (Context context, int containerViewId,
                       int popUpViewId, GlobalCallbackHelper callbackHelper)
    {
        _context = context;
        _callbackHelper = callbackHelper;
        _yellowBackgroundColor = _context.getResources().getColor(R.color.BUTTONYELLOW);

        if (containerViewId > 0 && _context != null)
        {
            Activity mainActivity = (Activity)_context;
            _containerView = mainActivity.findViewById(containerViewId);
            if (_containerView != null)
            {
                // Inflating with attachToRoot false gives the view layout params from the
                // container; the explicit addView then attaches it exactly once.
                _popUpView = (LinearLayout)LayoutInflater.from(_context).inflate(popUpViewId, (ViewGroup)_containerView, false);
                ((ViewGroup) _containerView).addView(_popUpView);

                // Set up here, so _popUpHeight and the views are ready before ShowPopUP can be
                // called. The text setters still look the text views up themselves if null.
                _headerTextView = (TextView) _popUpView.findViewById(R.id.textView_popup_headertext);
                _contentTextView = (TextView) _popUpView.findViewById(R.id.textView_popup_contenttext);
                _okBtnView = (RelativeLayout) _popUpView.findViewById(R.id.relLayout_popup_okbtn);
                if (_okBtnView != null)
                {
                    if (_callbackHelper != null)
                        _okBtnView.setOnClickListener(OkClickListener);
                    _okBtnView.setBackgroundColor(_yellowBackgroundColor);
                }
                _closeBtnView = (RelativeLayout) _popUpView.findViewById(R.id.relLayout_closebtn);
                if (_closeBtnView != null && _callbackHelper != null)
                    _closeBtnView.setOnClickListener(CloseClickListener);

                RelativeLayout header = (RelativeLayout) _popUpView.findViewById(R.id.popup_header);
                ViewGroup.LayoutParams headerParams = header.getLayoutParams();

                RelativeLayout content = (RelativeLayout) _popUpView.findViewById(R.id.popup_content);
                ViewGroup.LayoutParams contentParams = content.getLayoutParams();

                // Reads the declared layout-param heights, e.g. a 60-pixel header and a 200-pixel
                // content give 260. If either uses MATCH_PARENT (-1) or WRAP_CONTENT (-2), those
                // negative constants enter the sum.
                _popUpHeight = headerParams.height + contentParams.height;

                _popUpView.setVisibility(View.INVISIBLE);
                _containerView.setOnClickListener(PopUpClickListener);
            }
        }
    }

    /**
     * Detaches the pop-up from its container, but the fields still point at it, so a later
     * ShowPopUP only changes a detached view.
     */
    public void ClearPopUp()
    {
        if (_containerView != null)
            ((ViewGroup) _containerView).removeView(_popUpView);
    }

    /**
     * Showing pushes the stored texts first, so texts set while hidden appear now. Hiding sets the
     * container to GONE, so it takes no space until the next show restores its height.
     */
    public void ShowPopUP(boolean show) {
        if (_containerView != null && _popUpView != null)
        {
            if (show)
            {
                SetHeaderText();
                SetContentText();

                ViewGroup.LayoutParams params = _containerView.getLayoutParams();
                params.height = _popUpHeight;
                _containerView.setLayoutParams(params);

                _containerView.bringToFront();
                _containerView.setVisibility(View.VISIBLE);
                _popUpView.setVisibility(View.VISIBLE);
            }
            else
            {
                _containerView.setVisibility(View.GONE);
                _popUpView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Checks only the pop-up view, not the container; it reports false after ShowPopUP(false) or
     * before any show, since the constructor leaves it INVISIBLE.
     */
    public boolean IsPopUpShown() {
        boolean popUpShown = false;

        if (_popUpView != null)
        {
            int visibility = _popUpView.getVisibility();
            if (visibility == View.VISIBLE)
                popUpShown = true;
        }
        return  popUpShown;
    }

    /**
     * Updates the visible text at once when the pop-up exists; the resource-id overload and both
     * SetContentText overloads only store text, which appears on the next ShowPopUP(true).
     */
    public void SetHeaderText(String headerText)
    {
        _headerText = headerText;
        if (_popUpView != null)
            SetHeaderText();
    }

    /**
     * Resolves through the application context from TelrodorApp, not through the context passed
     * to the constructor.
     */
    public void SetHeaderText(int resourceId)
    {
        _headerText = Helpers.ParseStrings(TelrodorApp.GetContext(), resourceId);
    }

    public void SetContentText(String contentText)
    {
        _contentText = contentText;
    }

    public void SetContentText(int resourceId)
    {
        _contentText = Helpers.ParseStrings(TelrodorApp.GetContext(), resourceId);
    }

    public View GetPopUpView()
    {
        return _popUpView;
    }

    /**
     * Instance field initializers run before the constructor body, so these listeners already
     * exist when the constructor attaches them.
     */
    private View.OnClickListener OkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           SendCloseEvent();
        }
    };

    private View.OnClickListener CloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SendCloseEvent();
        }
    };

    // Swallows clicks on the container so they don't reach views below the pop-up.
    private View.OnClickListener PopUpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };


    /**
     * Does nothing without a callback helper, so the buttons then have no effect.
     */
    private void SendCloseEvent()
    {
        if (_callbackHelper != null)
            _callbackHelper.SendCallback(ClosePopUpCallbackId);
    }

    private void SetHeaderText()
    {
        if (_headerText != null)
        {
            if (_headerTextView == null)
                _headerTextView = (TextView) _popUpView.findViewById(R.id.textView_popup_headertext);

            if (_headerTextView != null)
                _headerTextView.setText(_headerText);
        }
    }

    private void SetContentText()
    {
        if (_contentText != null)
        {
            if (_contentTextView == null)
                _contentTextView = (TextView) _popUpView.findViewById(R.id.textView_popup_contenttext);

            if (_contentTextView != null)
                _contentTextView.setText(_contentText);
        }
    }
}
