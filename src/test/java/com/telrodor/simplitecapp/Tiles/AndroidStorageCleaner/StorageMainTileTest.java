package com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner;

import static com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.StorageMainTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.telrodor.simplitecapp.GUI.MainFragment.FragmentLevel;
import com.telrodor.simplitecapp.GUI.MainFragmentManager.FragmentId;
import com.telrodor.simplitecapp.MainActivity;
import com.telrodor.simplitecapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StorageMainTileTest
{
    private StorageCleanerTileFragment ShownTile(MainActivity activity)
    {
        StorageCleanerTileFragment tile = Fragment(activity, FragmentId.STORAGECLEANERTILE);
        IdleUntil(() -> !((TextView) tile.getView().findViewById(R.id.textView_improvements_content)).getText().toString().isEmpty());
        return tile;
    }

    @Test
    public void TileShowsUsedSpaceWithIconAndLevel()
    {
        RegisterStorage(100 * GB, 25 * GB);
        StorageCleanerTileFragment tile = ShownTile(StartApp());

        // 75 % used: the sixth of the nine icons, NORMAL
        ImageView icon = tile.getView().findViewById(R.id.imageView_tile_icon);
        assertEquals(R.drawable.tile_storage_icon_06, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(FragmentLevel.NORMAL, ReflectionHelpers.getField(tile, "_fragmentLevel"));
        assertEquals("75.0 GB", ((TextView) tile.getView().findViewById(R.id.textView_improvements_content)).getText().toString());
    }

    @Test
    public void UnmeasuredStorageCountsAsFull()
    {
        // No size for any path: the total becomes 1 byte, nothing is free, nothing divides by 0
        RegisterStorage(0, 0);
        StorageCleanerTileFragment tile = ShownTile(StartApp());

        ImageView icon = tile.getView().findViewById(R.id.imageView_tile_icon);
        assertEquals(R.drawable.tile_storage_icon_09, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(FragmentLevel.BAD, ReflectionHelpers.getField(tile, "_fragmentLevel"));
    }
}
