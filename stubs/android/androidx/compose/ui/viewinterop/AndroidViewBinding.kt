// Stand-in for androidx.compose.ui:ui-viewbinding (not served by the registry here): hosts a
// layout's binding in Compose. Bound to the data-binding stand-in's ViewDataBinding, which has no
// ViewBinding interface.
package androidx.compose.ui.viewinterop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView

/**
 * Inflates the binding through factory with the context's inflater (so a FragmentContainerView
 * of the layout adds its fragment) and runs update on it after each recomposition that reads new
 * state. When it leaves the composition, the fragments of the layout's FragmentContainerViews are
 * removed, so the layout can be inflated again later without a second fragment for the same id.
 */
@Composable
fun <T : ViewDataBinding> AndroidViewBinding(
    factory: (inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) -> T,
    modifier: Modifier = Modifier,
    update: T.() -> Unit = {}
) {
    AndroidView(
        factory = { context ->
            factory(LayoutInflater.from(context), FrameLayout(context), false).root
        },
        modifier = modifier,
        onRelease = { removeFragments(it) },
        // The root carries its binding, so bind hands back the inflated one.
        update = { DataBindingUtil.bind<T>(it)!!.update() }
    )
}

private fun removeFragments(view: View) {
    if (view is FragmentContainerView) {
        val fragment = view.getFragment<Fragment?>() ?: return
        val manager = fragment.parentFragmentManager
        if (!manager.isDestroyed) manager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
    } else if (view is ViewGroup) {
        for (i in 0 until view.childCount) removeFragments(view.getChildAt(i))
    }
}
