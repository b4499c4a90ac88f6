/*
 * Presents app items in a list adapter and decides their colors, headers and rating icons. The
 * list keeps three text columns, and the third can also show an image. refreshItems restyles every
 * item. highlightExtremes can then mark the largest first and second values in the warning color.
 * The sort methods reorder a list that the caller passes in; they do not change the adapter's own
 * list. Each sort casts every element to AppItem, so the list may hold only AppItem instances.
 */
package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.telrodor.simplitecapp.GUI.BaseListAdapter;
import com.telrodor.simplitecapp.GUI.ListItemLayout;
import com.telrodor.simplitecapp.GUI.TelrodorApp;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.util.ThumbnailLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import telrodor.com.common.Item;

public class AppListAdapter extends BaseListAdapter {

    /**
     * Null means setShowExtraInfo was never called, and refreshItems treats that the same as
     * false.
     */
    private Boolean showExtraInfo = null;

    public AppListAdapter(Activity context, List<Item> items) {
        super(context,
                new ListItemLayout(R.layout.listitem_mainlist, R.id.relLayout_listitem,
                        R.id.imageView_listitem_image, R.id.textView_listitem_name,
                        new Integer[] {R.id.textView_listitem_contentheader1,R.id.textView_listitem_contentheader2,R.id.textView_listitem_contentheader3},
                        new Integer[] {R.id.textView_listitem_contentdescription1,R.id.textView_listitem_contentdescription2,R.id.textView_listitem_contentdescription3},
                        new Integer[] {0,0,R.id.imageView_listitem_contentdescription3},-1,-1, -1, -1 	), items, null);

        // The three widths are read as pixel offsets from dimension resources, then passed to the
        // base class as the minimum widths of the three columns.
        int maxChar1 = TelrodorApp.getContext().getResources().getDimensionPixelOffset(R.dimen.listitem_min_width1_2);
        int maxChar2 = TelrodorApp.getContext().getResources().getDimensionPixelOffset(R.dimen.listitem_min_width2_2);
        int maxChar3 = TelrodorApp.getContext().getResources().getDimensionPixelOffset(R.dimen.listitem_min_width3_2);

        this.setMinWidths(maxChar1, maxChar2, maxChar3);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        return super.getView(position, convertView, parent);
    }

    /**
     * Orders the given list by each item's sort key. The ascending flag is passed through
     * unchanged to the base class comparison.
     */
    public void sortByName(final boolean ascending, ArrayList<Item> items){
        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareItems((Item) o1, (Item) o2);
            }

            public int compareItems(Item item1, Item item2) {
                return compareKeys(((AppItem)item1).getSortKey(), ((AppItem)item2).getSortKey(), ascending);
            }
        });
    }

    /**
     * Orders the given list by the float first value of each item, again leaving the direction to
     * compareValues in the base class.
     */
    public void sortByFirstValue(final boolean ascending, ArrayList<Item> items){
        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareItems((Item) o1, (Item) o2);
            }

            public int compareItems(Item item1, Item item2) {
                float value1 = ((AppItem)item1).getFirstValue();
                float value2 = ((AppItem)item2).getFirstValue();
                return compareValues(value1, value2, ascending);
            }
        });
    }

    public void sortBySecondValue(final boolean ascending, ArrayList<Item> items){
        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareItems((Item) o1, (Item) o2);
            }

            public int compareItems(Item item1, Item item2) {
                float value1 = ((AppItem)item1).getSecondValue();
                float value2 = ((AppItem)item2).getSecondValue();
                return compareValues(value1, value2, ascending);
            }
        });
    }

    /**
     * Finds the item with the largest first value and the item with the largest second value,
     * checking each one separately. Every item is first reset to the normal colors, so a mark left
     * by an earlier call is removed. The test uses a strict less-than, so on a tie the earliest
     * item wins: for first values 3, 7, 7 only the second item is marked. An empty list marks
     * nothing.
     */
    public void highlightExtremes(ArrayList<Item> items){
        AppItem maxItemValue1 = null;
        AppItem maxItemValue2 = null;
        // Walks a snapshot copy of the caller's list, and then empties only that copy.
        ArrayList<Item> workList = new ArrayList<>();
        workList.addAll(items);
        for(Item item : workList){
            AppItem appItem = ((AppItem)item);
            if(maxItemValue1 == null || maxItemValue1.getFirstValue() < appItem.getFirstValue()){
                maxItemValue1 = appItem;
            }
            appItem.setFirstValueColors(activity.getResources().getColor(R.color.FONTBLUE),activity.getResources().getColor(R.color.FONTDARK));
            if(maxItemValue2 == null || maxItemValue2.getSecondValue() < appItem.getSecondValue()){
                maxItemValue2 = appItem;
            }
            appItem.setSecondValueColors(activity.getResources().getColor(R.color.FONTBLUE),activity.getResources().getColor(R.color.FONTDARK));
        }
        // the items with the largest values are shown in the warning color
        if(maxItemValue1 != null) {
            maxItemValue1.setFirstValueColors(activity.getResources().getColor(R.color.FONTWARNING),activity.getResources().getColor(R.color.FONTWARNING));
        }
        if(maxItemValue2 != null) {
            maxItemValue2.setSecondValueColors(activity.getResources().getColor(R.color.FONTWARNING),activity.getResources().getColor(R.color.FONTWARNING));
        }
        workList.clear();
    }

    public void setShowExtraInfo(boolean flag){
        this.showExtraInfo = flag;
    }

    @Override
    public Drawable getIcon(String id) {
        return IconLoader.loadIcon(activity, id);
    }
    /**
     * Finds the first item whose getName equals the package name, restores its light background
     * and unchecks it. Any later items with the same name are left as they are. Then setItems is
     * called with the snapshot.
     */
    public void resetItem(String packageName){
        ArrayList<Item> workList = new ArrayList<>();
        workList.addAll(items);
        for (Item item : workList) {
            if(((AppItem)item).getName().equals(packageName)){
                item.setBackgroundColor(activity.getResources().getColor(R.color.BACKGROUNDLIGHT));
                ((AppItem)item).setChecked(false);
                break;
            }
        }
        setItems(workList);
        workList.clear();
    }

    @Override
    protected void refreshItems(){
        if(items != null){
            int contentColor = activity.getResources().getColor(R.color.FONTBLUE);
            int descriptionColor = activity.getResources().getColor(R.color.FONTDARK);
            int backColor = activity.getResources().getColor(R.color.BACKGROUNDLIGHT);
            int backColorSelected = activity.getResources().getColor(R.color.ITEMSELECTED);

            String extraInfoDesc1 = activity.getResources().getString(R.string.uninstalllist_header1);
            String extraInfoDesc2 = activity.getResources().getString(R.string.uninstalllist_header2);
            String extraInfoDesc3 = activity.getResources().getString(R.string.uninstalllist_header3);
            String extraInfoDesc4 = activity.getResources().getString(R.string.processlist_header4);

            ArrayList<Item> workList = new ArrayList<>();
            workList.addAll(items);

            AppItem appItem = null;
            for (Item item : workList) {
                appItem = (AppItem)item;
                item.setBackgroundColor(backColor);
                item.setSelectedColor(backColorSelected);
                appItem.setNameColors(contentColor, descriptionColor);
                appItem.setFirstValueColors(contentColor, descriptionColor);
                appItem.setSecondValueColors(contentColor, descriptionColor);
                boolean isAntiVirus = appItem.isAntivirus();
                // This comes after the normal background is set, so antivirus items always end up
                // red.
                if(isAntiVirus){
                    item.setBackgroundColor(activity.getResources().getColor(R.color.ANTIVIRRED));
                }
                appItem.setFirstHeader(extraInfoDesc1);
                appItem.setSecondHeader(extraInfoDesc2);
                appItem.setThirdHeader(extraInfoDesc3);
                // When extra info is on, the third header text is replaced and a rating icon is
                // chosen for ratings A through E. Any other rating leaves the item's current icon
                // unchanged.
                if(showExtraInfo != null && showExtraInfo) {
                    appItem.setThirdHeader(extraInfoDesc4);
                    Bitmap experienceIcon = null;
                    switch (appItem.getRating()) {
                        case "A":
                            experienceIcon = ThumbnailLoader.loadBitmap(null, null, R.drawable.listvalue_ee_00, null, null);
                            break;
                        case "B":
                            experienceIcon = ThumbnailLoader.loadBitmap(null, null, R.drawable.listvalue_ee_01, null, null);
                            break;
                        case "C":
                            experienceIcon = ThumbnailLoader.loadBitmap(null, null, R.drawable.listvalue_ee_02, null, null);
                            break;
                        case "D":
                            experienceIcon = ThumbnailLoader.loadBitmap(null, null, R.drawable.listvalue_ee_03, null, null);
                            break;
                        case "E":
                            experienceIcon = ThumbnailLoader.loadBitmap(null, null, R.drawable.listvalue_ee_04, null, null);
                            break;
                    }
                    // A null bitmap is not set, so a failed load does not remove an icon the item
                    // already has.
                    if (experienceIcon != null) {
                        appItem.setRatingIcon(experienceIcon);
                    }
                }
            }
            workList.clear();
            notifyDataSetChanged();
        }
    }
}
