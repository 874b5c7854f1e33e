package app.ads.bridge;

/**
 * Generic one-method callback that delivers a single result of type T.
 */
public  interface DataCallback<T> {
        void onResult(T data);
}
