/*
 * Shows the replay_activation layout as a dialog fragment. The only setup is giving its toolbar
 * the replay activation caption as its title.
 */
package com.obteria.tvfellow.ui_extension

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.tvfellow.R

class TestDialogFragment : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated against the container without attaching it, because the fragment
        // returns it for attaching.
        val view = inflater.inflate(R.layout.replay_activation, container, false)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        // Uses the Resources form of getLabel. Without a context, the title becomes null.
        toolbar.title = context?.resources?.getLabel(Label.txt_replay_activation_caption)
        return view
    }
}
