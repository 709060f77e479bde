/*
 * Gives presenters a shared way to run requests: a subclass overrides startRequestByCode to
 * subscribe a request, registers the Subscription with HttpRequestManager under its code, and
 * passes ResponseObserver and errorHandler so results reach handleResponse and handleError.
 * cancelByTag cancels by that same code, and only while canCancel is true.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.http.request.HttpRequestManager;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.BaseView;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Base of the presenters: starts requests by code, keeps their subscriptions by code and hands
 * answers to handleResponse, failures to handleError.
 */
public class BasePresenter {

    /**
     * The view this presenter drives; subclasses keep their own typed reference beside it.
     */
    public BaseView baseView;
    /**
     * Codes of the requests a subclass may start; the base never fills it, so a subclass
     * constructor has to.
     */
    public int[] requestCodes;
    /** Whether finishRequest may cancel the running requests. */
    public boolean canCancel = true;

    /**
     * Shared failure callback: it drops the Throwable and calls handleError, so subclasses never
     * see the cause.
     */
    public Action1<Throwable> errorHandler = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            handleError();
        }
    };

    public BasePresenter(BaseView view) {
        baseView = view;
    }

    public class ResponseObserver implements Action1<Response> {
        @Override
        public void call(Response response) {
            handleResponse(response);
        }
    }

    /**
     * These four hooks do nothing here; a subclass overrides the ones it needs.
     */
    public void startRequestByCode(int requestCode) {
    }

    public void handleResponse(Response response) {
    }

    public void handleError() {
    }

    public void finishRequest() {
    }

    public void addSubscription(int requestCode, Subscription subscription) {
        HttpRequestManager.getInstance().add(requestCode, subscription);
    }

    /**
     * While canCancel is false, no cancel call reaches HttpRequestManager and the request keeps
     * running.
     */
    public void cancelByTag(int requestCode) {
        if (canCancel) {
            HttpRequestManager.getInstance().cancel(requestCode);
        }
    }
}
