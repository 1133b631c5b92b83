/*
 * Runs upload jobs on a fixed-size thread pool. execute gives the contract its view and position
 * and calls upload on a worker thread; any exception goes to view.onFailure2 with that position.
 * shutdown stops the pool with shutdownNow and ignores errors.
 */
package com.velnorel.lemon.executor;

import com.velnorel.lemon.presenter.UploadContract;
import com.velnorel.lemon.presenter.UploadView;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    /**
     * One thread per available processor; with 8 cores, up to 8 uploads run at once and the rest
     * wait in the queue.
     */
    private ExecutorService pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    private WeakReference<ExecutorService> poolRef = new WeakReference<>(pool);
    private TaskExecutor instance;

    private ExecutorService getExecutor() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return poolRef.get();
    }

    public void shutdown() {
        try {
            // shutdownNow interrupts running uploads and discards queued ones; any exception is
            // swallowed.
            getExecutor().shutdownNow();
        } catch (Exception e) {}
    }

    public void execute(final UploadContract contract, final UploadView view, final int position) {
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    contract.setView(view);
                    contract.setPosition(position);
                    contract.upload();
                } catch (Exception e) {
                    // Reported on the worker thread with a null first argument and the exception's
                    // message.
                    view.onFailure2(null, e.getMessage(), position);
                }
            }
        });
    }

}
