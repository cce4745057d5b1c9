/*
 * Base activity that ties RxJava subscriptions to the activity's lifetime: each one registered
 * through addJob is disposed in onDestroy. It also injects a SchedulerProvider through Koin, wires
 * the toolbar's navigation button to back navigation and starts Crashlytics whenever a layout is
 * set.
 */
package net.mivavex.funnywallpapers.base

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import com.crashlytics.android.Crashlytics
import io.fabric.sdk.android.Fabric
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import net.mivavex.funnywallpapers.util.SchedulerProvider
import org.koin.android.ext.android.inject

open class BaseActivity : AppCompatActivity() {

    // region props
    private val disposables = CompositeDisposable()
    val schedulerProvider by inject<SchedulerProvider>()
    val baseActivity by lazy { this }
    // endregion

    // region lifecycle
    override fun onDestroy() {
        // clear() disposes every added job but leaves the container usable, unlike dispose().
        disposables.clear()
        super.onDestroy()
    }

    fun isLaunchedFromHistory(): Boolean {
        // True only when the launching intent carries the flag the system sets for a relaunch from
        // the recent-apps list.
        return intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0
    }

    // endregion
    // region methods
    protected fun setupToolbar(toolbar: Toolbar?) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar?.setNavigationOnClickListener { _ ->
            try {
                onBackPressed()
            } catch (e: Exception) {
            }
        }
    }
    // endregion

    // region util
    fun addJob(job: () -> Disposable) {
        // The lambda runs at once, and its Disposable is held until onDestroy.
        disposables.add(job())
    }

    override fun setContentView(layoutResId: Int) {
        // Runs on every setContentView(Int) call, before the layout is inflated.
        Fabric.with(this, Crashlytics())
        super.setContentView(layoutResId)
    }

    // endregion
}
