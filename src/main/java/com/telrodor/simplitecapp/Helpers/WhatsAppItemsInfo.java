/*
 * Holds a file count and the files' total size in bytes.
 */
package com.telrodor.simplitecapp.Helpers;

public class WhatsAppItemsInfo
{
    public int ItemsCount = 0;
    public long ItemsSize = 0;
}
