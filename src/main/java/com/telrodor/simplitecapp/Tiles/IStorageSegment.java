/*
 * Declares the contract a storage tile segment implements: setting up and clearing a storage
 * cleaner built from an Activity, a callback helper and two managers, and per-use-case operations
 * keyed by StorageUseCase. The operations are clean, sort, refresh, item cleaning and state
 * queries. Everything is declared here without implementation.
 */
package com.telrodor.simplitecapp.Tiles;

import android.app.Activity;

import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.StorageCleanerManager;
import com.telrodor.simplitecapp.Tiles.AndroidStorageCleaner.UninstallManager;
import com.telrodor.simplitecapp.Tiles.StorageSegment.StorageUseCase;

import java.util.ArrayList;

public interface IStorageSegment {
	//General methods
	void RedirectGlobalCallback(String callbackName, Object object);
	/**
	 * Takes the same use case, undo flag and package name as CleanStorageCleanerUseCase.
	 */
	void StartCleanDataThread(final StorageUseCase useCase, final boolean undoCommand, final String packName);	

	//Storage Cleaner
	boolean IsStorageCleanerInitiated();
	boolean IsStorageCleanerInitiating();
	void ClearStorageCleaner();
	/**
	 * The per-use-case initializer below takes these same four arguments plus a StorageUseCase.
	 */
	void InitStorageCleaner(final Activity context, final GlobalCallbackHelper callbackHelper, final StorageCleanerManager cleanerManager, final UninstallManager uninstallManager);	
	
	//Storage Cleaner use case
	boolean CleanStorageCleanerUseCaseClicked(final StorageUseCase useCase);
	boolean CleanStorageCleanerUseCase(final StorageUseCase useCase, final boolean undoCommand, final String packName);	
	boolean SortStorageCleanerUseCase(final StorageUseCase useCase);
	boolean RefreshStorageCleanerUseCase(final StorageUseCase useCase);
	boolean IsStorageCleanerUseCaseInitiating(final StorageUseCase useCase);
	boolean IsStorageCleanerUseCaseInitiated(final StorageUseCase useCase);
	boolean IsStorageCleanerUseCaseCleaning(final StorageUseCase useCase);
	boolean IsStorageCleanerUseCaseSorting(final StorageUseCase useCase);
	boolean IsStorageCleanerUseCaseCleanClicked(final StorageUseCase useCase);
	boolean IsStorageCleanerUseCaseRefreshing(final StorageUseCase useCase);
	boolean CleanStorageCleanerUseCaseItem(final StorageUseCase useCase, final ParcelableObject useCaseItem);
	/**
	 * Returns ParcelableObject elements, the same type that CleanStorageCleanerUseCaseItem
	 * accepts, so an item from this list can be passed there.
	 */
	ArrayList<ParcelableObject> GetUseCaseData(final StorageUseCase useCase);
	
	/**
	 * Takes no StorageUseCase, unlike the other use-case methods.
	 */
	void ClearStorageCleanerUseCase();
	void InitStorageCleanerUseCase(final Activity context, final GlobalCallbackHelper callbackHelper, final StorageCleanerManager cleanerManager, final UninstallManager uninstallManager, final StorageUseCase cleanerUseCase);		
}
