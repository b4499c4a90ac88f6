/*
 * Base fragment for one clickable tile in the main screen. After the parent builds the view, it
 * makes the root layout clickable and caches the improvements badge drawable. A click is ignored
 * while full screen is active; otherwise it snapshots the full-screen container into the data
 * segment and calls OnClickFragment, which subclasses override. The protected helpers toggle the
 * improvements badge, the description text and the busy progress bar inside the inherited
 * _fragmentView.
 */
package com.telrodor.simplitecapp.GUI;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrodor.simplitecapp.Helpers.Helpers;
import com.telrodor.simplitecapp.R;

public class TileFragment extends MainFragment implements ITileFragment
{
    protected INavigationListener _mainActivityListener = null;
    /**
     * Loaded once in onCreateView and used only for its intrinsic height when sizing the
     * improvements badge.
     */
    private Drawable _improvementsBackground = null;

    public TileFragment() {  }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Reads _fragmentView after the parent's onCreateView; if it is null or has no relLayout_root,
     * no click handler is attached and the tile can't be clicked.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        if (_fragmentView != null)
        {
            RelativeLayout rootLayoutView = (RelativeLayout)_fragmentView.findViewById(R.id.relLayout_root);
            if (rootLayoutView != null)
            {
                rootLayoutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // With no fragment manager listener, clicks always go through; with one,
                        // they are dropped while full screen is active.
                        if (_fragmentManagerListener == null ||
                                !_fragmentManagerListener.IsFullScreenActive()) {
                            Activity mainActivity = TileFragment.this.getActivity();
                            if (_dataSegment != null && mainActivity != null) {
                                RelativeLayout tileContainerView = (RelativeLayout) mainActivity.findViewById(R.id.relLayout_fullscreen_root);
                                if (tileContainerView != null) {
                                    // Taken before OnClickFragment, so the subclass handler
                                    // already finds the current snapshot in the data segment.
                                    Bitmap snapShot = Helpers.GetBitmapFromView(tileContainerView);
                                    if (snapShot != null)
                                        _dataSegment.SetTileContainerSnapShot(snapShot);
                                }
                            }
                            OnClickFragment();
                        }
                    }
                });
            }
        }

        if (_improvementsBackground == null)
            _improvementsBackground = getResources().getDrawable(R.drawable.tile_improvements);

        return _fragmentView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /// <summary>
    /// Called when the tile is clicked; subclasses override it.
    /// </summary>
    public void OnClickFragment()
    {
    }

    public void SetMainActivityListener(INavigationListener mainActivityListener)
    {
        _mainActivityListener = mainActivityListener;
    }

    /**
     * _fragmentView must be non-null, so call this only after the view is created. Passing null
     * for improvements throws when it is checked for emptiness.
     */
    protected void SetImprovements(boolean show, String improvements)
    {
        TextView improvementsContentTextView = (TextView)_fragmentView.findViewById(R.id.textView_improvements_content);
        if (improvementsContentTextView != null)
        {
            // An empty string is shown as "0", and that "0" is also the text measured for the
            // badge width.
            if (improvements.isEmpty())
                improvements = "0";

            improvementsContentTextView.setText(improvements);

            if (show)
            {
                ImageView backgroundView = (ImageView)_fragmentView.findViewById(R.id.imageView_improvements_content);
                if (backgroundView != null && _improvementsBackground != null) {
                    float textWidth = improvementsContentTextView.getPaint().measureText(improvements);
                    ViewGroup.LayoutParams params = backgroundView.getLayoutParams();
                    int height = _improvementsBackground.getIntrinsicHeight();
                    // The badge is as wide as the drawable's height plus the text width, e.g.
                    // height 40 and text width 23.6 give round(63.6) = 64.
                    params.width = Math.round(height + textWidth);
                    backgroundView.setLayoutParams(params);
                }
                improvementsContentTextView.setVisibility(View.VISIBLE);
            }
        }

        RelativeLayout improvementsView = (RelativeLayout)_fragmentView.findViewById(R.id.relLayout_improvements_content);
        if (improvementsView != null) {
            // INVISIBLE keeps the badge's space in the layout, unlike the GONE used for the
            // description and progress bar. Hiding does not reset the text view's own visibility.
            if (show)
                improvementsView.setVisibility(View.VISIBLE);
            else
                improvementsView.setVisibility(View.INVISIBLE);
        }
    }

    protected void SetDescription(boolean descriptionVisible)
    {
        TextView descriptionTextView = (TextView)_fragmentView.findViewById(R.id.textView_description);
        if (descriptionTextView != null)
        {
            if (!descriptionVisible)
                descriptionTextView.setVisibility(View.GONE);
            else
                descriptionTextView.setVisibility(View.VISIBLE);
        }
    }

    protected void SetProgressBar(boolean progressBarActive)
    {
        ProgressBar progressBar = (ProgressBar)_fragmentView.findViewById(R.id.progressBar_busy_progress);
        if (progressBar != null)
        {
            if (!progressBarActive)
                progressBar.setVisibility(View.GONE);
            else
                progressBar.setVisibility(View.VISIBLE);
        }
    }
}
