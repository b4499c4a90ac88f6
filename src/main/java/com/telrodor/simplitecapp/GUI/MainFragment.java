/*
 * Base fragment that subclasses configure by setting the layout id, name, tracker category,
 * fragment id, overhead view and data segment. It inflates _xmlLayoutId and reports to a host
 * activity that implements IFragmentListener, setting action bar texts in onCreate and announcing
 * itself in each onResume. A transition animator gets a listener: at its start the level is read
 * from the DataSegment and pushed to the OverheadActionView, and at its end AnimationEnds runs,
 * which by default calls the UpdateData hook. The manager side uses the setters for the navigation
 * listener, container id and removal flag.
 */
package com.telrodor.simplitecapp.GUI;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrodor.simplitecapp.DataSegment;

public class MainFragment extends Fragment implements IMainFragment
{
    public enum FragmentDisplayType
    {
        FULLSCREEN,
        TILE
    }

    /**
     * Mapped onto OverheadActionView.MainState in SetFragmentLevel, where NONE is treated as GOOD.
     */
    public enum FragmentLevel
    {
        NONE,
        BAD,
        NORMAL,
        GOOD
    }

    // Important - must be set by the related fragment
    protected MainFragmentManager.FragmentId _fragmentId = null;
    /**
     * Must be set before onCreateView runs, because that method inflates this id.
     */
    protected int _xmlLayoutId = 0;
    protected String _fragmentName = "";
    protected String _trackerCategory = "";
    protected View _fragmentView = null;
    protected FragmentDisplayType _fragmentDisplayType = null;
    protected INavigationListener _fragmentManagerListener = null;
    protected OverheadActionView _overheadActionView = null;
    protected DataSegment _dataSegment = null;

    // Optional - can be used
    protected IFragmentListener _fragmentListener = null;
    /**
     * Starts as GOOD and is overwritten from the DataSegment each time a transition animation
     * starts.
     */
    protected FragmentLevel _fragmentLevel = FragmentLevel.GOOD;

    protected boolean _isPause = false;
    protected boolean _isRemoved = false;
    /**
     * Set false only when an animation starts, so it stays true for transitions that have no
     * animator.
     */
    protected boolean _isAnimationFinished = true;

    /**
     * Stays -1 until the manager calls SetContainerId.
     */
    protected int _containerId = -1;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Use the container activity as callback listener if it implements the interface
        try
        {
            // If the host does not implement the interface, the trace is printed and the listener
            // stays null. Every later use checks for null.
            _fragmentListener = (IFragmentListener) activity;
        }
        catch ( ClassCastException exception )
        {
            exception.printStackTrace();
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);

        _isPause = false;

        if( _fragmentListener != null )
        {
            // Reads _trackerCategory and _fragmentName, so a subclass must have set them before
            // this runs.
            _fragmentListener.SetActionBarTexts( true, _trackerCategory, "Close_Fragment_" + _fragmentName, _fragmentName + "_Close_Fragment_Button" );
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment with the fragment layout id
        _fragmentView = inflater.inflate(_xmlLayoutId, container, false);
        return _fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if( _fragmentListener != null )
        {
            _fragmentListener.SetActionBar();

            // Runs on every resume, so the host is notified again after a pause, not only on first
            // creation.
            _fragmentListener.OnFragmentCreated( _fragmentId );
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Reset to false only in onCreate, so it stays true after a later onResume.
        _isPause = true;
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void UpdateData()
    {
    }

    @Override
    public boolean CheckInitState()
    {
        return false;
    }

    @Override
    public void AnimationStarts()
    {

    }

    /**
     * Subclasses that override UpdateData get a refresh each time a transition animation ends.
     */
    @Override
    public void AnimationEnds()
    {
        UpdateData();
    }

    @Override
    public void UpdateProgress( Object progressValues )
    {

    }

    @Override
    public void CleanFinished( Object cleanFinishedValues )
    {

    }

    @Override
    public void UpdateOverheadState()
    {

    }

    @Override
    public void RedirectGlobalCallback( String globalCallbackType, Object globalCallbackValue )
    {

    }

    /**
     * Falls back to loading nextAnim from the activity when the base class returns no animator. If
     * nextAnim is 0 or there is no activity, null is returned and neither animation hook runs.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim)
    {
        Animator anim = super.onCreateAnimator(transit, enter, nextAnim);

        Activity actualActivity=getActivity();

        if( anim == null && nextAnim != 0 && actualActivity != null )
        {
            anim = AnimatorInflater.loadAnimator( actualActivity, nextAnim);
        }

        if( anim != null )
        {
            anim.addListener(new AnimatorListenerAdapter()
            {
                public void onAnimationStart( Animator animation )
                {
                    _isAnimationFinished = false;

                    // Without a data segment the previous level is kept, which is GOOD by default,
                    // before SetFragmentLevel pushes it to the overhead view.
                    if( _dataSegment != null )
                        _fragmentLevel = _dataSegment.GetFragmentLevel( _fragmentId );
                    SetFragmentLevel();
                    AnimationStarts();
                }

                public void onAnimationEnd(Animator animation)
                {
                    _isAnimationFinished = true;

                    // Only notify the fragment while it is still added
                    if( isAdded() == true )
                    {
                        AnimationEnds();
                    }
                }
            });
        }

        return anim;
    }

    public FragmentDisplayType GetFragmentDisplayType()
    {
        return _fragmentDisplayType;
    }

    public MainFragmentManager.FragmentId GetFragmentId()
    {
        return _fragmentId;
    }

    public void SetFragmentManagerListener( INavigationListener fragmentManagerListener )
    {
        _fragmentManagerListener = fragmentManagerListener;
    }

    /**
     * True once SetFragmentManagerListener has been given a non-null listener.
     */
    public boolean IsFragmentManagerSet()
    {
        return _fragmentManagerListener != null;
    }

    public void SetDataSegment( DataSegment dataSegment )
    {
        _dataSegment = dataSegment;
    }

    public int GetContainerId()
    {
        return _containerId;
    }

    public void SetContainerId( int containerId )
    {
        _containerId = containerId;
    }

    public boolean GetIsRemoved()
    {
        return _isRemoved;
    }

    /**
     * One-way flag; nothing in this class clears it.
     */
    public void SetIsRemoved()
    {
        _isRemoved = true;
    }

    /**
     * Does nothing without an overhead view.
     */
    protected void SetFragmentLevel()
    {
        if( _overheadActionView != null )
        {
            if( _fragmentLevel == FragmentLevel.BAD )
                _overheadActionView.SetOverheadState( OverheadActionView.MainState.BAD );
            else if( _fragmentLevel == FragmentLevel.NORMAL )
                _overheadActionView.SetOverheadState( OverheadActionView.MainState.NORMAL );
            else
                _overheadActionView.SetOverheadState( OverheadActionView.MainState.GOOD );
        }
    }

    /**
     * Pushes the current level first, then the action state, and does nothing without an overhead
     * view.
     */
    protected void SetMainState( int resId )
    {
        if( _overheadActionView != null )
        {
            SetFragmentLevel();
            _overheadActionView.SetActionState( resId );
        }
    }

    /**
     * Forwards to the overhead view and does nothing when none is set.
     */
    protected void SetStopAnimations( boolean isStopped )
    {
        if( _overheadActionView != null )
        {
            _overheadActionView.SetStopAnimations( isStopped );
        }
    }

}
