/*
 * Binds ParcelableSegmentObject items from the inherited _listViewItems list into rows built from
 * a caller-chosen layout and set of child view ids. getView gets a cached ViewHolder from
 * GetViewHolder, which inflates the layout and looks up only the ids that are zero or above.
 * getView then fills images and texts, shows or hides the third header/description pair, and
 * switches between the action button and the progress bar. SetListViewItemValue changes one stored
 * item in place and calls notifyDataSetChanged, so the list redraws that row through getView. Each
 * row's position is stored as a string tag on its action views, where the shared click listener
 * can read it.
 */
package com.telrodor.simplitecapp.GUI;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class ListViewAdapterSegmentList extends ListViewAdapterMain
{

    /**
     * Attached only when GetViewHolder inflates a new row, so rows inflated earlier keep whatever
     * listener was current at that time.
     */
    private View.OnClickListener _listViewItemCleanClickListener = null;
    private final ViewIds _viewIds;

    /**
     * Child view ids to look up in each inflated row. An id below zero means the layout has no
     * such view, and the matching ViewHolder field stays null.
     */
    public static class ViewIds
    {
        public int ContainerLayout;
        public int ImageId;
        public int HeaderId1;
        public int HeaderId2;
        public int HeaderId3;
        public int DescriptionId1;
        public int DescriptionId2;
        public int DescriptionId3;
        public int ActionImageId;
        public int ActionAreaId;
        public int ProgressBarId;

        /**
         * The parameters alternate header and description for each pair (header1, description1,
         * header2, ...), which is not the field order, so callers must pass ids in this order.
         */
        public ViewIds(int containerLayout, int imageId,
                       int headerId1, int descriptionId1,
                       int headerId2, int descriptionId2,
                       int headerId3, int descriptionId3,
                       int actionImageId, int actionAreaId, int progressBarId)
        {
            ContainerLayout = containerLayout;
            ImageId = imageId;
            HeaderId1 = headerId1;
            HeaderId2 = headerId2;
            HeaderId3 = headerId3;
            DescriptionId1 = descriptionId1;
            DescriptionId2 = descriptionId2;
            DescriptionId3 = descriptionId3;
            ActionImageId = actionImageId;
            ActionAreaId = actionAreaId;
            ProgressBarId = progressBarId;
        }
    }

    /**
     * viewIds must not be null, because its ContainerLayout is read first and handed to the base
     * class as the row layout.
     */
    public ListViewAdapterSegmentList( Activity context, ViewIds viewIds, List< ParcelableObject > listViewItems, View.OnClickListener clickListener)
    {
        super(context, viewIds.ContainerLayout, listViewItems);
        _viewIds = viewIds;
        _listViewItemCleanClickListener = clickListener;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A one-element array lets GetViewHolder replace a null convertView with a newly inflated
        // row and hand that row back to this method.
        View []rowView = {convertView};

        // Reuse views
        ViewHolder viewHolder = GetViewHolder( rowView );

        // Set values to GUI elements
        ParcelableObject listViewItem = _listViewItems.get(position);
        // Only an exact class match is bound. Null items and subclasses are skipped, and the row
        // is returned as it already is.
        if( listViewItem != null && listViewItem.getClass().equals(ParcelableSegmentObject.class) )
        {
            ParcelableSegmentObject listViewSegmentItem = (ParcelableSegmentObject) listViewItem;
            if( viewHolder != null )
            {
                if( viewHolder.Image != null )
                    viewHolder.Image.setImageDrawable( listViewSegmentItem.GetImage() );

                if( viewHolder.Header1 != null )
                    viewHolder.Header1.setText( listViewSegmentItem.GetHeader1() );

                if( viewHolder.Description1 != null )
                    viewHolder.Description1.setText(listViewSegmentItem.GetDescription1());

                if( viewHolder.Header2 != null )
                    viewHolder.Header2.setText(listViewSegmentItem.GetHeader2());

                if( viewHolder.Description2 != null )
                    viewHolder.Description2.setText(listViewSegmentItem.GetDescription2());

                // The third pair is shown only when both views exist and both texts are non-empty.
                // For example, header "Size" with an empty description hides both. Both getters
                // are dereferenced here, so a null value would throw.
                if( viewHolder.Header3 != null && listViewSegmentItem.GetHeader3().isEmpty() == false
                    && viewHolder.Description3 != null && listViewSegmentItem.GetDescription3().isEmpty() == false )
                {
                    viewHolder.Header3.setText(listViewSegmentItem.GetHeader3());
                    viewHolder.Header3.setVisibility(View.VISIBLE);

                    viewHolder.Description3.setText(listViewSegmentItem.GetDescription3());
                    viewHolder.Description3.setVisibility(View.VISIBLE);
                }
                else if( viewHolder.Header3 != null && viewHolder.Description3 != null )
                {
                    viewHolder.Header3.setText("");
                    viewHolder.Header3.setVisibility(View.INVISIBLE);

                    viewHolder.Description3.setText("");
                    viewHolder.Description3.setVisibility(View.INVISIBLE);
                }

                // Exactly one of the two is visible: a running progress shows the bar, otherwise
                // the button is shown.
                if( viewHolder.ActionImage != null && viewHolder.ProgressBar != null )
                {
                    if(listViewSegmentItem.GetIsProgressRunning() == false)
                    {
                        viewHolder.ActionImage.setVisibility(View.VISIBLE);
                        viewHolder.ProgressBar.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        viewHolder.ActionImage.setVisibility(View.INVISIBLE);
                        viewHolder.ProgressBar.setVisibility(View.VISIBLE);
                    }
                    // The position is stored as a decimal string, so row 3 gets the tag "3".
                    viewHolder.ActionImage.setTag(Integer.toString(position));
                }
                if( viewHolder.ActionArea != null )
                {
                    // The area is hidden only when no progress is running and the item does not
                    // ask for it. A running progress forces it visible.
                    if( listViewSegmentItem.GetIsProgressRunning() == false && listViewSegmentItem.GetShowActionArea() == false )
                        viewHolder.ActionArea.setVisibility(View.INVISIBLE);
                    else
                        viewHolder.ActionArea.setVisibility(View.VISIBLE);
                    viewHolder.ActionArea.setTag(Integer.toString(position));
                }
            }
        }
        return rowView[0];
    }

    /**
     * A null slot gets a newly inflated row whose holder is stored as its tag. A non-null slot
     * returns its existing tag, which is null if the row was never tagged.
     */
    protected ViewHolder GetViewHolder( View []rowView )
    {
        // Reuse views
        ViewHolder viewHolder = null;
        byte index = 0;
        if (rowView[index] == null)
        {
            LayoutInflater inflater = _context.getLayoutInflater();
            // The row is inflated without a parent and written back into the caller's array slot.
            rowView[ index ] = inflater.inflate( _viewIds.ContainerLayout, null);
            // configure view holder
            viewHolder = new ViewHolder();

            if( _viewIds.ImageId >= 0 )
                viewHolder.Image = (ImageView) rowView[ index ].findViewById(_viewIds.ImageId);

            if( _viewIds.HeaderId1 >= 0 )
                viewHolder.Header1 = (TextView) rowView[ index ].findViewById(_viewIds.HeaderId1);

            if( _viewIds.HeaderId2 >= 0 )
                viewHolder.Header2 = (TextView) rowView[ index ].findViewById(_viewIds.HeaderId2);

            if( _viewIds.HeaderId3 >= 0 )
                viewHolder.Header3 = (TextView) rowView[ index ].findViewById(_viewIds.HeaderId3);

            if( _viewIds.DescriptionId1 >= 0 )
                viewHolder.Description1 = (TextView) rowView[ index ].findViewById(_viewIds.DescriptionId1);

            if( _viewIds.DescriptionId2 >= 0 )
                viewHolder.Description2 = (TextView) rowView[ index ].findViewById(_viewIds.DescriptionId2);

            if( _viewIds.DescriptionId3 >= 0 )
                viewHolder.Description3 = (TextView) rowView[ index ].findViewById(_viewIds.DescriptionId3);

            if( _viewIds.ActionImageId >= 0 )
            {
                // The button and the action area share the same listener.
                viewHolder.ActionImage = (ImageButton) rowView[ index ].findViewById(_viewIds.ActionImageId);
                viewHolder.ActionImage.setOnClickListener(_listViewItemCleanClickListener);
            }

            if( _viewIds.ActionAreaId >= 0 )
            {
                viewHolder.ActionArea = (RelativeLayout) rowView[ index ].findViewById(_viewIds.ActionAreaId);
                viewHolder.ActionArea.setOnClickListener(_listViewItemCleanClickListener);
            }

            if( _viewIds.ProgressBarId >= 0 )
                viewHolder.ProgressBar = (ProgressBar) rowView[ index ].findViewById(_viewIds.ProgressBarId);

            // Storing the holder on the row lets later calls that pass this row as convertView
            // skip all the findViewById lookups.
            rowView[ index ].setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) rowView[index].getTag();
        }

        return viewHolder;
    }

    /**
     * A null argument leaves that field unchanged. For example, (2, null, null, null, null, true,
     * null) only marks item 2 as in progress. itemPos must be a valid index and the item must not
     * be null. The list is redrawn only when the item is a ParcelableSegmentObject.
     */
    public void SetListViewItemValue( int itemPos, String valueHeader2, String valueDescription2, String valueHeader3, String valueDescription3, Boolean isProgressRunning, Boolean showActionArea )
    {
        ParcelableObject listViewItem = _listViewItems.get( itemPos );
        if( listViewItem.getClass().equals( ParcelableSegmentObject.class ) )
        {
            ParcelableSegmentObject listViewSegmentItem = (ParcelableSegmentObject) listViewItem;

            if( valueHeader2 != null )
                listViewSegmentItem.SetHeader2(valueHeader2);

            if( valueDescription2 != null )
                listViewSegmentItem.SetDescription2(valueDescription2);

            if( valueHeader3 != null )
                listViewSegmentItem.SetHeader3(valueHeader3);

            if( valueDescription3 != null )
                listViewSegmentItem.SetDescription3(valueDescription3);

            if( isProgressRunning != null )
                listViewSegmentItem.SetIsProgressRunning( isProgressRunning );

            if( showActionArea != null )
                listViewSegmentItem.SetShowActionArea( showActionArea );

            // Call notifyDataSetChanged() to update the ListView
            notifyDataSetChanged();
        }
    }

    /**
     * Affects only rows inflated after this call; already-inflated rows keep their old listener.
     */
    public void SetListViewItemCleanClickListener( View.OnClickListener clickListener )
    {
        _listViewItemCleanClickListener = clickListener;
    }


    /**
     * Caches each row's child views so that binding a recycled row avoids repeated lookups. A
     * field stays null when its id was below zero.
     */
    private static class ViewHolder
    {
        public ImageView Image;
        public TextView Header1;
        public TextView Header2;
        public TextView Header3;
        public TextView Description1;
        public TextView Description2;
        public TextView Description3;
        public ImageButton ActionImage;
        public RelativeLayout ActionArea;
        public ProgressBar ProgressBar;
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden views give up their layout space. The action area
     * and the third pair are shown as alternatives. All five views it touches must be non-null.
     */
    private void SetActionAreaVisible( boolean isVisible, boolean showProgressBar, ListViewAdapterSegmentList.ViewHolder viewHolder )
    {
        if( isVisible == true )
        {
            viewHolder.ActionArea.setVisibility(View.VISIBLE);
            viewHolder.Header3.setVisibility(View.GONE);
            viewHolder.Description3.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.ActionArea.setVisibility(View.GONE);
            viewHolder.Header3.setVisibility(View.VISIBLE);
            viewHolder.Description3.setVisibility(View.VISIBLE);
        }

        if( showProgressBar == true )
        {
            viewHolder.ProgressBar.setVisibility(View.VISIBLE);
            viewHolder.ActionImage.setVisibility(View.INVISIBLE);
        }
        else
        {
            viewHolder.ProgressBar.setVisibility(View.INVISIBLE);
            viewHolder.ActionImage.setVisibility(View.VISIBLE);
        }
    }

}
