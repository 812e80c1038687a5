/*
 * Supplies a widget for a 1x1 slot whose layout shows nothing, with a view holder that paints both
 * root views transparent. createViewHolder binds the inflated layout and wraps it in ViewHolder.
 * bindViewHolder then passes this widget's own view data, the position and the inherited data
 * subject to ViewHolder.bindData, which delegates to the base holder and keeps the widget.
 */
package com.obteria.tvfellow.programoverview

import android.view.View

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.obteria.com.vanek_core.databinding.WidgetEmpty11Binding
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.menu.Widget
import com.obteria.com.vanek_core.ui.widgets.BaseWidget
import com.obteria.com.vanek_core.ui.widgets.BaseWidgetViewHolder
import com.obteria.com.vanek_core.ui.widgets.WidgetViewData
import com.obteria.com.vanek_core.utils.RecyclerAdapter

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import io.reactivex.subjects.BehaviorSubject

/**
 * Widget that occupies a 1x1 slot with a transparent, empty layout.
 */
class EmptyPlaceholderWidget(private val widgetViewData: WidgetViewData) :
    BaseWidget<EmptyPlaceholderWidget.ViewHolder>(widgetViewData) {

    override fun getLayoutRes(): Int {
        return com.obteria.com.vanek_core.R.layout.widget_empty_1_1
    }

    /**
     * Both !! assertions throw if the view is null or carries no data binding, and the adapter
     * must be a RecyclerAdapter for the cast to succeed.
     */
    override fun createViewHolder(
        view: View?,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?
    ): FlexibleViewHolder {
        val itemBinding: WidgetEmpty11Binding? = DataBindingUtil.bind(view!!)
        @Suppress("UNCHECKED_CAST")
        return ViewHolder(itemBinding!!, widgetViewData, view, adapter as RecyclerAdapter<*>)
    }

    /**
     * View holder of the placeholder; both roots get a transparent background.
     */
    class ViewHolder(
        binding: WidgetEmpty11Binding,
        widgetViewData: WidgetViewData,
        view: View?,
        adapter: RecyclerAdapter<*>
    ) :
        BaseWidgetViewHolder(
            binding.selectorRoot,
            binding.widgetRoot,
            widgetViewData,
            view,
            adapter
        ) {

        /**
         * Holds the widget of the view data last bound to this holder.
         */
        private var widget: Widget? = null
        private var itemBinding: WidgetEmpty11Binding = binding

        init {
            binding.selectorRoot.setBackgroundColor(0)
            itemBinding.widgetRoot.setBackgroundColor(0)
        }

        override fun bindData(
            widgetViewData: WidgetViewData,
            position: Int,
            data: BehaviorSubject<Resource<*>>
        ) {
            super.bindData(widgetViewData, position, data)
            widget = widgetViewData.widget
        }
    }

    /**
     * The holder must be one made by createViewHolder, or the cast throws; payloads are ignored,
     * so every call is a full rebind.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?,
        holder: FlexibleViewHolder?,
        position: Int,
        payloads: List<Any?>?
    ) {
        val viewHolder = holder as ViewHolder
        viewHolder.bindData(
            widgetViewData,
            position,
            data
        )
    }

    /**
     * Returns false for every argument, so no instance compares equal to another widget or even to
     * itself.
     */
    override fun equals(other: Any?): Boolean {
        return false
    }

}
