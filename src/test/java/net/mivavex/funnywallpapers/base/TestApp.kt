package net.mivavex.funnywallpapers.base

import org.koin.core.context.stopKoin
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/**
 * Robolectric runs this App in place of App (by its name) and keeps library statics between
 * tests, so each test ends by stopping Koin and Parse, as a process end would.
 */
class TestApp : App(), TestLifecycleApplication {

    override fun beforeTest(method: Method?) {}

    override fun prepareTest(test: Any?) {}

    override fun afterTest(method: Method?) {
        stopKoin()
        fun call(type: String, name: String, on: Any? = null) =
            Class.forName("com.parse.$type").getDeclaredMethod(name).apply { isAccessible = true }.invoke(on)
        call("ParseCorePlugins", "reset", call("ParseCorePlugins", "getInstance"))
        call("ParsePlugins", "reset")
    }
}
