/*
 * Builds and drives the app's fragment screens through the platform FragmentManager: a grid of
 * tile rows and containers created at runtime, plus a fullscreen container whose content is
 * swapped with slide animations and a back stack. InitFragmentManager must run first, because it
 * stores the container ids and row and column counts, computes the row size from the screen,
 * clears the back stack and puts the tile container fragment into the fullscreen container.
 * InitTileContainerRows then fills the tile layout with row and container views, and AddFragment
 * places each tile into the first free container. The _fragments, _containers and _rows maps and
 * the _isFullScreenActive flag are shared state that the add, replace, lookup and back-press
 * methods all read and update.
 */
package com.telrodor.simplitecapp.GUI;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galtalor.Tiles.AffiliateAdvertise.AffiliateAdvertiseTileFragment;
import com.galtalor.Tiles.MobileSync.MobileSyncDetailFragment;
import com.galtalor.Tiles.MobileSync.MobileSyncTileFragment;
import com.telrodor.simplitecapp.DataSegment;
import com.telrodor.simplitecapp.EventHandling.TileDragEventListener;
import com.telrodor.simplitecapp.Helpers.Helpers;
import com.telrodor.simplitecapp.MainActivity;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner.BrowserListFragment;
import com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner.CallListFragment;
import com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner.PrivacyCleanerListFragment;
import com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner.PrivacyCleanerTileFragment;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.CacheListFragment;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.DownloadListFragment;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.LargeFileListFragment;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.MediaViewerFragment;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.StorageCleanerListFragment;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.StorageCleanerTileFragment;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.UninstallListFragment;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.WhatsAppListFragment;
import com.telrodor.simplitecapp.Tiles.AndroidSystemBooster.ProcessListFragment;
import com.telrodor.simplitecapp.Tiles.AndroidSystemBooster.SystemBoosterTileFragment;
import com.telrodor.simplitecapp.Tiles.TileContainerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Many of the fragments built in InitFragment get this instance through
 * SetFragmentManagerListener.
 */
public class MainFragmentManager implements INavigationListener {

    /* Class variables */
    private Context _context = null;
    /**
     * Taken from the context cast to FragmentActivity, and it stays null when the context is null.
     * Most methods then do nothing and return false or null.
     */
    private FragmentManager _fragmentManager = null;
    private DataSegment _dataSegment = null;

    /**
     * The context must be a FragmentActivity, since it is cast to one here. Other methods also
     * cast it to Activity and MainActivity.
     */
    public MainFragmentManager(Context context, DataSegment dataSegment){
        _context = context;
        if(_context != null)
            _fragmentManager = ((FragmentActivity)_context).getFragmentManager();

        _dataSegment = dataSegment;
    }

    // switch to the requested fragment in fullscreen
    @Override
    public void OnOpenFragmentClicked(FragmentId oldFragmentId, FragmentId newFragmentId) {
        // Only the new id matters here. It goes through the fullscreen replace path, which always
        // pushes a back stack entry.
        SwitchFullScreenFragment(newFragmentId, true);
    }

    /* Item Layout functionality */

    /* whether a fullscreen fragment is currently active */
    private boolean _isFullScreenActive = false;
    /**
     * SwitchFullScreenFragment sets the flag only after a successful replace, and IsPopBackStack
     * clears it when the last fullscreen screen is popped.
     */
    @Override
    public boolean IsFullScreenActive(){
        return _isFullScreenActive;
    }

    /* container ids, to avoid to append all fragments into one single fragment_container in the layout */
    private int _tileContainerId = -1;
    /**
     * A value of -1 means InitFragmentManager has not run yet. AddRow checks the tile id against
     * -1, and fullscreen adds require an id greater than 0.
     */
    private int _fullScreenContainerId = -1;

    /* screen resolution and tile row size in pixels */
    private Point _screenResolution = null;
    /**
     * Holds the size of a whole row, not of one tile: the screen width minus a margin, by a
     * fraction of the height left below the action bar.
     */
    private Point _tileFragmentSize = null;

    /**
     * These counts decide how many rows InitTileContainerRows creates and how many containers each
     * row holds.
     */
    private int _rowCount = 0;
    private int _columnCountByRow = 0;

    /* init all needed components and variables */
    @Override
    public void InitFragmentManager(int fullScreenContainerId, int tileContainerId, int rowCount, int columnCount, float rowHeightFactor){
        _fullScreenContainerId = fullScreenContainerId;
        _tileContainerId = tileContainerId;
        _rowCount = rowCount;
        _columnCountByRow = columnCount;

        /* query the current resolution */
        _screenResolution = Helpers.GetScreenResolution(_context);

        /* transform the complex units to pixels and get the "physical" display size without actionBar */
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, _context.getResources().getDisplayMetrics());
        // The action bar height is estimated as the 20dp margin plus 30pt, each converted to
        // pixels with the current display metrics.
        float actionBarHeight = margin + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 30, _context.getResources().getDisplayMetrics());
        // With a 1080x1920 screen at density 3 and an xdpi of 480, the margin is 60 px and the bar
        // is 60 + 200 = 260 px. A rowHeightFactor of 0.25 then gives Point(1020, (1920 - 260) *
        // 0.25 = 415).
        _tileFragmentSize = new Point((int)(_screenResolution.x - margin), (int)((_screenResolution.y - actionBarHeight) * rowHeightFactor));

        /* clear the back stack and remove an existing tile container and its tile fragments */
        if (_fragmentManager != null) {
            int backStackEntryCount = _fragmentManager.getBackStackEntryCount();
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears every entry, so a
            // re-init starts with no fullscreen history.
            if(backStackEntryCount > 0)
                _fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // A tile container left from an earlier init is found by its tag. Its tiles and the
            // container itself are removed so they are not added twice.
            Fragment f = _fragmentManager.findFragmentByTag(FragmentId.TILECONTAINER.toString());
            if(f != null) {
                 /* remove tile fragments from old views */
                RemoveTileFragments();
                 /* remove tile container (avoiding duplication adds) */
                FragmentTransaction fragmentTransaction = _fragmentManager.beginTransaction();
                fragmentTransaction.remove(f);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
        /* start/(reinit, on fragment restart) up the tile container fragment */
        MainFragment fragment = InitFragment(FragmentId.TILECONTAINER);
        if (fragment != null)
            if(_fullScreenContainerId > 0)
                AddFragment(fragment, FragmentId.TILECONTAINER, _fullScreenContainerId);
    }

    /* manage row and container for the embedded fragments */
    public class Row{
        /**
         * AddRow sets Id to the row's position + 10, so the first row's view id is 10 while
         * container ids start at 100.
         */
        public int Id = -1;
        public int Pos = -1;
        /**
         * Container ids in left-to-right order; GetFragmentContainerId scans them in this order.
         */
        public List<Integer> ContainerIds = new ArrayList<>();
        public int DisplayWidth = 0;
        public int DisplayHeight = 0;
    }
    /**
     * IsFragmentSet marks an occupied container. AddFragment and ReAddFragment set it, and only
     * the clear in InitTileContainerRows discards it, along with the containers.
     */
    public class Container{
        public int Id = -1;
        public boolean IsFragmentSet = false;
        public Container(){
            this.Id = -1;
            this.IsFragmentSet = false;
        }
        public Container(int id, boolean isFragmentSet){
            this.Id = id;
            this.IsFragmentSet = isFragmentSet;
        }
    }
    /**
     * Row list in display order; its size drives the next row's Id and Pos.
     */
    private final ArrayList<Row> _rows = new ArrayList<>();
    /**
     * Keyed by container view id; its size drives the next container id.
     */
    private final HashMap<Integer, Container> _containers = new HashMap<>();

    /* set up the container(s) for the tiles */
    @Override
    public boolean InitTileContainerRows(boolean addTiles){
        // Rows are rebuilt only when the tile layout has no children. It returns false when the
        // layout is missing or already filled.
        LinearLayout tilesView = (LinearLayout)((Activity)_context).findViewById(_tileContainerId);
        if (tilesView != null) {
            /* reset container and row stack */
            if(tilesView.getChildCount() == 0) {
                // Both collections are cleared so the ids restart at 10 and 100, matching the
                // freshly created views.
                _containers.clear();
                _rows.clear();
                for (int r = 0; r < _rowCount; r++) {
                    AddRow();
                }
                return true;
            }
        }
        return false;
    }

    // set up a row for a group of tiles
    private int AddRow(){
        Row row = null;
        if(_tileContainerId != -1){
            LinearLayout rowsView = (LinearLayout) ((Activity)_context).findViewById(_tileContainerId);
            if(rowsView != null) {
                /* create row */
                row = new Row();
                // The id is computed before the add, so the first row gets Id 10 and Pos 0, and
                // the second gets 11 and 1.
                row.Id = _rows.size() + 10;
                row.Pos = _rows.size();
                row.DisplayWidth = _tileFragmentSize.x;
                row.DisplayHeight = _tileFragmentSize.y;

                /* add row to the manager */
                _rows.add(row);

                /* create the row view with its tile containers and add it to the rows view */
                LinearLayout containerView = new LinearLayout(_context);
                containerView.setId(row.Id);
                containerView.setTag("tile_row_" + row.Id);
                // The row takes the full precomputed row size. The 2 px bottom margin is in raw
                // pixels.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(row.DisplayWidth, row.DisplayHeight);
                layoutParams.bottomMargin = 2;
                containerView.setLayoutParams(layoutParams);
                containerView.setOrientation(LinearLayout.HORIZONTAL);
                // Each row gets _columnCountByRow containers, created in order, so ids run on
                // across rows.
                for (int c = 0; c < _columnCountByRow; c++){
                    AddTileFragmentContainer(containerView, row);
                }
                rowsView.addView(containerView);
            }
        }
        return row.Id;
    }

    /* prepare the fragment container */
    private int AddTileFragmentContainer(LinearLayout containerView, Row row){
        // Ids are consecutive from 100. With 3 rows of 2 columns, row 10 holds 100 and 101, row 11
        // holds 102 and 103, and row 12 holds 104 and 105.
        int containerId = _containers.size() + 100;

        /* add container to the manager */
        Container container = new Container();
        container.Id = containerId;
        _containers.put(containerId, container);

        /* add the tile to the container layout and append the OnDragListener */
        LinearLayout view = new LinearLayout(_context);
        view.setId(containerId);
        view.setTag("tile_container_" + containerId);
        // The width is the row width split evenly by integer division: 1020 / 2 = 510 px per
        // container, each with a 2 px left margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(row.DisplayWidth / _columnCountByRow, row.DisplayHeight);
        layoutParams.leftMargin = 2;
        view.setLayoutParams(layoutParams);
        view.setOrientation(LinearLayout.HORIZONTAL);

        // handle tiles dragged onto this container
        TileDragEventListener listener = new TileDragEventListener();
        view.setOnDragListener(listener);
        listener.SetMainActivity((MainActivity) _context);

        /* add container view to tile row view */
        containerView.addView(view);

        /* register container id with the tile row */
        row.ContainerIds.add(containerId);

        return containerId;
    }

    /* remove tile fragments from in between rows */
    public void RemoveTileFragments(){
        /* remove all tile fragments except the tile container */
        for (FragmentId fragmentId : FragmentId.values()) {
            String tagName = fragmentId.toString();
            // Matching on the enum name picks every *TILE id (FACEBOOKTILE included) but skips
            // TILECONTAINER, because only those names contain "TILE".
            if(tagName.contains("TILE") && !tagName.equals(FragmentId.TILECONTAINER.toString())){
                Fragment f = _fragmentManager.findFragmentByTag(tagName);
                if(f != null){
                    // Each fragment found is removed in its own transaction, committed with state
                    // loss allowed.
                    FragmentTransaction fragmentTransaction = _fragmentManager.beginTransaction();
                    fragmentTransaction.remove(f);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        }
    }

    /* start/(reinit, on fragment restart) a fragment */
    @Override
    public boolean AddFragment(FragmentId fragmentId){
        boolean result = false;
        // Three cases. With no fragment under this tag, a new one goes into a container chosen by
        // its display type. With a tracked fragment that is not removed, a fresh instance replaces
        // it in the recorded container. Otherwise nothing happens and false is returned.
        MainFragment fragment = GetFragmentByTag(fragmentId);
        if(fragment == null){
            fragment = InitFragment(fragmentId);
            int containerId = GetFragmentContainerId(fragment);
            result = AddFragment(fragment, fragmentId, containerId);
        }else if(fragment != null && !fragment.GetIsRemoved() && (_fragments != null && _fragments.containsKey(fragmentId))){
            MainFragment newfragment = InitFragment(fragmentId);
            result = ReAddFragment(fragment, newfragment, _fragments.get(fragmentId).GetContainerId());
        }
        return result;
    }

    /* start a fragment on a given container id */
    public boolean AddFragment(FragmentId fragmentId, int containerId){
        // The caller picks the container; the fragment is always a new instance from InitFragment.
        boolean result = false;
        MainFragment fragment;
        fragment = InitFragment(fragmentId);
        if(fragment != null)
            result = AddFragment(fragment, fragmentId, containerId);

        return result;
    }

    /* start a fragment on a given container id */
    public boolean AddFragment(MainFragment fragment, FragmentId fragmentId, int containerId){
        // Marks a tile container as used, but the fullscreen container id is not in _containers
        // and so is never marked. The fragment is stored in _fragments, replacing any earlier
        // entry for the id, and it is added with the enum name as its tag.
        boolean result = false;
        if (_fragmentManager != null) {
            /* mark the container as used */
            Container container = _containers.get(containerId);
            if(container != null)
                container.IsFragmentSet = true;

            /* set the container Id used in finding the fragment */
            fragment.SetContainerId(containerId);

            /* add/manage all used fragments/container */
            _fragments.put(fragmentId, fragment);

            /* add the tile */
            FragmentTransaction fragmentTransaction = _fragmentManager.beginTransaction();
            fragmentTransaction.add(containerId, fragment, fragmentId.toString());
            // commitAllowingStateLoss schedules the transaction rather than running it at once,
            // and it does not throw when the activity state has already been saved.
            fragmentTransaction.commitAllowingStateLoss();
            result = true;
        }
        return result;
    }

    /* start a fragment with an old existing one */
    public boolean ReAddFragment(MainFragment oldfragment, MainFragment newfragment, int containerId){
        // The old fragment is removed and the new one added in two separate transactions,
        // committed in that order, into the same container.
        boolean result = false;
        if (_fragmentManager != null) {
            /* mark the container as used */
            Container container = _containers.get(containerId);
            if(container != null)
                container.IsFragmentSet = true;

            /* remove old fragment */
            FragmentTransaction fragmentTransaction = _fragmentManager.beginTransaction();
            fragmentTransaction.remove(oldfragment);
            fragmentTransaction.commitAllowingStateLoss();

            /* add the tile */
            fragmentTransaction = _fragmentManager.beginTransaction();
            // The tag comes from the new fragment's own id, so later tag lookups find it.
            fragmentTransaction.add(containerId, newfragment, newfragment.GetFragmentId().toString());
            fragmentTransaction.commitAllowingStateLoss();

            result = true;
        }
        return result;
    }

    /* remove the active fragment from manager */
    public boolean RemoveLastFragment(){
        // Removes the visible non-tile fragment. When back stack entries exist, it clears
        // _isAnimationFinished and uses the slide animations in the opposite direction to
        // ReplaceFragment.
        boolean result = false;
        Fragment f = GetActiveFragment();
        if(f != null) {
            FragmentTransaction fragmentTransaction = _fragmentManager.beginTransaction();
            if(_fragmentManager.getBackStackEntryCount() > 0) {
                ((MainFragment) f)._isAnimationFinished = false;
                fragmentTransaction.setCustomAnimations(R.animator.slide_in_left
                        , R.animator.slide_out_right
                        , R.animator.slide_in_right
                        , R.animator.slide_out_left);
            }
            fragmentTransaction.remove(f);
            fragmentTransaction.commitAllowingStateLoss();
            result = true;
        }
        return result;
    }

    /* replace a old fragment with a new one */
    public boolean ReplaceFragment(MainFragment fragment, FragmentId fragmentId){
        // replace removes every fragment in the fullscreen container, such as the tile container,
        // before adding this one. addToBackStack lets a pop restore them.
        boolean result = false;
        if (_fragmentManager != null) {
            /* set the container id */
            fragment.SetContainerId(_fullScreenContainerId);

            /* add/manager all used fragments/container */
            _fragments.put(fragmentId, fragment);

            FragmentTransaction fragmentTransaction = _fragmentManager.beginTransaction();
            fragment._isAnimationFinished = false;
            // The four animators are enter, exit, pop-enter and pop-exit, so the screen slides in
            // from the right and back out the same way when popped.
            fragmentTransaction.setCustomAnimations(R.animator.slide_in_right
                    , R.animator.slide_out_left
                    , R.animator.slide_in_left
                    , R.animator.slide_out_right);
            fragmentTransaction.replace(_fullScreenContainerId, fragment, fragmentId.toString());
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
            result = true;
        }
        return result;
    }

    /* Find the fragment by its container id */
    @Override
    public MainFragment GetFragment(FragmentId id){
        // Looks up the container recorded for the id, or 0 if the id is untracked, and takes
        // whichever fragment the manager finds there. If that fragment has a different id, as when
        // a list has replaced the tile container in the fullscreen container, the result is null.
        MainFragment fragment = null;
        if (_fragmentManager != null) {
            int containerId = 0;
            if(_fragments.containsKey(id))
                containerId = _fragments.get(id).GetContainerId();
            fragment = (MainFragment) _fragmentManager.findFragmentById(containerId);
            if(fragment != null){
                if(fragment._fragmentId != id) {
                    fragment = null;
                }
            }
        }
        return fragment;
    }

    /* Find only visible fragments that are not tiles */
    public MainFragment GetActiveFragment(){
        // Tile ids are skipped, and any other visible fragment in _fragments qualifies. Because
        // HashMap order is unspecified, the pick is arbitrary when several qualify.
        MainFragment fragment = null;
        if (_fragmentManager != null) {
            for(MainFragment frag: _fragments.values()) {
                if(frag != null) {
                    if(frag.isVisible()){
                        if(frag.GetFragmentId() == FragmentId.SYSTEMBOOSTERTILE ||
                                frag.GetFragmentId() == FragmentId.STORAGECLEANERTILE ||
                                frag.GetFragmentId() == FragmentId.PRIVACYCLEANERTILE ||
                                frag.GetFragmentId() == FragmentId.AFFILIATETILE ||
                                frag.GetFragmentId() == FragmentId.MOBILESYNCTILE ||
                                frag.GetFragmentId() == FragmentId.FACEBOOKTILE){
                            continue;
                        }else{
                            fragment = frag;
                            break;
                        }
                    }
                }
            }
        }
        return fragment;
    }

    /* Find the fragment by given tag */
    public MainFragment GetFragmentByTag(FragmentId id){
        // The tag is the enum name as used in AddFragment. The _fragmentId check returns null if a
        // different fragment carries that tag.
        MainFragment fragment = null;
        if (_fragmentManager != null) {
            fragment = (MainFragment) _fragmentManager.findFragmentByTag(id.toString());
            if(fragment != null){
                if(fragment._fragmentId != id) {
                    fragment = null;
                }
            }
        }
        return fragment;
    }

    /* manage all initialized fragments */
    private final HashMap<FragmentId, MainFragment> _fragments = new HashMap<>();

    /* switch to full screen fragment and set correct state */
    public boolean SwitchFullScreenFragment(FragmentId fragmentId, boolean addToBackStack){
        boolean result = false;
        if (_fragmentManager != null) {
            // A new instance is built on every switch, so opening the same screen twice stacks two
            // entries.
            MainFragment fragment = InitFragment(fragmentId);
            if(fragment != null){
                if (_fullScreenContainerId > 0)
                    if(ReplaceFragment(fragment, fragmentId)) {
                        _isFullScreenActive = true;
                        result = true;
                    }
            }
        }
        return result;
    }

    /* handles back press and backstacks */
    public boolean IsPopBackStack(){
        // True means the back press was handled here. With two or more entries, the active
        // fragment is removed and one entry popped. With one entry left (or none) while a
        // fullscreen screen is active, it also shows the fullscreen layout and clears the flag.
        // For example, opening list A then list B gives 2 entries: the first back press uses the
        // first branch and the second uses the fullscreen branch.
        boolean result = false;
        if(_fragmentManager != null)
            if(_fragmentManager.getBackStackEntryCount() > 1) {
                result = true;
                RemoveLastFragment();
                // popBackStack is asynchronous, so the entry count only drops once the manager
                // processes it.
                _fragmentManager.popBackStack();
            }
            else if(_isFullScreenActive){
                result = true;
                RemoveLastFragment();
                _fragmentManager.popBackStack();
                SetFullScreenFragment(_isFullScreenActive);
                _isFullScreenActive = false;
            }
        return result;
    }

    /* Create a new fragment instance for the given id */
    private MainFragment InitFragment(FragmentId id) {
        // Ids without a case (FACEBOOKTILE, ABSTRACTBROWSERLIST, the WHATSAPP*LIST ids,
        // FACEBOOKLOGIN) yield null. The tile container, the tiles, the privacy and storage
        // overview lists and the file lists that open the media viewer receive this manager as
        // listener.
        MainFragment newFragment = null;

        switch (id) {
            case TILECONTAINER:
                newFragment = new TileContainerFragment();
                newFragment.SetFragmentManagerListener(this);
                break;
            case SYSTEMBOOSTERTILE:
                newFragment = new SystemBoosterTileFragment();
                newFragment.SetFragmentManagerListener(this);
                break;
            case PRIVACYCLEANERTILE:
                newFragment = new PrivacyCleanerTileFragment();
                newFragment.SetFragmentManagerListener(this);
                break;
            case STORAGECLEANERTILE:
                newFragment = new StorageCleanerTileFragment();
                newFragment.SetFragmentManagerListener(this);
                break;
            case MOBILESYNCTILE:
                newFragment = new MobileSyncTileFragment();
                newFragment.SetFragmentManagerListener(this);
                break;
            case AFFILIATETILE:
                newFragment = new AffiliateAdvertiseTileFragment();
                newFragment.SetFragmentManagerListener(this);
                break;

            case PRIVACYCLEANERLIST:
                newFragment = new PrivacyCleanerListFragment();
                newFragment.SetFragmentManagerListener(this);
                break;
            case STORAGECLEANERLIST:
                newFragment = new StorageCleanerListFragment();
                newFragment.SetFragmentManagerListener(this);
                break;
            case SYSTEMBOOSTERLIST:
                newFragment = new ProcessListFragment();
                break;
            case CALLLIST:
                newFragment = new CallListFragment();
                break;

            case ACTIVEBROWSERLIST:
                newFragment = new BrowserListFragment();
                break;
            case CACHELIST:
                newFragment = new CacheListFragment();
                break;
            case DOWNLOADLIST:
                newFragment = new DownloadListFragment();
                newFragment.SetFragmentManagerListener(this);
                break;
            case WHATSAPPLIST:
                newFragment = new WhatsAppListFragment();
                newFragment.SetFragmentManagerListener(this);
                break;
            case LARGEFILELIST:
                newFragment = new LargeFileListFragment();
                newFragment.SetFragmentManagerListener(this);
                break;
            case UNINSTALLLIST:
                newFragment = new UninstallListFragment();
                break;

            case MOBILESYNCDETAILS:
                newFragment = new MobileSyncDetailFragment();
                break;
            case MEDIAVIEWER:
                newFragment = new MediaViewerFragment();
                break;
        }
        // Every created fragment shares the same DataSegment passed to the constructor.
        if (newFragment != null)
            newFragment.SetDataSegment(_dataSegment);
        return newFragment;
    }

    /* Find the acceptable container for tiles or return fullscreen container */
    private int GetFragmentContainerId(MainFragment fragment) {
        // FULLSCREEN fragments get the fullscreen container. Others get the first unoccupied
        // container, scanning rows in order and containers left to right: with 100 and 101 taken,
        // 102 is returned. The result is -1 when the context is null or every container is
        // occupied.
        int containerId = -1;
        if (_context != null) {
            if(fragment.GetFragmentDisplayType() == MainFragment.FragmentDisplayType.FULLSCREEN)
                containerId = _fullScreenContainerId;
            else {
                for (Row row : _rows) {
                    for (Integer cid : row.ContainerIds) {
                        Container container = _containers.get(cid);
                        if (!container.IsFragmentSet) {
                            containerId = container.Id;
                            break;
                        }
                    }
                    if (containerId != -1)
                        break;
                }
            }
        }
        return containerId;
    }

    /* unique fragment Ids */
    public enum FragmentId{
        SYSTEMBOOSTERTILE, PRIVACYCLEANERTILE,
        STORAGECLEANERTILE, MOBILESYNCTILE,
        AFFILIATETILE, FACEBOOKTILE,

        TILECONTAINER, PRIVACYCLEANERLIST, STORAGECLEANERLIST,
        SYSTEMBOOSTERLIST, CALLLIST,
        ABSTRACTBROWSERLIST,
        ACTIVEBROWSERLIST,
        CACHELIST, DOWNLOADLIST,
        WHATSAPPLIST,
        LARGEFILELIST, UNINSTALLLIST,
        MOBILESYNCDETAILS,
        MEDIAVIEWER,

        WHATSAPPDATABASELIST,
        WHATSAPPAUDIOLIST,
        WHATSAPPIMAGELIST,
        WHATSAPPPROFILEPHOTOLIST,
        WHATSAPPVIDEOLIST,
        WHATSAPPVOICENOTELIST,

        FACEBOOKLOGIN
    }

    /* Set the fullscreen container visible or invisible */
    private void SetFullScreenFragment(boolean visible){
        // The fullscreen root is found by a fixed layout id. INVISIBLE hides it but keeps its
        // layout space, unlike GONE.
        RelativeLayout fullscreenLayout = (RelativeLayout) ((Activity)_context).findViewById(R.id.relLayout_fullscreen_root);
        if(fullscreenLayout != null) {
            if (visible)
                fullscreenLayout.setVisibility(View.VISIBLE);
            else
                fullscreenLayout.setVisibility(View.INVISIBLE);

        }
    }
}
