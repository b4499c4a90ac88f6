/*
 * Adapter that binds ParcelableObject items to rows laid out from a ViewIds set of resource ids:
 * optional background, image, name, paired header/value text views and a sub-details icon. getView
 * gets a holder from GetViewHolder, which inflates a row and caches its views in the row tag, then
 * SetViewHolderValues fills that holder from the item at the position. The inherited _isLocked
 * flag suspends binding and check changes, and while locked recycled rows come back unchanged.
 * Check state shows as the row background colour, and rows can be sorted by a table entry's text
 * either as strings or as integers.
 */
package com.telrodor.simplitecapp.GUI;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ListViewAdapterDetailList extends ListViewAdapterMain {

	/**
	 * A negative id marks a view the row layout lacks; header and entry id lists pair up by index.
	 */
	public static class ViewIds {
		public int ContainerLayout;
		public int BackgroundId;
		public int ImageId;
		public int NameId;
		public List<Integer> TableEntryHeaderIds;
		public List<Integer> TableEntryIds;
		public int SubDetailsId;
		public ViewIds(int p_ContainerLayout, int p_BackgroundId, int p_ImageId, int p_NameId, List<Integer> p_TableEntryHeaderIds, List<Integer> p_TableEntryIds, int p_SubDetailsId) {
			ContainerLayout 	= p_ContainerLayout;
			BackgroundId 		= p_BackgroundId;
			ImageId 			= p_ImageId;
			NameId 				= p_NameId;
			TableEntryHeaderIds	= p_TableEntryHeaderIds;
			TableEntryIds		= p_TableEntryIds;
			SubDetailsId 		= p_SubDetailsId;
		}
	}
	
	/**
	 * Selects how SortByTableEntries compares entry text: plain text or parsed integers.
	 */
	public static enum SortMethodTyp {
		StringMethod,
		NumberStringMethod
	}

	private final ViewIds _viewIds;
	/**
	 * Attached to the sub-details icon and image of each newly inflated row; null leaves them
	 * without click handling.
	 */
	private View.OnClickListener _listViewItemDetailClickListener 			= null;

	public ListViewAdapterDetailList(Activity context, ViewIds viewIds, List<ParcelableObject> listViewItems, View.OnClickListener listViewItemDetailClickListener) {
		super(context, viewIds.ContainerLayout, listViewItems );

		_viewIds 								= viewIds;
		_listViewItemDetailClickListener		= listViewItemDetailClickListener;
	}
	
	public View getView(int pos, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		// A one-element array lets GetViewHolder hand back a newly inflated row together with the
		// holder.
		View[] object_view = {convertView};
		viewHolder = GetViewHolder (object_view);

		// While the adapter is locked the row is returned without binding, and the holder is null
		// unless a new row had to be inflated.
		if (viewHolder != null && pos >= 0 && getCount() > pos) {
			
			SetViewHolderValues (viewHolder, pos);
		}
		
		// Returns the row from the array, which may be a new inflated view rather than
		// convertView.
		return object_view[0];
	}
	
	/**
	 * Updates the item's flag through the parent, then repaints the clicked row's background at
	 * once without a full data refresh; ignored entirely while locked.
	 */
	public void SetListViewItemChecked(int pos, View clickView, boolean newState) {

		if (!_isLocked)
		{
			super.SetListViewItemChecked(pos, newState);

			if (pos >= 0 && getCount() > pos) {

				ParcelableObject listViewItem = getItem(pos);
				if (listViewItem != null) {
					
					View[] object_view = {clickView};
					// clickView is a row built by getView, so its tag supplies the holder and
					// nothing is inflated.
					ViewHolder viewHolder = GetViewHolder (object_view);
					if (viewHolder != null && viewHolder.Background != null) {
						
						if (newState)
							viewHolder.Background.setBackgroundColor(listViewItem.GetCheckedBackgroundColor());
						else
							viewHolder.Background.setBackgroundColor(listViewItem.GetBackgroundColor());						
					}
				}
			}
		}
	}

	/**
	 * For a new row: inflate without a parent, look up each configured view, store the holder in
	 * the tag; for an existing row: read the holder from its tag.
	 */
	protected ViewHolder GetViewHolder (View[] view_argument) {

		ViewHolder viewHolder = null;
		
		// While locked, only a missing row is inflated, so the list always gets a view back.
		if (_isLocked && view_argument[0] != null)
			return viewHolder;

		View object_view = view_argument[0];
		
		if (object_view == null) {

			LayoutInflater inflater = _context.getLayoutInflater();
			object_view = inflater.inflate(_viewIds.ContainerLayout, null);

			viewHolder = new ViewHolder(this);

			if (_viewIds.BackgroundId >= 0)
				viewHolder.Background	= (RelativeLayout)object_view.findViewById		(_viewIds.BackgroundId);

			if (_viewIds.ImageId >= 0)
				viewHolder.Image 		= (ImageView)object_view.findViewById	(_viewIds.ImageId);
				
			if (_viewIds.NameId >= 0)
				viewHolder.Name 		= (TextView)object_view.findViewById	(_viewIds.NameId);				

			// Table views are collected only when both id lists are non-empty and equal in size;
			// with 3 header ids and 2 entry ids none are, and rows show no entries.
			if (_viewIds.TableEntryHeaderIds.size() > 0 && _viewIds.TableEntryIds.size() > 0 && (_viewIds.TableEntryHeaderIds.size() == _viewIds.TableEntryIds.size()))
			{

				for (Integer HeaderId : _viewIds.TableEntryHeaderIds) {

					TextView headerText = (TextView)object_view.findViewById(HeaderId);
					viewHolder.TableEntryHeaders.add(headerText);
				}				
				
				for (Integer Id : _viewIds.TableEntryIds) {

					TextView text = (TextView)object_view.findViewById(Id);
					viewHolder.TableEntryViews.add(text);
				}				
			}

			if (_viewIds.SubDetailsId >= 0) {

				viewHolder.SubDetailsImage = (ImageView)object_view.findViewById(_viewIds.SubDetailsId);
				// The listener is attached once per inflated row; SetViewHolderValues tags these
				// views with the position so one shared listener can tell rows apart.
				if (_listViewItemDetailClickListener != null) {

					viewHolder.SubDetailsImage.setOnClickListener(_listViewItemDetailClickListener);
					
					if (_viewIds.ImageId >= 0)
						viewHolder.Image.setOnClickListener(_listViewItemDetailClickListener);
				}
			}

			// The tag lets recycled rows reuse these lookups instead of searching the layout
			// again.
			object_view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) object_view.getTag();
		}
		
		// Writes the row back so the caller returns the inflated view.
		view_argument [0] = object_view;
		return viewHolder;
	}
	
	/**
	 * Reads only the tag of an existing row and never inflates, so a null view gives a null holder
	 * and the reference stays null.
	 */
	protected ViewHolder GetViewHolder (AtomicReference<View> view_argument) {

		ViewHolder viewHolder = null;
		View object_view = view_argument.get();
		
		if (object_view == null) {

			view_argument.set(object_view);
		}
		else
		{
			viewHolder = (ViewHolder) object_view.getTag();
		}
		
		return viewHolder;
	}
	
	protected void SetViewHolderValues(ViewHolder viewHolder, int pos) {
		
		if (!_isLocked && pos >= 0 && getCount() > pos) {
			
			ParcelableObject listViewItem = getItem(pos);
			if (listViewItem != null && viewHolder != null) {

				// Set image if unloaded
				Drawable clickedImage = listViewItem.GetImage();
				// Without a loaded image, the standard drawable for the item's URI is shown first
				// (null in the parent adapter) and the holder's CreateImage is called with the
				// item.
				if (clickedImage == null) {

					clickedImage = GetStandardDrawable (listViewItem.GetImageUri());
					viewHolder.SetImage(clickedImage, false);
					viewHolder.CreateImage(listViewItem);
				}
				else
				{
					viewHolder.SetImage(clickedImage, false);
				}
				
				if (viewHolder.Name != null)
					viewHolder.Name.setText(listViewItem.GetName());
				
				List<Integer> itemEntryIds = listViewItem.GetTableEntryIds();
				
				// Binds the smallest of three counts; e.g. an item with 2 entry ids and a holder
				// with 4 views and 4 headers binds entries 0 and 1, and the loops below hide 2 and
				// 3.
				int entryCount = Math.min(itemEntryIds.size(), viewHolder.TableEntryViews.size());
				entryCount = Math.min(entryCount, viewHolder.TableEntryHeaders.size());
				for (int i = 0; i < entryCount; i++) {
					
					TextView entryView = viewHolder.TableEntryViews.get(i); 
					TextView headerEntryView = viewHolder.TableEntryHeaders.get(i);
					
					if (entryView != null && headerEntryView != null)
					{
						String text = listViewItem.GetTableEntryText(itemEntryIds.get(i));
						String headerText = listViewItem.GetTableEntryHeaderText(itemEntryIds.get(i));
						// A pair shows only when both texts are non-empty; otherwise both are
						// INVISIBLE, which keeps their layout space.
						if (!text.isEmpty() && !headerText.isEmpty()) {
							
							entryView.setText(text);
							int Color = listViewItem.GetTableEntryColor(itemEntryIds.get(i));
							entryView.setTextColor(Color);
							if(listViewItem.GetTableEntryVisibility(itemEntryIds.get(i)))
								entryView.setVisibility(View.VISIBLE);
							else
								entryView.setVisibility(View.INVISIBLE);
							
							headerEntryView.setText(headerText);
							// The header takes the same colour and visibility as its value.
							Color = listViewItem.GetTableEntryColor(itemEntryIds.get(i));
							headerEntryView.setTextColor(Color);
							if(listViewItem.GetTableEntryVisibility(itemEntryIds.get(i)))
								headerEntryView.setVisibility(View.VISIBLE);
							else
								headerEntryView.setVisibility(View.INVISIBLE);
						}
						else
						{
							entryView.setVisibility(View.INVISIBLE);
							headerEntryView.setVisibility(View.INVISIBLE);
						}
					}
				}
				// Hides leftover views so a recycled row shows no entries from its previous item.
				for (int i = entryCount; i < viewHolder.TableEntryViews.size(); i++) {
					if (viewHolder.TableEntryViews.get(i) != null)
						viewHolder.TableEntryViews.get(i).setVisibility(View.INVISIBLE);
				}
				for (int i = entryCount; i < viewHolder.TableEntryHeaders.size(); i++) {
					if (viewHolder.TableEntryHeaders.get(i) != null)
						viewHolder.TableEntryHeaders.get(i).setVisibility(View.INVISIBLE);
				}

				if (viewHolder.SubDetailsImage != null) {
					
					// Reset on every bind because a recycled row changes position; the shared
					// detail listener reads these tags.
					viewHolder.SubDetailsImage.setTag(Integer.valueOf(pos));
					
					if (viewHolder.Image != null)
						viewHolder.Image.setTag(Integer.valueOf(pos));
				}

				// Repaints from the item's check state on every bind, matching what
				// SetListViewItemChecked paints on a click.
				if (viewHolder.Background != null) {

					if (listViewItem.IsChecked())
						viewHolder.Background.setBackgroundColor(listViewItem.GetCheckedBackgroundColor());
					else
						viewHolder.Background.setBackgroundColor(listViewItem.GetBackgroundColor());
				}
			}
		}
	}
	
	/**
	 * Sorts _listViewItems in place, ascending when up is true; no data-change notification is
	 * sent here, so the caller must refresh the list.
	 */
	protected void SortByTableEntries(final int tableEntryId, final SortMethodTyp method, final boolean up) {

		Collections.sort(_listViewItems, new Comparator<ParcelableObject>()
		{
		    public int compare(ParcelableObject t1, ParcelableObject t2) {
		    	
		    	int returnValue = 0;

		    	switch (method) {

		    		// Integer.parseInt throws NumberFormatException during the sort if any entry
		    		// text is not a plain integer.
		    		case NumberStringMethod:
		    			String t1Text = t1.GetTableEntryText(tableEntryId);
		    			String t2Text = t2.GetTableEntryText(tableEntryId);
		    			returnValue = DiffNumbersFromString (t1Text, t2Text, up);
		    			break;
		    		case StringMethod:
		    			t1Text = t1.GetTableEntryText(tableEntryId);
		    			t2Text = t2.GetTableEntryText(tableEntryId);
		    			returnValue = DiffStrings (t1Text, t2Text, up);
		    			break;
		    		default:
		    			break;
		    	}
		    	
		    	return returnValue;
		    }
		});
	}
}
