package com.obteria.tvfellow.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.obteria.com.vanek_core.model.streaming.StreamingContentTypeRecording
import com.obteria.tvfellow.R
import com.obteria.tvfellow.databinding.PlayerSiblingFragmentAltBinding
import com.obteria.tvfellow.recording.PlayerRecordingListFragment
import com.obteria.tvfellow.utils.BaseFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

/**
 * The list of the player's left drawer: the recordings while a recording plays, otherwise what
 * runs now on TV or radio. The list follows what plays while the fragment is started. A tap on
 * an entry of the list (which then plays) is told on onProgramSelectionItemClicked.
 */
class PlayerSiblingFragment : BaseFragment() {

    /** Emits when the hosted list started an entry, so the drawer can close. */
    val onProgramSelectionItemClicked: PublishSubject<Int> = PublishSubject.create()

    private val compositeDisposable = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DataBindingUtil.inflate<PlayerSiblingFragmentAltBinding>(inflater, R.layout.player_sibling_fragment_alt, container, false).root

    override fun onStart() {
        super.onStart()
        getStreamingManager().streamContentSubject
            .map { it is StreamingContentTypeRecording }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showList(it) }, { Timber.e(it) })
            .addTo(compositeDisposable)
    }

    override fun onStop() {
        super.onStop()
        compositeDisposable.clear()
    }

    /** Shows the recordings or the programs now, unless that list shows already. */
    private fun showList(recordings: Boolean) {
        val shown = childFragmentManager.findFragmentById(R.id.playerSiblingContainer)
        if (shown != null && (shown is PlayerRecordingListFragment) == recordings) return
        val list = if (recordings) PlayerRecordingListFragment.newInstance(PlayerRecordingListFragment.Companion.TYPE.SINGLE)
        else CurrentProgramFragment()
        childFragmentManager.beginTransaction().replace(R.id.playerSiblingContainer, list).commit()
    }
}
