/* Stand-in for xUtils3's Callback: the callback types this app implements (see org.xutils.x). */
package org.xutils.common;

/**
 * Only two of the member types of xUtils3's Callback, which also has others such as Cancelable.
 */
public interface Callback {

    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    class CancelledException extends RuntimeException {
    }
}
