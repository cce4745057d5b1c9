// Stand-in for RxTask: turns a bolts Task into an RxJava 2 Single.
package rx.task;

import bolts.Task;
import io.reactivex.Single;
import java.util.concurrent.CancellationException;

public final class RxTask {

    private RxTask() {
    }

    /** Emits the task's result; a faulted task emits its error, a cancelled one a CancellationException. */
    public static <T> Single<T> single(final Task<T> task) {
        return Single.create(emitter -> task.continueWith(t -> {
            if (t.isCancelled()) {
                emitter.onError(new CancellationException("Task cancelled"));
            } else if (t.isFaulted()) {
                emitter.onError(t.getError());
            } else if (t.getResult() == null) {
                emitter.onError(new NullPointerException("Task result is null"));
            } else {
                emitter.onSuccess(t.getResult());
            }
            return null;
        }));
    }
}
