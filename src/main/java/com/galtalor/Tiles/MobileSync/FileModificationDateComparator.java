/*
 * Orders FileTransferStructor items by LastModified, descending, so newer files sort first. When
 * either argument is null, the pair compares as equal and returns 0.
 */
package com.galtalor.Tiles.MobileSync;

import java.util.Comparator;

public class FileModificationDateComparator implements Comparator<FileTransferStructor> {
        @Override
        public int compare(FileTransferStructor o1, FileTransferStructor o2) {
            
        	int result = 0;
        	
        	if(o1 != null && o2 != null){
	        	// newer files are sorted first
	 	        if(o1.LastModified > o2.LastModified){
	 	        	return -1;
	 	        }else if(o1.LastModified == o2.LastModified){
	 	        	return 0;
	 	        }else if(o1.LastModified < o2.LastModified){
	 	        	return 1;
	 	        }
        	}
 	        
 	        return result;
        }

    }
