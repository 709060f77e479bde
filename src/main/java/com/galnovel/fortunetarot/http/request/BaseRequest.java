package com.galnovel.fortunetarot.http.request;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Base of the request wrappers: the call runs on the io scheduler and answers on the main thread.
 */
public class BaseRequest {

    public <T> Observable<T> observe(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
