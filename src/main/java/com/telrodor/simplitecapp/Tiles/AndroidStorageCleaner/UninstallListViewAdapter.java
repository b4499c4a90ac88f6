/*
 * Adapts a list of app entries for the uninstaller screen: the shared detail-list adapter is set
 * up with one layout and three header/value text pairs (install date, memory, battery), and this
 * adapter supplies the colours, headers and app icons for each entry. The sort methods reorder
 * _listViewItems in place, and SetMaxItems recolours the memory and battery values to mark the
 * largest of each. Every entry in _listViewItems is cast to ParcelableUninstallObject, so the list
 * may hold only that type; anything else throws ClassCastException.
 */
package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.telrodor.simplitecapp.Constants;
import com.telrodor.simplitecapp.GUI.ListViewAdapterDetailList;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.Helpers.Helpers;
import com.telrodor.simplitecapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 * Adapter f√ºr die Apps, um sie im Uninstaller anzuzeigen
 */

public class UninstallListViewAdapter extends ListViewAdapterDetailList
{
    public UninstallListViewAdapter(Activity context, List<ParcelableObject> listViewItems)
    {
        // Header ids and value ids are matched by position, so both lists must keep the same
        // order: install date, memory, battery.
        super(context, new ViewIds(R.layout.listitem_uninstalllist, R.id.relLayout_itemcontent, R.id.imageView_image, R.id.textView_appname, new ArrayList<Integer>() {{
            add(R.id.textView_instdate_header);
            add(R.id.textView_memory_header);
            add(R.id.textView_battery_header); }}, new ArrayList<Integer>() {{
            add(R.id.textView_instdate_value);
            add(R.id.textView_memory_value);
            add(R.id.textView_battery_value); }}, -1), listViewItems, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return super.getView(position, convertView, parent);
    }

    public void SortByDate(final boolean up)
    {
        Collections.sort(_listViewItems, new Comparator<ParcelableObject>() {
            @Override
            public int compare(ParcelableObject listViewItem, ParcelableObject listViewItem2) {
                // Each install date is split into its numeric parts; index 2 is compared as the
                // year, 1 as the month and 0 as the day, so every date must yield at least three
                // numbers.
                List<String> numbersItem = Helpers.ExtractNumbersFromString(((ParcelableUninstallObject)listViewItem).GetInstDateValue());
                List<String> numbersItem2 = Helpers.ExtractNumbersFromString(((ParcelableUninstallObject)listViewItem2).GetInstDateValue());

                // Parts are compared as strings, year first, with month and day only breaking
                // ties; for example "12.03.2015" against "05.07.2015" gives equal years, then "03"
                // before "07", so the first item sorts earlier.
                int checker = numbersItem.get(2).compareToIgnoreCase(numbersItem2.get(2));     // year

                if(checker == 0)
                {
                    checker= numbersItem.get(1).compareToIgnoreCase(numbersItem2.get(1));      // month
                    if(checker == 0)
                    {
                        checker= numbersItem.get(0).compareToIgnoreCase(numbersItem2.get(0));  // day
                    }
                }

                // Negating the result reverses the order when up is false.
                if(!up)
                {
                    checker = -checker;
                }

                return checker;
            }
        });
    }

    public void SortByMemory(final boolean up)
    {
        Collections.sort(_listViewItems, new Comparator<ParcelableObject>() {
            @Override
            public int compare(ParcelableObject listViewItem, ParcelableObject listViewItem2) {
                float itemMemory = ((ParcelableUninstallObject)listViewItem).GetMemoryUsage();
                float item2Memory = ((ParcelableUninstallObject)listViewItem2).GetMemoryUsage();
                // Ordering and direction are left to the inherited DiffFloatNumbers, given the raw
                // memory values and the up flag.
                return DiffFloatNumbers(itemMemory, item2Memory, up);
            }
        });
    }

    public void SortByBattery(final boolean up)
    {
        Collections.sort(_listViewItems, new Comparator<ParcelableObject>() {
            @Override
            public int compare(ParcelableObject listViewItem, ParcelableObject listViewItem2) {
                float itemCache = ((ParcelableUninstallObject)listViewItem).GetBatteryUsage();
                float item2Cache = ((ParcelableUninstallObject)listViewItem2).GetBatteryUsage();
                return DiffFloatNumbers(itemCache, item2Cache, up);
            }
        });
    }

    /**
     * Finds the entries with the highest memory and the highest battery usage in one pass,
     * resetting each entry's two value colours to normal along the way so that only those two
     * cells end up highlighted.
     */
    public void SetMaxItems()
    {
        ParcelableUninstallObject maxMemoryItem = null;
        ParcelableUninstallObject maxBatteryItem = null;

        for(ParcelableObject listViewItem:_listViewItems)
        {
            ParcelableUninstallObject listViewItemUninstalll = (ParcelableUninstallObject)listViewItem;

            // The strict comparison keeps the first of several equal maxima; on an empty list both
            // stay null and nothing is highlighted.
            if(maxMemoryItem == null || maxMemoryItem.GetMemoryUsage() < listViewItemUninstalll.GetMemoryUsage())
            {
                maxMemoryItem = listViewItemUninstalll;
            }
            listViewItemUninstalll.SetMemoryValueColor(Constants.ListItemTextNormalColor);

            if(maxBatteryItem == null || maxBatteryItem.GetBatteryUsage() < listViewItemUninstalll.GetBatteryUsage())
            {
                maxBatteryItem = listViewItemUninstalll;
            }
            listViewItemUninstalll.SetBatteryValueColor(Constants.ListItemTextNormalColor);
        }

        // Highlighting happens after the loop because the loop also set the maximum entry back to
        // the normal colour.
        if(maxMemoryItem != null)
        {
            maxMemoryItem.SetMemoryValueColor(Constants.ListItemTextHighlightColor);
        }

        if(maxBatteryItem != null)
        {
            maxBatteryItem.SetBatteryValueColor(Constants.ListItemTextHighlightColor);
        }
    }

    @Override
    public Drawable GetDrawable(String id)
    {
        // The id is handed to StorageCleanerManager together with the activity to load that app's
        // icon.
        return StorageCleanerManager.GetAppImage(_context, id);
    }

    /**
     * Restores the light background of the first entry whose app name equals appName and stops
     * there; later entries with the same name keep their colour.
     */
    public void ResetAntivirObject(String appName)
    {
        for(ParcelableObject listViewItem:_listViewItems)
        {
            ParcelableUninstallObject listViewItemUninstall = (ParcelableUninstallObject)listViewItem;

            if(listViewItemUninstall.GetAppName().equals(appName))
            {
                listViewItem.SetBackgroundColor(_context.getResources().getColor(R.color.BACKGROUNDLIGHT));
                break;
            }
        }
    }

    @Override
    protected void SetAllObjectProperties()
    {
        if(_listViewItems != null)
        {
            int textDarkColor = _context.getResources().getColor(R.color.FONTDARK);
            int backgroundColor = _context.getResources().getColor(R.color.BACKGROUNDLIGHT);
            int checkboxImageId = _context.getResources().getColor(R.color.ITEMSELECTED);
            String header1 = _context.getResources().getString(R.string.textView_uninstalllist_header1);
            String header2 = _context.getResources().getString(R.string.textView_uninstalllist_header2);
            String header3 = _context.getResources().getString(R.string.textView_uninstalllist_header3);

            // Each entry gets the light background, the selected colour, dark value text and the
            // three header strings; the resources are read once before the loop.
            for(ParcelableObject listViewItem:_listViewItems)
            {
                listViewItem.SetBackgroundColor(backgroundColor);
                listViewItem.SetCheckedBackgroundColor(checkboxImageId);
                ((ParcelableUninstallObject)listViewItem).SetInstDateValueColor(textDarkColor);
                ((ParcelableUninstallObject)listViewItem).SetMemoryValueColor(textDarkColor);
                ((ParcelableUninstallObject)listViewItem).SetBatteryValueColor(textDarkColor);

                // This check must come after the default background is set, because it overrides
                // it with the red colour for entries where GetIsAntivir is true.
                if(((ParcelableUninstallObject)listViewItem).GetIsAntivir())
                {
                    listViewItem.SetBackgroundColor(_context.getResources().getColor(R.color.ANTIVIRRED));
                }

                ((ParcelableUninstallObject)listViewItem).SetInstDateHeader(header1);
                ((ParcelableUninstallObject)listViewItem).SetMemoryHeader(header2);
                ((ParcelableUninstallObject)listViewItem).SetBatteryHeader(header3);
            }
        }
    }
}
