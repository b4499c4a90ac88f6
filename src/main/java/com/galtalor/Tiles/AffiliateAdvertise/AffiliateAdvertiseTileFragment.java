/*
 * Adds no members of its own; all its behaviour is inherited from TileFragment.
 */
package com.galtalor.Tiles.AffiliateAdvertise;

import com.telrodor.simplitecapp.GUI.TileFragment;

public class AffiliateAdvertiseTileFragment extends TileFragment {
}
