/*
 * Base view model that keeps a growing list of T items and republishes it through LiveData after
 * each addition. RxJava jobs registered through addJob are disposed when the view model is
 * cleared. Subclasses get a loading flag plus direct access to the raw list and the mutable
 * LiveData.
 */
package net.mivavex.funnywallpapers.base

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseViewModel<T>: ViewModel() {

    private var loading: Boolean = false
    private val items = ArrayList<T>()
    private val itemsLiveData = MutableLiveData<ArrayList<T>>()
    private val disposables = CompositeDisposable()

    protected fun setLoading(value: Boolean){
        this.loading = value
    }

    protected fun isLoading(): Boolean{
        return loading
    }

    protected fun getItems() = this.items

    protected fun getMutableItems() = itemsLiveData

    fun addJob(job: () -> Disposable) {
        disposables.add(job())
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    fun addItem(o: T) {
        items.add(o)
        // The same list instance is posted each time, so observers get every item accumulated so
        // far; posts made close together may arrive as one.
        itemsLiveData.postValue(items)
    }

    fun getItemsLiveData(): LiveData<ArrayList<T>> = itemsLiveData

    fun addItems(newItems: List<T>) {
        items.addAll(newItems)
        itemsLiveData.postValue(items)
    }
}
