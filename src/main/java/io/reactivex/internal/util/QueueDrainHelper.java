package io.reactivex.internal.util;

import io.reactivex.disposables.b;
import io.reactivex.internal.a.f;
import io.reactivex.internal.a.g;
import io.reactivex.internal.queue.SpscArrayQueue;
import io.reactivex.internal.queue.SpscLinkedArrayQueue;
import io.reactivex.r;

public final class QueueDrainHelper {
    /**
     * The loop exits on a terminal signal, or when qd.a(-missed) returns 0. missed starts at 1 for
     * this call.
     */
    public static <T, U> void a(f<T> queue, r<? super U> observer, boolean delayError, b disposable, h<T, U> qd) {
        int missed = 1;
        while (!checkTerminated(qd.b(), queue.b(), observer, delayError, queue, disposable, qd)) {
            while (true) {
                boolean d = qd.b();
                T v = queue.e_();
                boolean empty = v == null;
                if (checkTerminated(d, empty, observer, delayError, queue, disposable, qd)) {
                    return;
                }
                if (empty) {
                    // A nonzero result restarts the outer loop, which checks termination again
                    // before polling.
                    missed = qd.a(-missed);
                    if (missed == 0) {
                        return;
                    }
                    break;
                }
                qd.a(observer, v);
            }
        }
    }

    /**
     * Returns true only after a terminal path has run, and then the caller must stop draining.
     * With delayError the error or completion waits until the queue is empty. Without it, an error
     * clears the queue and is sent at once, dropping any queued items.
     */
    public static <T, U> boolean checkTerminated(boolean d, boolean empty, r<?> observer, boolean delayError, g<?> queue, b disposable, h<T, U> qd) {
        if (qd.a()) {
            queue.c();
            disposable.dispose();
            return true;
        } else if (d) {
            if (delayError) {
                if (empty) {
                    if (disposable != null) {
                        disposable.dispose();
                    }
                    Throwable ex = qd.e();
                    if (ex != null) {
                        observer.onError(ex);
                    } else {
                        observer.onComplete();
                    }
                    return true;
                }
            } else {
                Throwable ex2 = qd.e();
                if (ex2 != null) {
                    queue.c();
                    if (disposable != null) {
                        disposable.dispose();
                    }
                    observer.onError(ex2);
                    return true;
                } else if (empty) {
                    if (disposable != null) {
                        disposable.dispose();
                    }
                    observer.onComplete();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For example, -16 gives an SpscLinkedArrayQueue built with 16, and 16 gives an SpscArrayQueue
     * of 16.
     */
    public static <T> g<T> createQueue(int capacity) {
        // A negative capacity selects the unbounded linked queue.
        if (capacity < 0) {
            return new SpscLinkedArrayQueue<>(-capacity);
        }
        return new SpscArrayQueue<>(capacity);
    }
}
