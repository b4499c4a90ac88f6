/*
 * Adapts a list of per-app storage entries for display, passing the row layout and view ids to the
 * base detail-list adapter and then filling each item's colors and header texts. Each row shows
 * three header/value pairs (cache, memory, total). The sort methods reorder the shared item list
 * in place by one of those sizes, and SetMaxItems recolors the values so the largest item in each
 * column stands out. Every item is cast to ParcelableCacheObject, so any other item type in the
 * list raises a ClassCastException.
 */
package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.telrodor.simplitecapp.Constants;
import com.telrodor.simplitecapp.GUI.ListViewAdapterDetailList;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CacheListViewAdapter extends ListViewAdapterDetailList
{
	public CacheListViewAdapter(Activity context, List<ParcelableObject> listViewItems, View.OnClickListener onClickListener)
	{
		// The header id list and the value id list are both given in the order cache, memory,
		// total, matching the order in which the headers and values are set on each item.
		super(context, new ViewIds(R.layout.listitem_cachelist, R.id.relLayout_itemcontent, R.id.imageView_image, R.id.textView_appname,
				new ArrayList<Integer>() {{ add(R.id.textView_cache_header); add(R.id.textView_memory_header); add(R.id.textView_total_header);}},
				new ArrayList<Integer>() {{ add(R.id.textView_cache_value); add(R.id.textView_memory_value); add(R.id.textView_total_value);}},
				R.id.imageView_detail),
			listViewItems, onClickListener);
		// Gives every item passed in its default colors and header texts; a null list is skipped
		// there.
		SetAllObjectProperties();
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		// Adds no behavior; the row is built entirely by the base adapter.
		return super.getView(pos, convertView, parent);
	}
	
	public void SortByCacheSize(final boolean up)
	{
		// Sorts _listViewItems in place. Collections.sort is stable, so items with equal cache
		// sizes keep their previous relative order. The up flag is handed unchanged to
		// DiffLongNumbers together with both sizes.
		Collections.sort(_listViewItems, new Comparator<ParcelableObject>() {
			@Override
			public int compare(ParcelableObject listViewItem1, ParcelableObject listViewItem2) {
				long i1Cache, i2Cache;
				i1Cache = ((ParcelableCacheObject)listViewItem1).GetTotalCacheSize();
				i2Cache = ((ParcelableCacheObject)listViewItem2).GetTotalCacheSize();
				return DiffLongNumbers(i1Cache, i2Cache, up);
			}
		});
	}
	
	public void SortByMemorySize(final boolean up)
	{
		// Same in-place stable sort as SortByCacheSize, keyed on the total memory size.
		Collections.sort(_listViewItems, new Comparator<ParcelableObject>() {
			@Override
			public int compare(ParcelableObject listViewItem1, ParcelableObject listViewItem2) {
				long i1Memory, i2Memory;
				i1Memory = ((ParcelableCacheObject)listViewItem1).GetTotalMemorySize();
				i2Memory = ((ParcelableCacheObject)listViewItem2).GetTotalMemorySize();
				return DiffLongNumbers(i1Memory, i2Memory, up);
			}
		});
	}
	
	public void SortByTotalSize(final boolean up)
	{
		// Same in-place stable sort, keyed on the combined total size.
		Collections.sort(_listViewItems, new Comparator<ParcelableObject>() {
			@Override
			public int compare(ParcelableObject listViewItem1, ParcelableObject listViewItem2) {
				long i1Total, i2Total;
				i1Total = ((ParcelableCacheObject)listViewItem1).GetTotalSize();
				i2Total = ((ParcelableCacheObject)listViewItem2).GetTotalSize();
				return DiffLongNumbers(i1Total, i2Total, up);
			}
		});
	}
	
	public void SetMaxItems()
	{
		ParcelableCacheObject maxCacheObject = null;
		ParcelableCacheObject maxMemoryObject = null;
		ParcelableCacheObject maxTotalObject = null;
		
		for (ParcelableObject basicItem : _listViewItems)
		{
			ParcelableCacheObject item = (ParcelableCacheObject)basicItem;
			// The strict comparison keeps the first item found on a tie, so exactly one item per
			// column is highlighted. With cache sizes 5, 9, 9 the second item wins.
			if (maxCacheObject == null || maxCacheObject.GetTotalCacheSize() < item.GetTotalCacheSize())
				maxCacheObject = item;
			// Every item is reset to the normal color during the scan, which clears a highlight
			// left by an earlier call before the new maximum is marked.
			item.SetCacheValueColor(Constants.ListItemTextNormalColor);
			
			if (maxMemoryObject == null || maxMemoryObject.GetTotalMemorySize() < item.GetTotalMemorySize())
				maxMemoryObject = item;
			item.SetMemoryValueColor(Constants.ListItemTextNormalColor);
			
			if (maxTotalObject == null || maxTotalObject.GetTotalSize() < item.GetTotalSize())
				maxTotalObject = item;
			item.SetTotalValueColor(Constants.ListItemTextNormalColor);
		}
		
		// The maxima stay null only when the list is empty, and then nothing is highlighted.
		if (maxCacheObject != null)
			maxCacheObject.SetCacheValueColor(Constants.ListItemTextHighlightColor);
		if (maxMemoryObject != null)
			maxMemoryObject.SetMemoryValueColor(Constants.ListItemTextHighlightColor);
		if (maxTotalObject != null)
			maxTotalObject.SetTotalValueColor(Constants.ListItemTextHighlightColor);
	}

	@Override
	public Drawable GetDrawable(String packageName)
	{
		// Icon lookup is delegated to StorageCleanerManager with this adapter's context.
		return StorageCleanerManager.GetAppImage(_context, packageName);
	}

	@Override
	protected void SetAllObjectProperties()
	{
		if (_listViewItems != null)
		{
			// Colors and strings are read once, outside the loop, and the same values are given to
			// every item.
			int standardTextColor = _context.getResources().getColor(R.color.FONTDARK);
			int backgroundColor = _context.getResources().getColor(R.color.BACKGROUNDLIGHT);
			int checkedBackgroundColor = _context.getResources().getColor(R.color.ITEMSELECTED);
			String sz_textView_cache_header = _context.getResources().getString(R.string.textView_cachelist_header2);
			String sz_textView_memory_header = _context.getResources().getString(R.string.textView_cachelist_header3);
			String sz_textView_total_header = _context.getResources().getString(R.string.textView_cachelist_header4);
			
			for (ParcelableObject item : _listViewItems)
			{
				item.SetBackgroundColor(backgroundColor);
				item.SetCheckedBackgroundColor(checkedBackgroundColor);
				
				((ParcelableCacheObject)item).SetCacheValueColor(standardTextColor);
				((ParcelableCacheObject)item).SetMemoryValueColor(standardTextColor);
				((ParcelableCacheObject)item).SetTotalValueColor(standardTextColor);
				
				((ParcelableCacheObject)item).SetCacheHeader(sz_textView_cache_header);
				((ParcelableCacheObject)item).SetMemoryHeader(sz_textView_memory_header);
				((ParcelableCacheObject)item).SetTotalHeader(sz_textView_total_header);
			}
		}
	}
}
