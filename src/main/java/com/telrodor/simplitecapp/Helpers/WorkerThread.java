/*
 * Runs a subclass's RunWorkerThread body on a fresh low-priority thread each time it is started,
 * and passes results to an optional GlobalCallbackHelper. Stopping works through a volatile flag
 * that the body must poll via GetIsStopped. Both start and stop first wait for any previous thread
 * to die.
 */
package com.telrodor.simplitecapp.Helpers;

import com.telrodor.simplitecapp.EventHandling.GlobalCallbackHelper;

public class WorkerThread implements IWorkerThread
{

    private GlobalCallbackHelper _callbackHelper = null;
    private CustomWorkerThread _customWorkerThread = null;
    private Runnable _workerThreadRunnable = null;

    /**
     * Both flags start true, so an object that was never started reads as stopped and finished.
     */
    private volatile boolean _isStopped = true;
    private volatile boolean _isFinished = true;

    private int _threadType = -1;

    public WorkerThread(int threadType)
    {
        _threadType = threadType;

        _workerThreadRunnable = new Runnable()
        {
            public void run()
            {
                RunWorkerThread();
                // Set only after the body returns normally; an exception from the body leaves it
                // false.
                _isFinished = true;
            }
        };
    }

    public boolean StartThread(GlobalCallbackHelper callbackHelper)
    {
        _callbackHelper = callbackHelper;
        return StartThread();
    }

    public void StopThread()
    {
        if (_customWorkerThread != null)
        {
            WaitForThread();
        }
    }

    @Override
    public void RunWorkerThread()
    {

    }

    public boolean GetIsStopped()
    {
        return _isStopped;
    }

    public boolean GetIsFinished()
    {
        return _isFinished;
    }

    protected int GetThreadType()
    {
        return _threadType;
    }

    protected void SendCallback(String callbackId, Object callbackValue)
    {
        if (_callbackHelper != null)
        {
            _callbackHelper.SendCallback(callbackId, callbackValue);
        }
    }

    private boolean StartThread()
    {
        // True when a previous run was still alive and had to be waited for.
        boolean wasRunning = false;
        if (_customWorkerThread != null)
        {
            wasRunning = WaitForThread();
        }

        _customWorkerThread = new CustomWorkerThread(_workerThreadRunnable);
        _isStopped = false;
        _isFinished = false;
        _customWorkerThread.setPriority(Thread.MIN_PRIORITY);
        _customWorkerThread.start();

        return wasRunning;
    }

    private boolean WaitForThread()
    {
        boolean wasRunning = false;
        _isStopped = true;
        int waitTime = 50;
        int currentTime = 0;
        int maxWaitTime = 250;

        // Polls every 50 ms, and once 250 ms have passed calls InterruptThread on each further
        // poll. The loop continues until the thread has died, and the exception thrown below is
        // caught right here and only printed.
        while (_customWorkerThread.isAlive())
        {
            wasRunning = true;
            try
            {
                Thread.sleep(waitTime);
                currentTime += waitTime;

                if (currentTime >= maxWaitTime)
                {
                    _customWorkerThread.InterruptThread();
                    if (_customWorkerThread.IsThreadInterrupted())
                    {
                        throw new InterruptedException();
                    }
                }

            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        return wasRunning;
    }


}
