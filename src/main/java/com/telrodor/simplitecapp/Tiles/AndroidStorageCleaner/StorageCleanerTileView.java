/*
 * Drives the storage cleaner tile. When the provider has storage info, the tile reads total and
 * free bytes and derives a percentage from them. From that percentage it picks one of ten icons
 * (the last is shown while scanning) and a GOOD, NORMAL or BAD status, and it shows the used bytes
 * as formatted text. A status change is written to storageFile for the tile and each related
 * cleaner list and then triggers listener.refresh. Opening the tile marks the listener busy,
 * records an event and navigates to the cleaner list view.
 */
package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import android.content.Context;
import android.util.AttributeSet;

import com.telrodor.simplitecapp.GUI.BaseTileView;
import com.telrodor.simplitecapp.GUI.EventTracker;
import com.telrodor.simplitecapp.GUI.TelrodorApp;
import com.telrodor.simplitecapp.GUI.ViewIds;
import com.telrodor.simplitecapp.GUI.ViewIds.ViewId;
import com.telrodor.simplitecapp.R;
import com.telrodor.simplitecapp.Tiles.StorageDataProvider;
import com.telrodor.simplitecapp.Tiles.status.TileStatus;
import telrodor.com.core.SizeFormatter;
import telrodor.com.core.storage.StorageStats;

public class StorageCleanerTileView extends BaseTileView {
    // Data
    protected StorageDataProvider provider = null;

    // Indices
    protected int iconIndex = 0;

    /**
     * usedPercent keeps its last value when stats report zero total bytes; initially 0,
     * which yields status BAD and the last non-scanning icon.
     */
    private long totalBytes = 0, freeBytes = 0, usedPercent = 0;

    // Icons
    private int[] iconIds = {
            R.drawable.tile_storage_icon_01,
            R.drawable.tile_storage_icon_02,
            R.drawable.tile_storage_icon_03,
            R.drawable.tile_storage_icon_04,
            R.drawable.tile_storage_icon_05,
            R.drawable.tile_storage_icon_06,
            R.drawable.tile_storage_icon_07,
            R.drawable.tile_storage_icon_08,
            R.drawable.tile_storage_icon_09,
            R.drawable.tile_storage_icon_00
    };

    /**
     * Unit labels for SizeFormatter, read once from the application context when the view is
     * built.
     */
    private String unitSmall = TelrodorApp.getContext().getResources().getString(R.string.android_cleaner_unit1);
    private String unitMedium = TelrodorApp.getContext().getResources().getString(R.string.android_cleaner_unit2);
    private String unitLarge = TelrodorApp.getContext().getResources().getString(R.string.android_cleaner_unit3);

    public StorageCleanerTileView(Context context) {
        super(context, null, ViewId.STORAGECLEANERTILE, "StorageCleaner");
    }

    public StorageCleanerTileView(Context context, AttributeSet attrs) {
        super(context, attrs, ViewId.STORAGECLEANERTILE, "StorageCleaner");
    }

    public StorageCleanerTileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, ViewId.STORAGECLEANERTILE, "StorageCleaner");
    }

    @Override
    public boolean open() {
        // Without a navigator nothing happens and false is returned, so callers can tell that the
        // tile did not open.
        if (navigator != null) {
            if (listener != null)
                listener.setBusy(true);

            EventTracker.trackEvent(true, tileId, "Open_" +
                    "StorageCleanerFragment", "Fragment");

            navigator.openView(parent, ViewId.STORAGECLEANERLIST);

            return true;
        }


        return false;
    }

    @Override
    public void update() {
        super.update();
        // The first icon stays until storage info is available, because checkStorageInfo replaces
        // it only when the provider has data.
        setIcon(iconIds[0]);
        checkStorageInfo();

    }

    public void checkStorageInfo() {
        if (provider != null && provider.hasData(StorageDataProvider.DataType.STORAGEINFO)) {
            iconIndex = 0;
            updateUsage();
        }
    }

    public void setProvider(StorageDataProvider _provider) {
        provider = _provider;
    }

    private void updateUsage() {
        if (provider != null) {
            StorageStats stats = provider.getStorageStats();
            totalBytes = stats.totalSpace;
            freeBytes = stats.freeSpace;
            // Only valid stats update usedPercent; with a total of 0, the previous percentage and
            // icon level are kept. The division is on longs, so the fraction is dropped before
            // rounding: total 1000 and free 333 give 33300/1000 = 33.
            if (totalBytes > 0 && freeBytes >= 0) {
                usedPercent = Math.round((freeBytes * 100) / totalBytes);
            }
        }

        // Example: total 1000 and free 250 give usedPercent 25 and freePercent 75, which selects
        // icon index 5 and status NORMAL.
        long freePercent = 100 - usedPercent;

        updateIcon(freePercent);
        TileStatus status = TileStatus.BAD;
        // Up to 70 gives GOOD, 71 to 90 gives NORMAL, and anything above 90 stays BAD.
        if (freePercent <= 70L) {
            status = TileStatus.GOOD;
        } else if (freePercent <= 90L) {
            status = TileStatus.NORMAL;
        }
        // tileStatus changes only when listener and storageFile both exist, so a change seen while
        // either is null is applied on a later update.
        if (tileStatus != status && listener != null && storageFile != null) {
            tileStatus = status;
            storageFile.setListStatus(ViewIds.ViewId.CACHELIST, status);
            storageFile.setListStatus(ViewIds.ViewId.DOWNLOADLIST, status);
            storageFile.setListStatus(ViewIds.ViewId.WASTELIST, status);
            storageFile.setListStatus(ViewIds.ViewId.WHATSAPPLIST, status);
            storageFile.setListStatus(ViewIds.ViewId.LARGEFILELIST, status);
            storageFile.setListStatus(ViewIds.ViewId.UNINSTALLLIST, status);
            storageFile.setListStatus(ViewIds.ViewId.STORAGECLEANERLIST, status);
            storageFile.setTileStatus(ViewId.STORAGECLEANERTILE, status);
            listener.refresh();
        }

        // The text uses the raw byte counts, not the rounded percentage.
        long usedBytes = totalBytes - freeBytes;
        SizeFormatter sFormat = new SizeFormatter(unitSmall, unitMedium, unitLarge);
        String text = sFormat.format(usedBytes, 1, 1024);
        setValueText(text);
        // The pending flag makes the description load once instead of on every update.
        if (isDescriptionPending()) {
            String descSpace = TelrodorApp.getContext().getResources().getString(R.string.android_storage_cleaner_fragment_description);
            setDescription(descSpace);
            setDescriptionPending(false);
        }


    }


    private void updateIcon(long freePercent) {
        int iconIndex;
        // Bands are 0 to 6 for index 0, then steps of 14 up to 90 for indices 1 to 6, 91 to 95 for
        // index 7, and above 95 for index 8; for example, 50 falls in 49 to 62, which is index 4.
        if (freePercent <= 6) {
            iconIndex = 0;
        } else if (freePercent <= 20) {
            iconIndex = 1;
        } else if (freePercent <= 34) {
            iconIndex = 2;
        } else if (freePercent <= 48) {
            iconIndex = 3;
        } else if (freePercent <= 62) {
            iconIndex = 4;
        } else if (freePercent <= 76) {
            iconIndex = 5;
        } else if (freePercent <= 90) {
            iconIndex = 6;
        } else if (freePercent <= 95) {
            iconIndex = 7;
        } else {
            iconIndex = 8;
        }

        // While the provider is scanning, the icon at index 9 overrides the level icon.
        if (provider != null && provider.isScanning()) {
            iconIndex = 9;
        }

        setIcon(iconIds[iconIndex]);
    }

}
