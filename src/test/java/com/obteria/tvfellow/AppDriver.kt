package com.obteria.tvfellow

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.FragmentActivity
import androidx.startup.InitializationProvider
import com.obteria.com.vanek_core.await
import com.obteria.com.vanek_core.idleMain
import com.obteria.tvfellow.launch.LaunchActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * Runs the app as Android and a user would under Robolectric: starts the launcher activity,
 * follows the activities the app starts (handing results back), and reads and taps what the
 * screen shows, Views and Compose alike.
 */
class AppDriver {
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    /** The activity in front. */
    val activity: Activity get() = controllers.last().get()

    fun launch(): Activity {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        controllers.add(Robolectric.buildActivity(LaunchActivity::class.java).setup())
        return activity
    }

    /** Follows the app until an activity of the given type is in front. */
    fun <T : Activity> awaitScreen(type: Class<T>, timeoutMillis: Long = 20_000): T {
        await(timeoutMillis, { "${activity.javaClass.simpleName}: ${texts()}" }) { follow(); type.isInstance(activity) }
        @Suppress("UNCHECKED_CAST")
        return activity as T
    }

    /** Starts the activity the front one asked for; a finished one is destroyed and hands its result back. */
    private fun follow() {
        val front = controllers.last()
        shadowOf(front.get()).nextStartedActivityForResult?.let { started ->
            val intent = started.intent
            if (intent.component == null) return // a system screen (the permission request)
            val next = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            controllers.add(Robolectric.buildActivity(next, intent).setup())
            if (started.requestCode >= 0) requests[controllers.last()] = intent
            return
        }
        if (front.get().isFinishing && controllers.size > 1) {
            val result = shadowOf(front.get())
            front.pause().stop().destroy()
            controllers.removeAt(controllers.lastIndex)
            requests.remove(front)?.let { shadowOf(activity).receiveResult(it, result.resultCode, result.resultIntent) }
        }
    }

    private val requests = mutableMapOf<ActivityController<out Activity>, Intent>()

    /** Every text the front activity shows: its views, its Compose content and its dialogs. */
    fun texts(): List<String> {
        val views = mutableListOf<View>(activity.window.decorView)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { views.add(it) }
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.forEach { f ->
            (f as? androidx.fragment.app.DialogFragment)?.dialog?.window?.decorView?.let { views.add(it) }
        }
        return views.flatMap { viewTexts(it) } + composeNodes().flatMap { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
        }
    }

    private fun viewTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { viewTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun composeNodes(): List<SemanticsNode> = composeViews(activity.window.decorView).flatMap { composeView ->
        (composeView.getChildAt(0) as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false).orEmpty()
    }

    private fun composeViews(view: View): List<ComposeView> = when (view) {
        is ComposeView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Types value into the index-th text field of the Compose content. */
    fun enterText(index: Int, value: String) {
        val field = composeNodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }[index]
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idleMain()
    }

    /** Taps the Compose node that shows text (or contains it), once it shows. */
    fun click(text: String) {
        val node = awaitNode { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null &&
                (node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } ||
                    node.children.any { child -> child.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } })
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idleMain()
    }

    /** The first Compose node that matches, once one shows. */
    fun awaitNode(matches: (SemanticsNode) -> Boolean): SemanticsNode {
        var node: SemanticsNode? = null
        await(state = { texts() }) { node = composeNodes().firstOrNull(matches); node != null }
        return node!!
    }
}
