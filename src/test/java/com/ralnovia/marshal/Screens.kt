package com.ralnovia.marshal

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.MarshalApiStub

/** Starts the API stand-in on a free port and points the app at it. */
fun startStub(): MarshalApiStub {
    val stub = MarshalApiStub.start()
    System.setProperty("marshal.api.base", stub.baseUrl())
    return stub
}

/** Runs the main looper, where the app's network replies arrive, until the condition holds. */
fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return true
        if (System.currentTimeMillis() > end) return false
        Thread.sleep(20)
    }
}

/** Starts the activity that the given one started last, as the system would. */
fun <T : Activity> openNext(from: Activity, type: Class<T>): T {
    val intent = shadowOf(from).nextStartedActivity
    check(intent.component!!.className == type.name) { "Opened ${intent.component!!.className}, not ${type.name}" }
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The texts a person sees on the screen. */
fun visibleTexts(activity: Activity): List<String> {
    val texts = ArrayList<String>()
    fun walk(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(activity.window.decorView)
    return texts
}
