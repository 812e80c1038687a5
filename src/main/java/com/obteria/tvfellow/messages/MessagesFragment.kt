/*
 * Shows the provider's messages in a screen built from the settings page layout, with a toolbar
 * and a Compose list. onCreate injects the factory and fetches the activity-scoped
 * MessagesViewModel. onCreateView sets up the toolbar, hands the view model to MessagesView and
 * asks it to load. MessagesView observes the view model's messages LiveData and draws one
 * clickable block per entry. Tapping an unread entry goes back to the view model through
 * confirmMessage, and the observed list then redraws.
 */
package com.obteria.tvfellow.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.utils.Util
import com.obteria.com.vanek_core.utils.toComposeColor
import com.obteria.com.vanek_core.viewmodel.all.MessagesViewModel
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.R
import com.obteria.tvfellow.utils.BaseFragment
import javax.inject.Inject

/**
 * The provider's messages, newest first: title, date and text. An unread one has a bold title;
 * a tap on it confirms it at the backend, and the list is loaded again.
 */
class MessagesFragment : BaseFragment() {
    /**
     * Filled by MobileApplication.graph.inject in onCreate, so it must be set before the
     * ViewModelProvider call that uses it.
     */
    @Inject
    lateinit var viewModelFactory: MobileViewModelFactory

    /**
     * Scoped to the activity, so every fragment of that activity that asks for MessagesViewModel
     * gets this same instance.
     */
    private lateinit var messagesViewModel: MessagesViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come first: reading the lateinit factory on the next line before it is
        // set throws UninitializedPropertyAccessException.
        MobileApplication.graph.inject(this)
        messagesViewModel = ViewModelProvider(requireActivity(), viewModelFactory)[MessagesViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The settings page layout is reused; it supplies the toolbar and composeView ids looked
        // up below.
        val view = inflater.inflate(R.layout.settings_page, container, false)
        initSupportActionBar(view.findViewById<Toolbar>(R.id.toolbar))
        showBackArrowInToolbar()
        setTitle(getLabel(Label.txt_setting_message_caption))
        view.findViewById<ComposeView>(R.id.composeView).setContent { MessagesView(messagesViewModel) }
        // The load runs on each view creation, so returning to this screen from the back stack
        // fetches the list again.
        messagesViewModel.loadMessages()
        return view
    }
}

@Composable
private fun MessagesView(messagesViewModel: MessagesViewModel) {
    // Without an initial value this stays null until the LiveData has emitted, and until then the
    // column stays empty.
    val messages by messagesViewModel.messages.observeAsState()
    val context = LocalContext.current
    val textColor = ColorManager.windowBackgroundText().toComposeColor()
    Column(
        Modifier
            .fillMaxSize()
            .background(ColorManager.windowBackground().toComposeColor())
            .verticalScroll(rememberScrollState())
    ) {
        // A null result or null data draws nothing rather than failing.
        messages?.data?.forEach { message ->
            // As the settings list counts them: only confirmed == false is unread.
            val unread = message.confirmed == false
            Column(
                Modifier
                    .fillMaxWidth()
                    .clickable { if (unread) messagesViewModel.confirmMessage(message) }
                    .padding(16.dp)
            ) {
                Text(message.title ?: "", color = textColor, fontWeight = if (unread) FontWeight.Bold else FontWeight.Normal)
                // A message without a date gets no date line, and a null from the formatter shows
                // as an empty line.
                message.date?.let { Text(Util.getFormattedDate(context, it.time, true, true) ?: "", color = textColor, fontSize = 12.sp) }
                Text(message.text ?: "", color = textColor)
            }
        }
    }
}
