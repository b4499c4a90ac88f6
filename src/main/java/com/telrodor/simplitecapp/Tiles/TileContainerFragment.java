/*
 * Builds the full-screen dashboard that holds the tile fragments and a footer with privacy, terms
 * and version text. onCreateView sets up the overhead state view and shows a stored snapshot
 * bitmap. It then splits the screen height between two tile rows and the footer, and gives the
 * footer views whatever height is left. UpdateData asks _fragmentManagerListener to build the tile
 * rows and add the tile fragments, then fills in the version label. UpdateOverheadState shows the
 * app level text and hides the snapshot, so the snapshot stays on screen only until that method
 * runs again.
 */
package com.telrodor.simplitecapp.Tiles;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtalor.GUI.TelrodorApp;
import com.telrodor.simplitecapp.GUI.MainFragment;
import com.telrodor.simplitecapp.GUI.MainFragmentManager;
import com.telrodor.simplitecapp.GUI.OverheadActionView;
import com.telrodor.simplitecapp.Helpers.Helpers;
import com.telrodor.simplitecapp.R;

import java.util.Scanner;

public class TileContainerFragment extends MainFragment {

    public TileContainerFragment() {

        // These inherited fields are set before any lifecycle call. The base class and fragment
        // manager may read them from then on.
        _fragmentId				= MainFragmentManager.FragmentId.TILECONTAINER;
        _xmlLayoutId			= R.layout.fragment_tilecontainer;
        _fragmentDisplayType	= MainFragment.FragmentDisplayType.FULLSCREEN;
        _fragmentName           = "TileContainer";
        _trackerCategory        = "SystemTracking";
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Call base class method
        super.onCreateView(inflater, container, savedInstanceState);

        // Update fragment level
        if(_dataSegment != null) {
            // UpdateOverheadState reads the app level again whenever it runs, so this only sets
            // the starting value.
            _fragmentLevel = _dataSegment.GetAppLevel();
        }

        
        // Initialize and update overhead action view
        InitOverheadActionView();
        // This hides the snapshot, so it must run before the snapshot block below. In the other
        // order, the snapshot would be hidden as soon as it was shown.
        UpdateOverheadState();

        // Show fullscreen snapshoot
        Activity activity = getActivity();
        if(_dataSegment != null && activity != null) {

            // fullscreen_root is only checked for null. The bitmap goes into this fragment's own
            // ImageView, not into the root.
            RelativeLayout fullscreen_root = (RelativeLayout) activity.findViewById(R.id.relLayout_fullscreen_root);
            Bitmap fullscreenSnapShot = _dataSegment.GetTileContainerSnapShot();
            if(fullscreenSnapShot != null && fullscreen_root != null) {

                ImageView imageView_snapshoot = (ImageView) _fragmentView.findViewById(R.id.imageView_snapshoot);
                if(imageView_snapshoot != null) {

                    imageView_snapshoot.setImageBitmap(fullscreenSnapShot);
                    imageView_snapshoot.setVisibility(View.VISIBLE);
                }
            }
        }


        // Get screen resolution and status bar height
        Point screen_res = Helpers.GetScreenResolution(TelrodorApp.GetContext());
        // If there is no activity, or the helper returns 0, the code falls back to 100 px below.
        int status_bar_height = 0;
        if(activity != null) {

            status_bar_height = Helpers.GetStatusAndTitleBarHeight(activity.getWindow());
        }
        if(status_bar_height == 0) {
            status_bar_height = 100;
        }

        // Calculate tile dimensions
        int overheadActionView_height = (int) getResources().getDimension(R.dimen.overhead_height3);
        // Converts 20 dp to pixels using the display density. For example, density 3.0 gives 60.0
        // px.
        float tileBoarders_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

        // Each tile row gets 42% of the height left after the status bar and borders. Example: a
        // screen height of 1920, status bar 100 and borders 60 gives (1920-100-60)*0.42 = 739.2,
        // which is cast to 739.
        int tile_height = (int) ((screen_res.y - status_bar_height - tileBoarders_height) * 0.42);

        float footerTriangles = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // The footer gets the remainder. The tile height and borders are counted twice, once per
        // row. Example: 1920 - 1478 - 100 - 120 - an overhead height of 150 - 6 = 66 px. On short
        // screens the result can be zero or negative.
        int textViews_height = screen_res.y - tile_height*2 - status_bar_height - (int)tileBoarders_height*2 - overheadActionView_height - (int)footerTriangles;

        
        // Init LinearLayout "linLayout_tile_container"
        LinearLayout linLayout_tile_container = (LinearLayout) _fragmentView.findViewById(R.id.linLayout_tile_container);
        if(linLayout_tile_container != null) {


            // Override height of textviews
            TextView textView_privacy_policy = (TextView) _fragmentView.findViewById(R.id.textView_privacy_policy);
            if(textView_privacy_policy != null) {

                int const_min_textview_height = 30;
                int textview_lineheight = textView_privacy_policy.getLineHeight();
                // Clamps the height to at least one text line and at least 30 px. The clamp runs
                // only inside this branch, so the later views get the unclamped value if the
                // privacy view is not found.
                textViews_height = Math.max(textViews_height, textview_lineheight);
                textViews_height = Math.max(textViews_height, const_min_textview_height);

                // The cast requires the view's parent to be a RelativeLayout; any other parent
                // throws ClassCastException.
                RelativeLayout.LayoutParams textViewParams = (RelativeLayout.LayoutParams) textView_privacy_policy.getLayoutParams();
                textViewParams.height = textViews_height;
                textView_privacy_policy.setLayoutParams(textViewParams);

                textView_privacy_policy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse( getResources().getString(R.string.privacy_policy)));

                        // If no app can handle the link, startActivity throws
                        // ActivityNotFoundException. It is caught here and only logged, so the tap
                        // does nothing.
                        try {
                            startActivity(browserIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // Uses the same height as the privacy view, so the footer texts line up.
            TextView textView_terms_of_use = (TextView) _fragmentView.findViewById(R.id.textView_terms_of_use);
            if(textView_terms_of_use != null) {

                RelativeLayout.LayoutParams textViewParams = (RelativeLayout.LayoutParams) textView_terms_of_use.getLayoutParams();
                textViewParams.height = textViews_height;
                textView_terms_of_use.setLayoutParams(textViewParams);

                textView_terms_of_use.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse( getResources().getString(R.string.terms_of_use) ));

                        try {
                            startActivity(browserIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // Only the height is set here; UpdateData sets the text and makes it visible.
            TextView textView_version_number = (TextView) _fragmentView.findViewById(R.id.textView_version_number);
            if(textView_version_number != null) {

                RelativeLayout.LayoutParams textViewParams = (RelativeLayout.LayoutParams) textView_version_number.getLayoutParams();
                textViewParams.height = textViews_height;
                textView_version_number.setLayoutParams(textViewParams);
            }

            // Show relLayout_dashboard_footer
            RelativeLayout relLayout_dashboard_footer = (RelativeLayout) _fragmentView.findViewById(R.id.relLayout_dashboard_footer);
            if(relLayout_dashboard_footer != null) {

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relLayout_dashboard_footer.getLayoutParams();
                params.height = textViews_height;
                relLayout_dashboard_footer.setLayoutParams(params);

                // The footer becomes visible only on this path, after its height has been set.
                relLayout_dashboard_footer.setVisibility(View.VISIBLE);
            }
        }


        return _fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hide version number
        TextView textView_version_number = (TextView) _fragmentView.findViewById(R.id.textView_version_number);
        if(textView_version_number != null) {

            // Hidden on pause. It shows again only when a later UpdateData finds a version token.
            textView_version_number.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void UpdateData() {


        // Does nothing until the listener is attached and the entry animation has finished. The
        // version label therefore stays unset until then.
        if( _fragmentManagerListener != null &&
                _isAnimationFinished == true ) {

            // Init tile container rows
            Boolean rowsInitialized = false;
            // Tiles are added only when the rows were set up. The version label below is updated
            // either way.
            rowsInitialized = _fragmentManagerListener.InitTileContainerRows(true);


            if( rowsInitialized == true ) {

                // Add child fragments
                if(_fragmentManagerListener.AddFragment(   MainFragmentManager.FragmentId.SYSTEMBOOSTERTILE)) {

                }
                if(_fragmentManagerListener.AddFragment(   MainFragmentManager.FragmentId.STORAGECLEANERTILE)) {

                }
                if(_fragmentManagerListener.AddFragment(   MainFragmentManager.FragmentId.PRIVACYCLEANERTILE)) {

                }
                // With the value assigned just above, the comparison always selects the mobile
                // sync tile branch.
                String currentOutputBuild = "telrodor";
                if (currentOutputBuild.equals("telrodor")){

                    if(_fragmentManagerListener.AddFragment(  MainFragmentManager.FragmentId.MOBILESYNCTILE)) {
                    }
                } else {

                    if(_fragmentManagerListener.AddFragment(   MainFragmentManager.FragmentId.AFFILIATETILE)) {
                    }
                }




            }


            // Set version number
            TextView textView_version_number = (TextView) _fragmentView.findViewById(R.id.textView_version_number);
            if(textView_version_number != null) {

                // Set version number
                try {
                    PackageInfo pInfo = TelrodorApp.GetApplicationContext().getPackageManager().getPackageInfo(TelrodorApp.GetApplicationContext().getPackageName(), 0);

                    // Only show the part of the version name before the first "_"
                    String stripped_version_number = "";
                    // Splits versionName on "_" and keeps the first token. For example,
                    // "2.4.1_beta" becomes "2.4.1". If there is no token, the label keeps its
                    // current text and visibility.
                    Scanner scanner = Helpers.GetElementsFromString(pInfo.versionName, "_");

                    if(scanner.hasNext()) {
                        stripped_version_number = scanner.next();

                        // Add version number
                        textView_version_number.setText(getResources().getString(R.string.textView_version) + " " + stripped_version_number);

                        // Show version number
                        textView_version_number.setVisibility(View.VISIBLE);
                    }

                    // Closed on both branches, because it is outside the hasNext check.
                    scanner.close();



                } catch (PackageManager.NameNotFoundException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void AnimationStarts() {

    }

    @Override
    public void UpdateOverheadState() {

        // Check if overheadActionView exists
        if(_overheadActionView == null) {

            // Creates the view lazily, for calls that come before onCreateView has set it up.
            InitOverheadActionView();
        }

        // Check overheadActionView
        if(_overheadActionView != null) {

            if(_dataSegment != null) {

                _fragmentLevel = _dataSegment.GetAppLevel();

                // Passes the same level text for all three states. This replaces the resource
                // strings set by InitOverheadActionView.
                _overheadActionView.SetMainStateTexts(  _dataSegment.GetAppLevelText(),
                                                        _dataSegment.GetAppLevelText(),
                                                        _dataSegment.GetAppLevelText());

                SetMainState(1);
            }
        }

        // Hide snapshoot
        ImageView imageView_snapshoot = (ImageView) _fragmentView.findViewById(R.id.imageView_snapshoot);
        if(imageView_snapshoot != null) {

            imageView_snapshoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void RedirectGlobalCallback(String callbackType, Object data) {

    }

    public void InitOverheadActionView() {

        // Found in this fragment's own inflated layout. It stays null if the layout has no such
        // view, and later calls retry the lookup.
        _overheadActionView = (OverheadActionView) _fragmentView.findViewById(R.id.overHeadAction_state);
        if(_overheadActionView != null) {

            _overheadActionView.SetMainStateTexts(
                    getResources().getString(R.string.textView_overhead_state4),
                    getResources().getString(R.string.textView_overhead_state5),
                    getResources().getString(R.string.textView_overhead_state6));

            _overheadActionView.ShowRefreshButton(false);
        }

        // Called even when the overhead view was not found.
        SetMainState(1);
    }
}
