/*
 * Supplies the RxJava I/O scheduler and the Android main-thread scheduler that the applySchedulers
 * extensions attach to streams.
 */
package net.mivavex.funnywallpapers.util

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SchedulerProvider {

    fun getIoScheduler(): Scheduler = Schedulers.io()

    fun getMainThreadScheduler(): Scheduler = AndroidSchedulers.mainThread()
}
