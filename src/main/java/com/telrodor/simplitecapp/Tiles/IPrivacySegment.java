/*
 * Declares the privacy-cleaner counterpart of IBoosterSegment, with the same sequence of state
 * queries, initialization, data access and refresh, clean, sort and clear calls. Each call is
 * keyed by PrivacySegment.PrivacyUseCase instead of the booster use case. Unlike the booster
 * contract, it offers no RAM or process getters.
 */
package com.telrodor.simplitecapp.Tiles;

import android.app.Activity;

import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.Tiles.AndroidPrivacyCleaner.PrivacyCleanerManager;

import java.util.ArrayList;

public interface IPrivacySegment {

    void RedirectGlobalCallback(String globalCallbackType, Object globalCallbackValue);

    boolean IsPrivacyCleanerInitiating();

    boolean IsPrivacyCleanerInitiated();

    boolean IsPrivacyCleanerUseCaseInitiating(PrivacySegment.PrivacyUseCase useCase);

    boolean IsPrivacyCleanerUseCaseInitiated(PrivacySegment.PrivacyUseCase useCase);

    boolean IsPrivacyCleanerUseCaseRefreshing(PrivacySegment.PrivacyUseCase useCase);

    boolean IsPrivacyCleanerUseCaseCleanClicked(PrivacySegment.PrivacyUseCase useCase);

    boolean IsPrivacyCleanerUseCaseCleaning(PrivacySegment.PrivacyUseCase useCase);

    boolean IsPrivacyCleanerUseCaseSorting(PrivacySegment.PrivacyUseCase useCase);

    void InitPrivacyCleaner(Activity context, GlobalCallbackHelper callbackHelper, PrivacyCleanerManager privacyCleanerManager);

    void InitPrivacyCleanerUseCase(Activity context, GlobalCallbackHelper callbackHelper, PrivacyCleanerManager privacyCleanerManager, PrivacySegment.PrivacyUseCase useCase);

    ArrayList<ParcelableObject> GetUseCaseData(PrivacySegment.PrivacyUseCase useCase);

    boolean RefreshPrivacyCleanerUseCase(PrivacySegment.PrivacyUseCase useCase);

    boolean CleanPrivacyCleanerUseCaseClicked(PrivacySegment.PrivacyUseCase useCase);

    boolean CleanPrivacyCleanerUseCase(PrivacySegment.PrivacyUseCase useCase, boolean deleteAll, String prefix);

    /**
     * Unlike the booster item clean, this also takes a prefix, the same string parameter that
     * CleanPrivacyCleanerUseCase takes.
     */
    boolean CleanPrivacyCleanerUseCaseItem(PrivacySegment.PrivacyUseCase useCase, ParcelableObject item, String prefix);

    /**
     * Takes PrivacySegment's own CleanFinishedValues type, not the booster one.
     */
    boolean CleanAllPrivacyCleanerUseCaseItems(PrivacySegment.CleanFinishedValues cfv);

    boolean SortPrivacyCleanerUseCase(PrivacySegment.PrivacyUseCase useCase);

    void ClearPrivacyCleaner();

    /**
     * Takes no use case, unlike ClearBoosterUseCase in the booster contract, so it cannot select a
     * single PrivacyUseCase.
     */
    void ClearPrivacyCleanerUseCase();

    void StartCleanDataThread(PrivacySegment.PrivacyUseCase useCase, boolean deleteAll, String prefix);

}
