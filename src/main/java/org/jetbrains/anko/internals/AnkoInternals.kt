/*
 * Builds explicit intents for a target class, copies key–value pairs into their extras, and starts
 * activities with them. createIntent makes the Intent and calls fillIntentArguments only when
 * there are pairs. internalStartActivity is createIntent followed by Context.startActivity.
 * fillIntentArguments matches each value's runtime type to a putExtra overload. It throws
 * AnkoException for any type it has no overload for, so a bad pair fails before any activity
 * starts.
 */
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import org.jetbrains.anko.AnkoException

object AnkoInternals {

    @JvmStatic
    fun <T> createIntent(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(ctx, clazz)
        // Skipping an empty array leaves the intent with no extras bundle at all, rather than an
        // empty one.
        if(params.isNotEmpty()) {
            intent.fillIntentArguments(params)
        }
        return intent
    }

    @JvmStatic
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        // No intent flags are added, so the caller's context decides how the new activity joins a
        // task.
        ctx.startActivity(createIntent(ctx, activity, params))
    }

    @JvmStatic
    private fun Intent.fillIntentArguments(pairs: Array<out Pair<String, Any?>>) {
        // Pairs are applied in order, so a later pair with the same key overwrites an earlier one.
        for ((k, v) in pairs) {
            // Branches are tried in order, so a value that is both Serializable and Parcelable is
            // stored as Serializable. Unsupported types throw AnkoException naming the key.
            when (v) {
                // A null value is stored as a null Serializable, so the key is still present in
                // the extras.
                null -> putExtra(k, null as Serializable?)
                is Int -> putExtra(k, v)
                is Long -> putExtra(k, v)
                is CharSequence -> putExtra(k, v)
                is String -> putExtra(k, v)
                is Float -> putExtra(k, v)
                is Double -> putExtra(k, v)
                is Char -> putExtra(k, v)
                is Short -> putExtra(k, v)
                is Boolean -> putExtra(k, v)
                is Serializable -> putExtra(k, v)
                is Bundle -> putExtra(k, v)
                is Parcelable -> putExtra(k, v)
                is Array<*> -> when {
                    // The array's declared element type decides the branch, so an Array<Any>
                    // holding strings is rejected.
                    v.isArrayOf<CharSequence>() -> putExtra(k, v)
                    v.isArrayOf<String>() -> putExtra(k, v)
                    // An array whose element type is a Parcelable subtype, such as Array<Bundle>,
                    // also takes this branch.
                    v.isArrayOf<Parcelable>() -> putExtra(k, v)
                    else -> throw AnkoException("Intent extra $k has wrong type ${v.javaClass.name}")
                }
                is IntArray -> putExtra(k, v)
                is LongArray -> putExtra(k, v)
                is FloatArray -> putExtra(k, v)
                is DoubleArray -> putExtra(k, v)
                is CharArray -> putExtra(k, v)
                is ShortArray -> putExtra(k, v)
                is BooleanArray -> putExtra(k, v)
                else -> throw AnkoException("Intent extra $k has wrong type ${v.javaClass.name}")
            }
        }
    }
}
