/*
 * Loads the current SD fallback choice once in onCreate into a Compose state and shows YES and ASK
 * as two choices built on the shared settings_page layout, found by view ids. Until the load
 * delivers, neither row is marked. A tap moves the mark at once through the same state and sends
 * the choice through the activity's SettingsViewModel. The load's subscription is cleared in
 * onDestroy.
 */
package com.obteria.tvfellow.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import com.obteria.com.vanek_core.model.provider.SDFallbackValue
import com.obteria.com.vanek_core.model.settings.SettingsRepository
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.com.vanek_core.viewmodel.mobile.SettingsViewModel
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.R
import com.obteria.tvfellow.utils.BaseFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

/**
 * What a stream that is only available in SD does: play the SD stream ("yes") or ask each time.
 * The page marks the backend's current choice; a new choice is sent through the settings view
 * model, which keeps it for the player and shows it in the settings list.
 */
class SettingsSDFallbackFragment : BaseFragment() {
    @Inject
    lateinit var viewModelFactory: MobileViewModelFactory

    @Inject
    lateinit var settingsRepository: SettingsRepository

    private lateinit var settingsViewModel: SettingsViewModel
    /**
     * Null until the backend's value arrives; its ordinal is the index of the marked row.
     */
    private val selected = mutableStateOf<SDFallbackValue?>(null)
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobileApplication.graph.inject(this)
        // Scoped to the activity, so the instance is shared with the activity's other fragments.
        settingsViewModel = ViewModelProvider(requireActivity(), viewModelFactory)[SettingsViewModel::class.java]
        // Started in onCreate, not onCreateView, so a view rebuilt from the back stack keeps the
        // state instead of loading again. Delivered on the main thread, where the Compose state is
        // written.
        settingsRepository.getSDFallback()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ selected.value = SDFallbackValue.from(it.value) }, { Timber.e(it) })
            .addTo(compositeDisposable)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.settings_page, container, false)
        initSupportActionBar(view.findViewById<Toolbar>(R.id.toolbar))
        showBackArrowInToolbar()
        setTitle(getLabel(Label.txt_setting_sd_fallback_caption))
        // In the order of SDFallbackValue: YES, ASK.
        val names = listOf(getLabel(Label.txt_yes), getLabel(Label.txt_setting_sd_fallback_value_ask))
        view.findViewById<ComposeView>(R.id.composeView).setContent {
            // For example, ASK has ordinal 1, so the second row is marked.
            SettingsChoices(names, selected.value?.ordinal) {
                // The state is set before the view model call, so the mark moves without waiting
                // for the backend.
                selected.value = SDFallbackValue.values()[it]
                settingsViewModel.setSDFallback(SDFallbackValue.values()[it])
            }
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared here, matching the load that onCreate started.
        compositeDisposable.clear()
    }
}
