package com.galtalor.Tiles.MobileSync;

import android.os.Parcel;
import android.os.Parcelable;

public class TransferItemPathQueue implements Parcelable {

	public MobileSyncArrayBlockingQueue TransferItems = null;
	
	public TransferItemPathQueue() {
		TransferItems = null;
	}
	
	public TransferItemPathQueue(Parcel parcel) {
		// Read the transfer items back from the parcel
		FileTransferStructor[] autoArray = (FileTransferStructor[]) parcel.readParcelableArray(FileTransferStructor.class.getClassLoader());
		
		for(int actAuto = 0; actAuto < autoArray.length; actAuto++) {
			try {
				TransferItems.put(autoArray[actAuto]);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * serialize the transfer item queue
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
        parcel.writeArray(TransferItems.toArray());
	}
	
	/**
	 * type helper to create a physical object from this parcelable
	 */
	public static final Parcelable.Creator ParcelableCreator = new Parcelable.Creator() {
		public TransferItemPathQueue createFromParcel(Parcel parcel) {
			return new TransferItemPathQueue(parcel);
		}
		
		public TransferItemPathQueue[] newArray(int size) {
			return new TransferItemPathQueue[size];
		}
	};

	/**
	 * determine the number of transfer items that were decoded
	 */
	public int GetTransferItemCount() {
		if(TransferItems != null) {
			return TransferItems.size();
		}
		else {
			return 0;
		}
	}
}
