/*
 * Lists the FSK levels held by the activity's SettingsViewModel and marks the selected one. The
 * levels reach the page as Compose state through observeAsState, so each change of fskLevelList
 * redraws the choices. A tap sends the level to SettingsRepository on the io scheduler; the page
 * handles only the log line of the result, and the mark moves only when the view model's list
 * changes. The requests belong to the fragment, not its view, and are cleared in onDestroy.
 */
package com.obteria.tvfellow.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.obteria.com.vanek_core.model.settings.SettingsRepository
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.com.vanek_core.viewmodel.mobile.SettingsViewModel
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.R
import com.obteria.tvfellow.databinding.SettingsParentalControlFragmentBinding
import com.obteria.tvfellow.utils.BaseFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

/**
 * Parental control (shown after the parental PIN): the FSK levels, the selected one marked. A
 * tapped level is set at the backend; the repository then loads the levels and the parental
 * control settings again, which moves the mark and the rating that content is checked against.
 */
class SettingsParentalControlFragment : BaseFragment() {
    @Inject
    lateinit var viewModelFactory: MobileViewModelFactory

    @Inject
    lateinit var settingsRepository: SettingsRepository

    private lateinit var settingsViewModel: SettingsViewModel
    /**
     * Cleared in onDestroy, so a request started from the page is not cut off when only the view
     * is destroyed.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobileApplication.graph.inject(this)
        // Scoped to the activity, so this is the same view model instance other fragments of the
        // activity get, with the same fskLevelList.
        settingsViewModel = ViewModelProvider(requireActivity(), viewModelFactory)[SettingsViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: SettingsParentalControlFragmentBinding =
            DataBindingUtil.inflate(inflater, R.layout.settings_parental_control_fragment, container, false)
        initSupportActionBar(binding.toolbar)
        showBackArrowInToolbar()
        setTitle(getLabel(Label.txt_setting_parental_control_caption))
        binding.composeView.setContent {
            // Until fskLevelList has a value the list is empty and no rows are drawn.
            val levels by settingsViewModel.fskLevelList.observeAsState(emptyList())
            // A level with a null name gets an empty row. If no level is selected, indexOfFirst
            // gives -1 and the mark is null; for levels [A, B(selected)] it gives 1, the second
            // row.
            SettingsChoices(levels.map { it.name ?: "" }, levels.indexOfFirst { it.selected }.takeIf { it >= 0 }) {
                // The index comes from the same levels list that built the rows, so it picks the
                // tapped level. There is no observeOn, so the result callbacks run on the io
                // thread.
                settingsRepository.setFskLevel(levels[it])
                    .subscribeOn(Schedulers.io())
                    .subscribe({ Timber.e("fsk level set: ${it.isSuccessful}") }, { Timber.e(it) })
                    .addTo(compositeDisposable)
            }
        }
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The container is cleared only here, when the fragment itself goes away.
        compositeDisposable.clear()
    }
}
