package com.teldalia.kt.network;

import android.os.AsyncTask;

/**
 * Runs one KtAction's HTTP request off the main thread and reports the outcome to the handler on
 * the main thread. After cancel(true) or setCancel(true) nothing is reported.
 */
public class NetTask extends AsyncTask<Void, Void, Integer> {

    /** The outcome of a request; req/error is the code of the failure. */
    public interface IHttpHandler {
        void NoticeSuccess(KtAction action);

        void NoticeError(KtAction action, int req);

        void NoticeHttpError(KtAction action, int req);

        void NoticeUpDateSuccess(KtAction action);
    }

    private final KtAction action;
    private final IHttpHandler handler;
    private volatile boolean isCancel;

    public NetTask(KtAction action, IHttpHandler handler) {
        this.action = action;
        this.handler = handler;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return action.request();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (isCancel || isCancelled() || handler == null) {
            return;
        }
        switch (result) {
            case KtAction.RESULT_OK:
                handler.NoticeSuccess(action);
                break;
            case KtAction.RESULT_UPDATE:
                handler.NoticeUpDateSuccess(action);
                break;
            case KtAction.RESULT_HTTP_ERROR:
                handler.NoticeHttpError(action, action.getKtMessage().getResCode());
                break;
            default:
                handler.NoticeError(action, action.getKtMessage().getResCode());
                break;
        }
    }
}
