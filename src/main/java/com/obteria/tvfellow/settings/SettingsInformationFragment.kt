/*
 * Shows the app's version at once, then, when ProviderRepository.getContractInfos() delivers,
 * replaces it with the contract line, the name and the version. The repository is injected in
 * onCreate, which runs before onCreateView uses it. The subscription belongs to the current view:
 * it is made in onCreateView and cleared in onDestroyView.
 */
package com.obteria.tvfellow.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.obteria.com.vanek_core.model.provider.ProviderRepository
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.getLabel
import com.obteria.tvfellow.ColorManager
import com.obteria.tvfellow.MobileApplication
import com.obteria.tvfellow.R
import com.obteria.tvfellow.databinding.SettingsInformationFragmentBinding
import com.obteria.tvfellow.utils.BaseFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

/**
 * The information page: the app's version, and above it the signed-in contract (number and name)
 * once the backend has told it.
 */
class SettingsInformationFragment : BaseFragment() {
    @Inject
    lateinit var providerRepository: ProviderRepository

    /**
     * Holds the subscriptions of the current view only; onDestroyView clears it.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection fills providerRepository, which onCreateView reads, so it must stay in
        // onCreate.
        MobileApplication.graph.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: SettingsInformationFragmentBinding =
            DataBindingUtil.inflate(inflater, R.layout.settings_information_fragment, container, false)
        initSupportActionBar(binding.toolbar)
        showBackArrowInToolbar()
        setTitle(getLabel(Label.txt_setting_info_caption))
        binding.root.setBackgroundColor(ColorManager.windowBackground())
        binding.infoText.setTextColor(ColorManager.windowBackgroundText())

        val context = requireContext()
        // The version text is kept so the contract result can reuse it as its last line.
        val version = getLabel(this, Label.txt_setting_info_version, context.packageManager.getPackageInfo(context.packageName, 0).versionName)
        binding.infoText.text = version
        // Loads on the io scheduler and delivers on the main thread, because the result writes to
        // the text view. On failure the error is only logged and the version text stays.
        providerRepository.getContractInfos()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ infos ->
                binding.infoText.text = listOfNotNull("${getLabel(Label.txt_login_contract_id)}: ${infos.contract}", infos.name, version)
                    .joinToString("\n")
            }, { Timber.e(it) })
            .addTo(compositeDisposable)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear, not dispose, keeps the container usable, since the fragment can create a new view
        // when it comes back from the back stack.
        compositeDisposable.clear()
    }
}
