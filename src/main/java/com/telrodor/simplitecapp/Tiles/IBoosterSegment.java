/*
 * Declares the booster contract that BoosterSegment implements: per-use-case state queries,
 * initialization, process and RAM getters, and refresh, clean, sort and clear calls. In
 * BoosterSegment, data access and each action need the use case to be initiated and not initiating
 * or refreshing, so callers should check the state queries first.
 */
package com.telrodor.simplitecapp.Tiles;

import android.app.Activity;

import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;
import com.telrodor.simplitecapp.GUI.ParcelableObject;
import com.telrodor.simplitecapp.Tiles.AndroidSystemBooster.SystemBoosterManager;

import java.util.ArrayList;

public interface IBoosterSegment {

    void RedirectGlobalCallback(String globalCallbackType, Object globalCallbackValue);

    boolean IsBoosterInitiating();

    boolean IsBoosterInitiated();

    boolean IsBoosterUseCaseInitiating(BoosterSegment.BoosterUseCase useCase);

    boolean IsBoosterUseCaseInitiated(BoosterSegment.BoosterUseCase useCase);

    boolean IsBoosterUseCaseRefreshing(BoosterSegment.BoosterUseCase useCase);

    boolean IsBoosterUseCaseCleanClicked(BoosterSegment.BoosterUseCase useCase);

    boolean IsBoosterUseCaseCleaning(BoosterSegment.BoosterUseCase useCase);

    boolean IsBoosterUseCaseSorting(BoosterSegment.BoosterUseCase useCase);

    void InitBooster(Activity context, GlobalCallbackHelper callbackHelper, SystemBoosterManager systemBoosterManager);

    void InitBoosterUseCase(Activity context, GlobalCallbackHelper callbackHelper, SystemBoosterManager systemBoosterManager, BoosterSegment.BoosterUseCase useCase);

    int GetProcessCount();

    long GetAppRamUsage();

    long GetAppRestartRamUsage();

    long GetMaxRamUsage();

    long GetTotalRamOfDevice();

    float GetDramaFactor(long ramUsage);

    ArrayList<ParcelableObject> GetUseCaseData(BoosterSegment.BoosterUseCase useCase);

    boolean RefreshBoosterUseCase(BoosterSegment.BoosterUseCase useCase);

    /**
     * In BoosterSegment, CleanBoosterUseCase only starts once this has returned true, and the
     * clean worker thread resets the clicked state when it finishes.
     */
    boolean CleanBoosterUseCaseClicked(BoosterSegment.BoosterUseCase useCase);

    boolean CleanBoosterUseCase(BoosterSegment.BoosterUseCase useCase, boolean deleteAll, String prefix);

    boolean CleanBoosterUseCaseItem(BoosterSegment.BoosterUseCase useCase, ParcelableObject item);

    boolean CleanAllBoosterUseCaseItems(BoosterSegment.CleanFinishedValues cfv);

    boolean SortBoosterUseCase(BoosterSegment.BoosterUseCase useCase);

    void ClearBooster();

    /**
     * Unlike ClearBooster, this keeps the manager and only stops its threads, so the use case must
     * be initiated again before use.
     */
    void ClearBoosterUseCase(BoosterSegment.BoosterUseCase useCase);

    void StartCleanDataThread(BoosterSegment.BoosterUseCase useCase, boolean deleteAll, String prefix);

}
