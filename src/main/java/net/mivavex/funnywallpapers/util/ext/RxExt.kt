/*
 * Makes Single and PublishSubject streams subscribe on the I/O scheduler and deliver downstream
 * events on the Android main thread, using the given SchedulerProvider.
 */
package net.mivavex.funnywallpapers.util.ext

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import net.mivavex.funnywallpapers.util.SchedulerProvider

fun <T> Single<T>.applySchedulers(schedulerProvider: SchedulerProvider): Single<T> =
    observeOn(schedulerProvider.getMainThreadScheduler()).subscribeOn(schedulerProvider.getIoScheduler())

/**
 * The result is an Observable because the operators do not keep the subject type.
 */
fun <T> PublishSubject<T>.applySchedulers(schedulerProvider: SchedulerProvider): Observable<T> =
    observeOn(schedulerProvider.getMainThreadScheduler()).subscribeOn(schedulerProvider.getIoScheduler())
