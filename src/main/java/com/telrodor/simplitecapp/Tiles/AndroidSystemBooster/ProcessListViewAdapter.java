/*
 * Adapts a list of process items to a list view whose rows each show three header and three value
 * fields, and sorts or highlights those items by battery, CPU and memory usage. The constructor
 * hands the row layout and view ids to the base adapter, then gives every item the same colors and
 * header strings through SetAllObjectProperties. SetObjectProperties does the same for a single
 * item. SetMaxItems resets every value color to the normal color and then marks the top item in
 * each of the three measures. Every item is cast to ParcelableProcessObject, so the list must hold
 * only that type or a ClassCastException follows.
 */
package com.telrodor.simplitecapp.Tiles.AndroidSystemBooster;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.telrodor.simplitecapp.Constants;
import com.telrodor.simplitecapp.GUI.ListViewAdapterDetailList;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.StorageCleanerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProcessListViewAdapter extends ListViewAdapterDetailList
{
    public ProcessListViewAdapter(Activity context, List<ParcelableObject> listViewItems)
    {
        // Both id lists follow the same order: battery, CPU, RAM.
        super(context, new ViewIds(R.layout.listitem_processlist, R.id.relLayout_itemcontent, R.id.imageView_image, R.id.textView_processname, new ArrayList<Integer>()
                {
                    {
                        add(R.id.textView_battery_header);
                        add(R.id.textView_cpu_header);
                        add(R.id.textView_ram_header);
                    }
                }, new ArrayList<Integer>()
                {
                    {
                        add(R.id.textView_battery_value);
                        add(R.id.textView_cpu_value);
                        add(R.id.textView_ram_value);
                    }
                }, -1), listViewItems, null);

        // Runs after the base constructor has received the context and item list, which
        // SetAllObjectProperties reads.
        SetAllObjectProperties();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return super.getView(position, convertView, parent);
    }

    /**
     * Sorts the shared _listViewItems in place. The up flag is passed unchanged to
     * DiffFloatNumbers, which decides the direction.
     */
    public void SortByBattery(final boolean up)
    {
        Collections.sort(_listViewItems, new Comparator<ParcelableObject>() {

            public int compare(ParcelableObject listViewItem, ParcelableObject listViewItem2)
            {
                // the battery usage
                float itemCache = ((ParcelableProcessObject) listViewItem).GetBatteryUsage();
                float item2Cache = ((ParcelableProcessObject) listViewItem2).GetBatteryUsage();

                return DiffFloatNumbers(itemCache, item2Cache, up);
            }
        });
    }

    /**
     * Sorts in place by GetCpuUsage, in the same way as SortByBattery.
     */
    public void SortByCpu(final boolean up)
    {
        Collections.sort(_listViewItems, new Comparator<ParcelableObject>() {

            public int compare(ParcelableObject listViewItem, ParcelableObject listViewItem2)
            {
                // the cpu usage
                float itemTotal = (((ParcelableProcessObject) listViewItem).GetCpuUsage());
                float item2Total = (((ParcelableProcessObject) listViewItem2).GetCpuUsage());

                return DiffFloatNumbers(itemTotal, item2Total, up);
            }
        });
    }

    /**
     * Sorts in place by GetMemoryUsage, in the same way as SortByBattery.
     */
    public void SortByRam(final boolean up)
    {
        Collections.sort(_listViewItems, new Comparator<ParcelableObject>() {

            public int compare(ParcelableObject listViewItem, ParcelableObject listViewItem2)
            {
                // the memory usage
                float itemMemory = (((ParcelableProcessObject) listViewItem).GetMemoryUsage());
                float item2Memory = (((ParcelableProcessObject) listViewItem2).GetMemoryUsage());

                return DiffFloatNumbers(itemMemory, item2Memory, up);
            }
        });
    }

    /**
     * Finds the maximum of each measure in one loop. The comparison is a strict less-than, so on a
     * tie the earliest item in list order wins. For example, battery values 5, 7, 7 highlight the
     * second item. An empty list leaves all three maxima null, so nothing is highlighted.
     */
    public void SetMaxItems()
    {
        // the items with the highest usage
        ParcelableProcessObject maxBatteryItem = null;
        ParcelableProcessObject maxCpuItem = null;
        ParcelableProcessObject maxMemoryItem = null;

        // copy the items into a helper list
        ArrayList<ParcelableObject> helperList = new ArrayList<ParcelableObject>();
        // The loop walks this copy, which holds the same item references as _listViewItems, so
        // color changes land on the real items.
        helperList.addAll(_listViewItems);

        // first get the three items
        for (ParcelableObject item : helperList)
        {
            // cast the current process item
            ParcelableProcessObject processListViewItem = ((ParcelableProcessObject) item);

            // the maximum battery usage
            if (maxBatteryItem == null || maxBatteryItem.GetBatteryUsage() < processListViewItem.GetBatteryUsage())
            {
                maxBatteryItem = processListViewItem;
            }

            // The normal color is set after the comparison, so every item starts from the normal
            // color and only the final maxima are changed afterwards.
            processListViewItem.SetBatteryValueColor(Constants.ListItemTextNormalColor);

            // the maximum cpu usage
            if (maxCpuItem == null || maxCpuItem.GetCpuUsage() < processListViewItem.GetCpuUsage())
            {
                maxCpuItem = processListViewItem;
            }

            processListViewItem.SetCpuValueColor(Constants.ListItemTextNormalColor);

            // the maximum memory usage
            if (maxMemoryItem == null || maxMemoryItem.GetMemoryUsage() < processListViewItem.GetMemoryUsage())
            {
                maxMemoryItem = processListViewItem;
            }

            processListViewItem.SetMemoryValueColor(Constants.ListItemTextNormalColor);
        }

        helperList.clear();

        // set the text color
        if (maxBatteryItem != null)
        {
            // The highlight is applied only after the loop. Setting it inside the loop would let a
            // later reset, or a later and larger item, leave more than one item highlighted.
            maxBatteryItem.SetBatteryValueColor(Constants.ListItemTextHighlightColor);        }

        if (maxCpuItem != null)
        {
            maxCpuItem.SetCpuValueColor(Constants.ListItemTextHighlightColor);
        }

        if (maxMemoryItem != null)
        {
            maxMemoryItem.SetMemoryValueColor(Constants.ListItemTextHighlightColor);
        }
    }

    @Override
    public Drawable GetDrawable(String packageName)
    {
        // Row icons come from StorageCleanerManager, looked up by package name with this adapter's
        // context.
        return StorageCleanerManager.GetAppImage(_context, packageName);
    }

    @Override
    protected void SetAllObjectProperties()
    {
        // With a null list, no item gets colors or headers.
        if (_listViewItems != null)
        {
            // set the resource colors
            int standardTextColor = _context.getResources().getColor(R.color.FONTDARK);
            int backgroundColor = _context.getResources().getColor(R.color.BACKGROUNDLIGHT);
            int checkedBackgroundColor = _context.getResources().getColor(R.color.ITEMSELECTED);

            // load the strings
            String batteryHeader = _context.getResources().getString(R.string.textView_processlist_header1);
            // Header resource 3 is the memory header and header 2 is the CPU header, so the
            // resource numbering does not match the battery, memory, CPU order of the setters
            // below.
            String memoryHeader = _context.getResources().getString(R.string.textView_processlist_header3);
            String cpuHeader = _context.getResources().getString(R.string.textView_processlist_header2);

            ArrayList<ParcelableObject> helperList = new ArrayList<ParcelableObject>();

            // The copy holds the same item references, so the setters change the items in
            // _listViewItems.
            helperList.addAll(_listViewItems);

            for (ParcelableObject object : helperList)
            {
                // set the background colors
                object.SetBackgroundColor(backgroundColor);
                object.SetCheckedBackgroundColor(checkedBackgroundColor);

                // set the text colors
                ((ParcelableProcessObject) object).SetBatteryValueColor(standardTextColor);
                ((ParcelableProcessObject) object).SetMemoryValueColor(standardTextColor);
                ((ParcelableProcessObject) object).SetCpuValueColor(standardTextColor);

                // set the header strings of each item
                ((ParcelableProcessObject) object).SetBatteryHeader(batteryHeader);
                ((ParcelableProcessObject) object).SetMemoryHeader(memoryHeader);
                ((ParcelableProcessObject) object).SetCpuHeader(cpuHeader);
            }

            // Clearing the copy removes only its references; the items stay in _listViewItems.
            helperList.clear();
        }
    }

    /**
     * Applies the same colors and headers to a single item as SetAllObjectProperties applies to
     * all of them. The resources are read again on every call, and there is no null check on the
     * item.
     */
    @Override
    protected void SetObjectProperties(ParcelableObject object)
    {
        // set the resource colors
        int standardTextColor = _context.getResources().getColor(R.color.FONTDARK);
        int backgroundColor = _context.getResources().getColor(R.color.BACKGROUNDLIGHT);
        int checkedBackgroundColor = _context.getResources().getColor(R.color.ITEMSELECTED);

        // load the strings
        String batteryHeader = _context.getResources().getString(R.string.textView_processlist_header1);
        String memoryHeader = _context.getResources().getString(R.string.textView_processlist_header3);
        String cpuHeader = _context.getResources().getString(R.string.textView_processlist_header2);

        // set the background colors
        object.SetBackgroundColor(backgroundColor);
        object.SetCheckedBackgroundColor(checkedBackgroundColor);

        // set the text colors
        ((ParcelableProcessObject) object).SetBatteryValueColor(standardTextColor);
        ((ParcelableProcessObject) object).SetMemoryValueColor(standardTextColor);
        ((ParcelableProcessObject) object).SetCpuValueColor(standardTextColor);

        // set the header strings of each item
        ((ParcelableProcessObject) object).SetBatteryHeader(batteryHeader);
        ((ParcelableProcessObject) object).SetMemoryHeader(memoryHeader);
        ((ParcelableProcessObject) object).SetCpuHeader(cpuHeader);
    }
}
