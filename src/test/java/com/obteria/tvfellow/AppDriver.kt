package com.obteria.tvfellow

import android.app.Activity
import android.content.Intent
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.obteria.com.vanek_core.await
import com.obteria.com.vanek_core.idleMain
import com.obteria.com.vanek_core.model.channel.ChannelData
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.Localization
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obteria.tvfellow.launch.LaunchActivity
import com.obteria.tvfellow.player.PlayerProgramEntryView
import eu.davidea.flexibleadapter.FlexibleAdapter
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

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
        renewComposeFrames()
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        controllers.add(Robolectric.buildActivity(LaunchActivity::class.java).setup())
        return activity
    }

    /**
     * Compose's main-thread dispatcher is made once per JVM and keeps the Choreographer of the first
     * test, while Robolectric gives each test a new one and drops the old one's pending frames
     * (robolectric/robolectric#9043): Compose could then stop recomposing halfway through a test.
     * The dispatcher gets this test's Choreographer and asks for a frame again.
     */
    private fun renewComposeFrames() {
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        val choreographer = Choreographer.getInstance()
        ReflectionHelpers.setField(dispatcher, "choreographer", choreographer)
        ReflectionHelpers.setField(dispatcher.frameClock, "choreographer", choreographer)
        ReflectionHelpers.setField(dispatcher, "scheduledTrampolineDispatch", false)
        ReflectionHelpers.setField(dispatcher, "scheduledFrameDispatch", false)
        dispatcher.dispatch(EmptyCoroutineContext, Runnable {})
    }

    /** Follows the app until an activity of the given type is in front. */
    fun <T : Activity> awaitScreen(type: Class<T>, timeoutMillis: Long = 20_000): T {
        await(timeoutMillis, { "${activity.javaClass.simpleName}: ${texts()}" }) { follow(); type.isInstance(activity) }
        @Suppress("UNCHECKED_CAST")
        return activity as T
    }

    /**
     * Starts the activity the front one asked for, which stops the front one; a finished one is
     * destroyed, hands its result back and the one behind it starts again, as on Android.
     */
    private fun follow() {
        val front = controllers.last()
        shadowOf(front.get()).nextStartedActivityForResult?.let { started ->
            val intent = started.intent
            if (intent.component == null) return // a system screen (the permission request)
            val next = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            front.pause()
            controllers.add(Robolectric.buildActivity(next, intent).setup())
            front.stop()
            if (started.requestCode >= 0) requests[controllers.last()] = intent
            return
        }
        if (front.get().isFinishing && controllers.size > 1) {
            val result = shadowOf(front.get())
            front.pause()
            controllers.removeAt(controllers.lastIndex)
            val back = controllers.last()
            if (!back.get().isFinishing) back.restart()
            requests.remove(front)?.let { shadowOf(activity).receiveResult(it, result.resultCode, result.resultIntent) }
            if (!back.get().isFinishing) back.resume()
            front.stop().destroy()
        }
    }

    private val requests = mutableMapOf<ActivityController<out Activity>, Intent>()

    /** Every text the front activity shows: its views, its Compose content and its dialogs. */
    fun texts(): List<String> {
        return roots().flatMap { viewTexts(it) } + composeNodes().flatMap { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
        }
    }

    /** The views of the front activity and its dialogs. */
    private fun roots(): List<View> {
        val views = mutableListOf<View>(activity.window.decorView)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { views.add(it) }
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.forEach { f ->
            (f as? androidx.fragment.app.DialogFragment)?.dialog?.window?.decorView?.let { views.add(it) }
        }
        return views
    }

    private fun find(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** Taps the view that shows text (on the screen or a dialog), once it shows. */
    fun tapView(text: String) {
        await(state = { texts() }) { roots().any { find(it, text) != null } }
        roots().firstNotNullOf { find(it, text) }.performClick()
        idleMain()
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

    /** Taps the main screen's navigation item with the section's title; its screen, once it shows. */
    fun <F : Fragment> section(main: MainActivity, title: Label, type: Class<F>): F {
        val navigation = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        navigation.selectedItemId = (0 until navigation.menu.size()).map { navigation.menu.getItem(it) }
            .first { it.title == Localization.get(title) }.itemId
        await { type.isInstance(main.supportFragmentManager.findFragmentById(R.id.main_container)) }
        return type.cast(main.supportFragmentManager.findFragmentById(R.id.main_container))!!
    }

    /** Taps the row of the item that matches, once the list has it. */
    fun tapRow(list: RecyclerView, matches: (Any?) -> Boolean) {
        val adapter = list.adapter as FlexibleAdapter<*>
        await(state = { texts() }) { adapter.currentItems.any(matches) }
        val position = adapter.currentItems.indexOfFirst(matches)
        list.scrollToPosition(position)
        // A list inside Compose (the player's drawer) gets its rows once Compose lays it out.
        await { layOut(list); list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idleMain()
    }

    /** Taps the row of the channel that matches in a list of what runs now (the TV section, the player's drawer). */
    fun tapChannelRow(list: Fragment, matches: (ChannelData) -> Boolean) =
        tapRow(list.requireView().findViewById(R.id.programListRecyclerView)) { (it as PlayerProgramEntryView).channel?.let(matches) == true }

    /** Asks the Compose host around the view for a layout pass, as the next frame would: it measures and lays out what changed. */
    fun layOut(view: View) {
        generateSequence(view.parent) { it.parent }.filterIsInstance<ComposeView>().firstOrNull()?.getChildAt(0)?.requestLayout()
        idleMain()
    }

    /** Taps the Compose control whose icon has the description. */
    fun clickIcon(description: String) {
        val icon = awaitNode { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true }
        val button = generateSequence(icon) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
        button.config[SemanticsActions.OnClick].action!!.invoke()
        idleMain()
    }

    fun clickIcon(label: Label) = clickIcon(Localization.get(label))
}
