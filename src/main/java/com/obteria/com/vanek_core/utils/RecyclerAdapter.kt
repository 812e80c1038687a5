/*
 * Extends FlexibleAdapter with six optional callback slots for D-pad keys, item focus, list focus
 * loss, item clicks, item appearance and view detach, plus a view holder that attaches key and
 * focus handlers to each item. Listeners enter through addListener, which sorts one object into
 * every slot whose interface it implements. The holder reads those slots in two ways. Its focus
 * handler is installed only if a focus or list-focus-lost listener is already set when the holder
 * is built. Key handling reads the slots on every key event.
 */
package com.obteria.com.vanek_core.utils

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * T is bounded by IFlexible so any FlexibleAdapter item type works; both constructors pass the
 * item list straight to FlexibleAdapter.
 */
open class RecyclerAdapter<T : IFlexible<*>> : FlexibleAdapter<T> {
    private val TAG = javaClass.getSimpleName()

    // region key listener
    var keyListener: OnKeyListener? = null
    @FunctionalInterface
    interface OnKeyListener {
        fun onKeyPressed(position: Int, view: View?, keyCode: Int, event: KeyEvent?): Boolean
    }
    // endregion

    // region focus listener
    var focusChangeListener: OnFocusChangeListener? = null
    @FunctionalInterface
    interface OnFocusChangeListener {
        fun onFocusChangeListener(position: Int)
    }
    // endregion

    // region OnItemViewDidAppear listener
    var itemViewDidAppearListener: OnItemViewDidAppearListener? = null
    @FunctionalInterface
    interface OnItemViewDidAppearListener {
        fun onItemViewDidAppear(position: Int)
    }
    // endregion

    // region OnItemViewClick listener
    var itemViewClickListener: OnItemViewClickListener? = null
    @FunctionalInterface
    interface OnItemViewClickListener {
        fun onItemViewClickListener(itemView: View?, item: Any?, position: Int)
    }
    // endregion

    // region OnListFocusLost listener
    var listFocusLostListener: OnListFocusLostListener? = null
    @FunctionalInterface
    interface OnListFocusLostListener {
        fun onListFocusLost()
    }
    // endregion

    // region OnViewDetachedFromWindow listener
    var onViewDetachedFromWindowListener: OnViewDetachedFromWindowListener? = null
    @FunctionalInterface
    interface OnViewDetachedFromWindowListener {
        fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder)
    }
    // endregion

    constructor(items: List<T>?) : super(items)
    constructor(items: List<T>?, listeners: Any?) : super(items, listeners, true)

    /**
     * The base adapter handles detach first, and only then is the optional listener told, with the
     * same holder.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        onViewDetachedFromWindowListener?.onViewDetachedFromWindow(holder = holder)
    }

    /**
     * The base adapter registers the object first. Then each slot whose interface the object
     * implements is set, so one object can fill several slots, and it replaces whatever object
     * that slot held before.
     */
    override fun addListener(listener: Any?): FlexibleAdapter<T> {
        super.addListener(listener)
        if (listener is OnKeyListener) {
            keyListener = listener
        }
        if (listener is OnFocusChangeListener) {
            focusChangeListener = listener
        }
        if (listener is OnItemViewDidAppearListener) {
            itemViewDidAppearListener = listener
        }
        if (listener is OnItemViewClickListener) {
            itemViewClickListener = listener
        }
        if (listener is OnListFocusLostListener) {
            listFocusLostListener = listener
        }
        if (listener is OnViewDetachedFromWindowListener) {
            onViewDetachedFromWindowListener = listener
        }
        return this
    }

    /**
     * Slots are cleared by interface type, not by identity: passing any object that implements
     * OnKeyListener clears the stored key listener, even if a different instance was registered.
     */
    override fun removeListener(listener: Any?): FlexibleAdapter<T> {
        super.removeListener(listener)
        if (listener is OnKeyListener) {
            keyListener = null
        }
        if (listener is OnFocusChangeListener) {
            focusChangeListener = null
        }
        if (listener is OnItemViewDidAppearListener) {
            itemViewDidAppearListener = null
        }
        if (listener is OnItemViewClickListener) {
            itemViewClickListener = null
        }
        if (listener is OnListFocusLostListener) {
            listFocusLostListener = null
        }
        if (listener is OnViewDetachedFromWindowListener) {
            onViewDetachedFromWindowListener = null
        }
        return this
    }

    /**
     * Extended FlexibleAdapter.FlexibleViewHolder, provides some useful properties and some common view related functions.
     * Adds the onFocusChange handling with ability to change the background through [focusBackgroundManager].
     *
     * @param view the inflated view
     * @param adapter the extended FlexibleAdapter
     * @param stickyHeader true to use as new sticky header layout
     *
     * @see FlexibleViewHolder
     */
    open class ExtendedFlexibleViewHolder @JvmOverloads constructor(
        view: View?,
        adapter: RecyclerAdapter<*>,
        stickyHeader: Boolean = false
    ) : FlexibleViewHolder(view, adapter, stickyHeader) {
        private val TAG = javaClass.getSimpleName()
        interface FocusBackgroundManager {
            fun setBackground()
            fun setFocusedBackground()
        }

        /**
         * One key listener per holder; as an inner class it reads this holder's adapter and
         * current position on every key event.
         */
        val keyListenerImpl = KeyListenerImplementation()
        protected var focusableView:View? = null
        protected var adapter: RecyclerAdapter<*>? = adapter
        /**
         * Called from the focus handler below: setFocusedBackground on gaining focus at a valid
         * position, setBackground in every other case.
         */
        var focusBackgroundManager: FocusBackgroundManager? = null
        init {
            // Find the view to hold the OnKeyListener: the item view itself or its first focusable child
            val isFocusable = view?.isFocusable ?: false
            // Only direct children are searched, and the first focusable child wins; if none is
            // focusable, no key or focus handler is attached at all.
            if (!isFocusable) {
                val vg = view as ViewGroup
                for (i in 0 until vg.childCount) {
                    val v = vg.getChildAt(i)
                    // Is this a focus receiving view?
                    if (v.isFocusable) {
                        focusableView = v
                        break
                    }
                }
            } else {
                focusableView = view
            }
            focusableView?.setOnKeyListener(keyListenerImpl)

            // Checked once, at construction: if both listeners are null here, adding them later
            // does not install focus handling on holders that already exist.
            if (adapter?.focusChangeListener != null || adapter?.listFocusLostListener != null) {
                focusableView?.onFocusChangeListener =
                    View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                        if (hasFocus && flexibleAdapterPosition > -1) {
                            focusBackgroundManager?.setFocusedBackground()
                            adapter?.focusChangeListener?.onFocusChangeListener(flexibleAdapterPosition)
                        } else {
                            focusBackgroundManager?.setBackground()
                            // hasFocus() is true when a child or any of its descendants holds
                            // focus, so this scan covers every item view currently attached to the
                            // RecyclerView.
                            var hasAnyChildFocus = false
                            // Check whether any child of the list still has focus
                            if (adapter?.getRecyclerView() != null) {
                                for (i in 0 until adapter?.getRecyclerView()!!.childCount) {
                                    val child =
                                        adapter?.getRecyclerView()!!.getChildAt(i)
                                    if (child.hasFocus()) {
                                        hasAnyChildFocus = true
                                        break
                                    }
                                }
                            }
                            // onListFocusLost fires only when none of the attached item views
                            // still holds focus.
                            if (!hasAnyChildFocus && adapter?.listFocusLostListener != null) {
                                adapter?.listFocusLostListener?.onListFocusLost()
                            }
                        }
                    }
            }
        }

        /**
         * Builds a background that is transparent (color 0) while unfocused and focusColor while
         * focused. The two state sets exclude each other, so their order does not matter.
         */
        protected open fun getStateListDrawable(focusColor: Int): StateListDrawable {
            val states = StateListDrawable()
            // normal color
            states.addState(intArrayOf(-android.R.attr.state_focused), ColorDrawable(0))
            // focussed color
            states.addState(intArrayOf(android.R.attr.state_focused), ColorDrawable(focusColor))
            return states
        }

        /**
         * Runs on every key event of the focusable view. It returns true only when the adapter's
         * key listener consumes the event.
         */
        inner class KeyListenerImplementation : View.OnKeyListener {
            var onKeyDownView:View? = null
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                Timber.e("onKey, keyCode = $keyCode")

                // Let the adapter's key listener consume the event first
                if (adapter!!.keyListener != null && adapter!!.keyListener!!.onKeyPressed(flexibleAdapterPosition, v, keyCode, event)) {
                    return true
                }

                // Listener for OK key click action
                if (adapter!!.itemViewClickListener != null) {
                    // The click fires on key-up only if its key-down came through a view with the same
                    // id. Views without an id all share the same id value, so they also match.
                    if (event?.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        // Remembered so that the matching key-up can check it came through the
                        // same id.
                        onKeyDownView = v
                    } else if (event?.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        if (v?.id == onKeyDownView?.id) {
                            // The click is deferred 100 ms and delivered on the main thread. The
                            // item and position are read when the delay ends, not at key-up, so
                            // they reflect any change made in between.
                            Single.fromCallable {
                                Timber.e("Delay timer, fromCallable")
                            }
                                .subscribeOn(Schedulers.io())
                                .delay(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                .doOnSuccess {
                                    val item = adapter?.getItem(flexibleAdapterPosition)
                                    adapter?.itemViewClickListener?.onItemViewClickListener(v, item, flexibleAdapterPosition)
                                }.subscribe()
                        }
                        // Cleared after every center key-up, matched or not, so each click needs a
                        // fresh key-down.
                        onKeyDownView = null
                    }
                }
                // Returning false lets the view's own key handling run as well, including for the
                // center key that triggered a click.
                return false
            }
        }
    }
}
