/*
 * Base fragment that inflates the layout named by the subclass's getLayoutId and disposes RxJava
 * jobs registered through addJob when the fragment is destroyed. It injects a SchedulerProvider
 * through Koin and exposes the host activity as a BaseActivity.
 */
package net.mivavex.funnywallpapers.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import net.mivavex.funnywallpapers.util.SchedulerProvider
import org.koin.android.ext.android.inject

abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int

    // region props
    private val disposables = CompositeDisposable()
    protected val schedulerProvider by inject<SchedulerProvider>()
    /**
     * Evaluated on first use, so the fragment must be attached by then; a host that is not a
     * BaseActivity throws ClassCastException.
     */
    protected val baseActivity by lazy { activity as BaseActivity }
    // endregion

    // region Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroy() {
        // Cleared in onDestroy rather than onDestroyView, so jobs survive the view being destroyed
        // and recreated.
        disposables.clear()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    // endregion

    // region util
    fun addJob(job: () -> Disposable) {
        disposables.add(job())
    }
    // endregion
}
