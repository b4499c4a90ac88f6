package com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner;

/**
 * A message row: number and entry count in the same columns as a call row.
 */
public class ParcelableMessageObject extends ParcelableCallObject
{
}
