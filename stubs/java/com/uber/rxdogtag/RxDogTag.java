// Stand-in for RxDogTag (com.uber.rxdogtag): install() makes errors that reach an observer without an error handler carry the subscribe site.
package com.uber.rxdogtag;

import io.reactivex.CompletableObserver;
import io.reactivex.MaybeObserver;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.observers.LambdaConsumerIntrospection;
import io.reactivex.plugins.RxJavaPlugins;

public final class RxDogTag {
    private RxDogTag() {
    }

    /** Hooks the subscribe of Observable, Single, Maybe and Completable (RxJava 2). */
    public static synchronized void install() {
        // Flowable subscribes are not hooked here, but RxDogTag also tags Flowable subscribers.
        // Exceptions thrown inside onNext, onSuccess or onComplete are passed through untagged,
        // while RxDogTag by default guards those observer callbacks too.
        RxJavaPlugins.setOnObservableSubscribe((source, observer) ->
                lacksErrorHandler(observer) ? new TaggedObserver<>(observer, new Throwable("subscribed here")) : observer);
        RxJavaPlugins.setOnSingleSubscribe((source, observer) ->
                lacksErrorHandler(observer) ? new TaggedSingle<>(observer, new Throwable("subscribed here")) : observer);
        RxJavaPlugins.setOnMaybeSubscribe((source, observer) ->
                lacksErrorHandler(observer) ? new TaggedMaybe<>(observer, new Throwable("subscribed here")) : observer);
        RxJavaPlugins.setOnCompletableSubscribe((source, observer) ->
                lacksErrorHandler(observer) ? new TaggedCompletable(observer, new Throwable("subscribed here")) : observer);
    }

    private static boolean lacksErrorHandler(Object observer) {
        return observer instanceof LambdaConsumerIntrospection
                && !((LambdaConsumerIntrospection) observer).hasCustomOnError();
    }

    /**
     * The error goes on to the global handler as OnErrorNotImplementedException whose trace is the
     * subscribe site; the observer ends as disposed, as it would on its own error path.
     */
    private static void report(Object observer, Throwable site, Throwable error) {
        if (observer instanceof Disposable) ((Disposable) observer).dispose();
        OnErrorNotImplementedException tagged = new OnErrorNotImplementedException(
                "Unhandled error, subscribed at the site in this trace", error);
        StackTraceElement[] trace = site.getStackTrace();
        int first = 0;
        while (first < trace.length - 1 && (trace[first].getClassName().startsWith("com.uber.rxdogtag.")
                || trace[first].getClassName().startsWith("io.reactivex."))) {
            first++;
        }
        tagged.setStackTrace(java.util.Arrays.copyOfRange(trace, first, trace.length));
        RxJavaPlugins.onError(tagged);
    }

    private static final class TaggedObserver<T> implements Observer<T> {
        private final Observer<T> delegate;
        private final Throwable site;

        TaggedObserver(Observer<T> delegate, Throwable site) {
            this.delegate = delegate;
            this.site = site;
        }

        @Override public void onSubscribe(Disposable d) { delegate.onSubscribe(d); }
        @Override public void onNext(T t) { delegate.onNext(t); }
        @Override public void onError(Throwable e) { report(delegate, site, e); }
        @Override public void onComplete() { delegate.onComplete(); }
    }

    private static final class TaggedSingle<T> implements SingleObserver<T> {
        private final SingleObserver<T> delegate;
        private final Throwable site;

        TaggedSingle(SingleObserver<T> delegate, Throwable site) {
            this.delegate = delegate;
            this.site = site;
        }

        @Override public void onSubscribe(Disposable d) { delegate.onSubscribe(d); }
        @Override public void onSuccess(T t) { delegate.onSuccess(t); }
        @Override public void onError(Throwable e) { report(delegate, site, e); }
    }

    private static final class TaggedMaybe<T> implements MaybeObserver<T> {
        private final MaybeObserver<T> delegate;
        private final Throwable site;

        TaggedMaybe(MaybeObserver<T> delegate, Throwable site) {
            this.delegate = delegate;
            this.site = site;
        }

        @Override public void onSubscribe(Disposable d) { delegate.onSubscribe(d); }
        @Override public void onSuccess(T t) { delegate.onSuccess(t); }
        @Override public void onError(Throwable e) { report(delegate, site, e); }
        @Override public void onComplete() { delegate.onComplete(); }
    }

    private static final class TaggedCompletable implements CompletableObserver {
        private final CompletableObserver delegate;
        private final Throwable site;

        TaggedCompletable(CompletableObserver delegate, Throwable site) {
            this.delegate = delegate;
            this.site = site;
        }

        @Override public void onSubscribe(Disposable d) { delegate.onSubscribe(d); }
        @Override public void onError(Throwable e) { report(delegate, site, e); }
        @Override public void onComplete() { delegate.onComplete(); }
    }
}
