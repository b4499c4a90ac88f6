/*
 * Backs the storage cleaner list: it sets up a two-column list item layout, sorts StorageFile
 * entries by size, date, category or path rank, picks icons by which StoragePaths list holds a
 * path, and sets colors and headers on each entry. The sort methods reorder the passed list in
 * place, and only sortByDate also hands it to setItems. Both highlightLargestItem and
 * applyItemStyles write size colors, so running applyItemStyles on the same entries afterwards
 * resets the warning color to the default blue/dark pair.
 */
package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.telrodor.simplitecapp.GUI.ContentListAdapter;
import com.telrodor.simplitecapp.GUI.ListItemLayout;
import com.telrodor.simplitecapp.GUI.TelrodorApp;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.StoragePaths;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import telrodor.com.items.Item;

public class StorageCleanerAdapter extends ContentListAdapter {

	public StorageCleanerAdapter(Activity context, List<Item> contentItems, View.OnClickListener clickListener) {
		// Two header and two description text views are wired; the third slot of each array is 0.
		super(context, new ListItemLayout(R.layout.listitem_mainlist, R.id.relLayout_listitem, R.id.imageView_listitem_image, R.id.textView_listitem_name, new Integer[]{R.id.textView_listitem_contentheader1, R.id.textView_listitem_contentheader2, 0}, new Integer[]{R.id.textView_listitem_contentdescription1, R.id.textView_listitem_contentdescription2, 0}, null, -1, -1, -1, R.id.imageView_listitem_details), contentItems, clickListener);
		// The two minimum column widths come from dimension resources, and the third is 0.
		this.setMinimumWidth(TelrodorApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.listitem_min_width1_1), TelrodorApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.listitem_min_width2_1), 0);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// All view building and recycling is left to the base adapter.
		View view = super.getView(position, convertView, parent);

		return view;
	}


	/**
	 * Sorts the caller's list in place without calling setItems, so the caller must push the
	 * result to the adapter.
	 */
	public void sortBySize(boolean ascending, ArrayList<Item> files) {
		Collections.sort(files, new Comparator() {

			@Override
			public int compare(Object object1, Object object2) {
				return compareItems((Item) object1, (Item) object2);
			}


			public int compareItems(Item item1, Item item2) {
				long size1 = ((StorageFile) item1).getSize();
				long size2 = ((StorageFile) item2).getSize();

				// The waste files entry is ranked as the smallest item
				size1 = ((StorageFile) item1).getPath().equals(StoragePaths.wastePaths.get(0)) ? -1 : size1;
				// Same test as the line above, written negated; both map the entry whose path
				// equals the first waste path to -1.
				size2 = !((StorageFile) item2).getPath().equals(StoragePaths.wastePaths.get(0)) ? size2 : -1;
				return compareValues(size1, size2, ascending);
			}
		});
	}


	public void sortByDate(boolean ascending, ArrayList<Item> files) {
		Collections.sort(files, new Comparator() {

			@Override
			public int compare(Object object1, Object object2) {
				return compareItems((Item) object1, (Item) object2);
			}


			public int compareItems(Item item1, Item item2) {
				// Ordering by date is left to the base class's compareDates, which takes the
				// ascending flag.
				return compareDates(((StorageFile) item1).getDate(), ((StorageFile) item2).getDate(), ascending);
			}
		});
		// This is the only sort that gives the sorted list back to the adapter.
		setItems((List) files);
	}


	public void sortByCategory(boolean ascending, ArrayList<Item> files) {
		Collections.sort(files, new Comparator() {

			@Override
			public int compare(Object object1, Object object2) {
				return compareItems((Item) object1, (Item) object2);
			}


			public int compareItems(Item item1, Item item2) {
				// Ascending order runs TEMP, LOG, CACHE, INSTALLER, THUMBNAIL, EMPTY_FOLDER, then
				// every other category, FACEBOOK included, at rank 5.
				return compareValues(getCategoryRank(((StorageFile) item1).getCategory()), getCategoryRank(((StorageFile) item2).getCategory()), ascending);
			}
		});
	}


	public void sortByPath(boolean ascending, ArrayList<Item> files) {
		Collections.sort(files, new Comparator() {

			@Override
			public int compare(Object object1, Object object2) {
				return compareItems((Item) object1, (Item) object2);
			}


			public int compareItems(Item item1, Item item2) {
				return compareValues(getPathRank(((StorageFile) item1).getPath()), getPathRank(((StorageFile) item2).getPath()), ascending);
			}
		});
	}


	// The first list that contains the path decides the rank
	private int getPathRank(String path) {
		// Paths in no list keep rank 4, so ascending order is picture, preferred, main, other,
		// waste, then unlisted; a path in both mainPaths and picturePaths ranks 1.
		int rank = 4;

		if (StoragePaths.mainPaths.contains(path)) {
			rank = 1;
		} else if (StoragePaths.preferredPaths.contains(path)) {
			rank = 0;
		} else if (StoragePaths.picturePaths.contains(path)) {
			rank = -1;
		} else if (StoragePaths.otherPaths.contains(path)) {
			rank = 2;
		} else if (StoragePaths.wastePaths.contains(path)) {
			rank = 3;
		}

		return rank;
	}


	private int getCategoryRank(StorageFile.FileCategory category) {
		int rank = 5;

		// A null category throws NullPointerException here, as a switch on a null enum does.
		switch (category) {
			case EMPTY_FOLDER:
				rank = 4;
				break;
			case THUMBNAIL:
				rank = 3;
				break;
			case INSTALLER:
				rank = 2;
				break;
			case CACHE:
				rank = 1;
				break;
			case LOG:
				rank = 0;
				break;
			case TEMP:
				rank = -1;
				break;
		}

		return rank;
	}


	public void highlightLargestItem(ArrayList<Item> files){
		StorageFile largestFile = null;
		// Iterates over a copy, so the loop sees a snapshot of the caller's list.
		ArrayList<Item> cacheFiles = new ArrayList<Item>();
		cacheFiles.addAll(files);
		for(Item file : cacheFiles){
			// The strict comparison keeps the first of several equally large files; every file is
			// first reset to the blue and dark pair.
			if(largestFile==null || largestFile.getSize()<((StorageFile) file).getSize()){
				largestFile = ((StorageFile) file);
			}
			((StorageFile) file).setSizeColors(activity.getResources().getColor(R.color.FONTBLUE), activity.getResources().getColor(R.color.FONTDARK));
		}
		// An empty list leaves nothing highlighted.
		if(largestFile!=null){
			largestFile.setSizeColors(activity.getResources().getColor(R.color.FONTWARNING), activity.getResources().getColor(R.color.FONTWARNING));
		}
		cacheFiles.clear();
	}


	@Override
	public Drawable getIcon(String path) {
		Drawable icon;

		// Waste paths are checked before picture paths, so a path in both lists gets the waste
		// icon.
		if (StoragePaths.wastePaths.contains(path)) {
			icon = ContextCompat.getDrawable(TelrodorApp.getContext(), R.drawable.icon_waste_file);
		} else if (StoragePaths.picturePaths.contains(path)) {
			icon = ContextCompat.getDrawable(TelrodorApp.getContext(), R.drawable.icon_picture);
		} else {
			icon = IconLoader.getIcon(path);
		}

		return icon;
	}


	@Override
	public Drawable getIconForType(String path) {
		Drawable icon;

		// Unlike getIcon, there is no picture override here; only waste paths get a fixed icon.
		if (StoragePaths.wastePaths.contains(path)) {
			icon = ContextCompat.getDrawable(TelrodorApp.getContext(), R.drawable.icon_waste_file);
		} else {
			icon = IconLoader.getIconForType(path);
		}

		return icon;

	}


	@Override
	protected void applyItemStyles() {
		// With no items, nothing is styled and no change is announced.
		if (contentItems != null) {
			int textColor = activity.getResources().getColor(R.color.FONTBLUE);
			int textColor2 = activity.getResources().getColor(R.color.FONTDARK);
			int backgroundColor = activity.getResources().getColor(R.color.BACKGROUNDLIGHT);
			int selectedItemColor = activity.getResources().getColor(R.color.ITEMSELECTED);
			// The strings and colors are looked up once, outside the loop, and shared by all
			// items.
			String subtitle3 = activity.getResources().getString(R.string.largefilelist_header3);
			String subtitle2 = activity.getResources().getString(R.string.largefilelist_header2);
			String subtitle1 = activity.getResources().getString(R.string.wastelist_header4);
			ArrayList<Item> items = new ArrayList<Item>();
			items.addAll(contentItems);
			for (Item item : items) {
				StorageFile.FileCategory category = ((StorageFile) item).getCategory();
				item.setBackgroundColor(backgroundColor);
				item.setSelectedColor(selectedItemColor);
				((StorageFile) item).setSizeColors(textColor, textColor2);
				((StorageFile) item).setNameColors(textColor, textColor2);
				((StorageFile) item).setDateColors(textColor, textColor2);
				((StorageFile) item).setFirstHeader(subtitle2);
				// These seven categories get the waste header and all others the file header;
				// FACEBOOK counts as waste here even though getCategoryRank gives it the default
				// rank.
				if (category == StorageFile.FileCategory.LOG || category == StorageFile.FileCategory.TEMP || category == StorageFile.FileCategory.CACHE || category == StorageFile.FileCategory.INSTALLER || category == StorageFile.FileCategory.THUMBNAIL || category == StorageFile.FileCategory.EMPTY_FOLDER || category == StorageFile.FileCategory.FACEBOOK) {
					((StorageFile) item).setWasteHeader(subtitle1);
				} else {
					((StorageFile) item).setFileHeader(subtitle3);
				}
			}
			items.clear();
			// Tells the list to redraw with the new colors and headers.
			notifyDataSetChanged();
		}
	}
}
