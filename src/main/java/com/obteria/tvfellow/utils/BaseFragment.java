package com.obteria.tvfellow.utils;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.obteria.com.vanek_core.model.Resource;
import com.obteria.com.vanek_core.model.channel.ChannelData;
import com.obteria.com.vanek_core.model.program.ProgramEntry;
import com.obteria.com.vanek_core.model.recording.Recording;
import com.obteria.com.vanek_core.model.util.Label;
import com.obteria.com.vanek_core.model.util.LocalizationKt;
import com.obteria.com.vanek_core.viewmodel.all.MainViewModel;
import com.obteria.com.vanek_core.viewmodel.all.PlayerViewModel;
import com.obteria.com.vanek_core.viewmodel.all.StreamingManager;
import com.obteria.tvfellow.ColorManager;
import com.obteria.tvfellow.MobileApplication;
import com.obteria.tvfellow.R;
import com.obteria.tvfellow.ui_extension.ErrorDialog;

/**
 * What the app's fragments share: the toolbar as action bar, errors, moving to another screen of
 * the activity, and starting playback through the shared player view model. Java, so that the
 * fragments may use both the property and the getter form of its members.
 */
public class BaseFragment extends Fragment {
    /** The activity's MainViewModel, from onCreate on. */
    public MainViewModel mainViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainViewModel = new ViewModelProvider(requireActivity(), MobileApplication.graph.viewModelFactory()).get(MainViewModel.class);
    }

    public PlayerViewModel getPlayerViewModel() {
        return new ViewModelProvider(requireActivity(), MobileApplication.graph.viewModelFactory()).get(PlayerViewModel.class);
    }

    public StreamingManager getStreamingManager() {
        return getPlayerViewModel().getStreamingManager();
    }

    public String getLabel(@NonNull Label label) {
        return LocalizationKt.getLabel(this, label);
    }

    public void initSupportActionBar(@Nullable Toolbar toolbar) {
        initSupportActionBar(toolbar, true);
    }

    /** The toolbar becomes the activity's action bar in the provider's colours; showTitle shows its title. */
    public void initSupportActionBar(@Nullable Toolbar toolbar, boolean showTitle) {
        if (toolbar == null) return;
        toolbar.setBackgroundColor(ColorManager.INSTANCE.primary(false));
        toolbar.setTitleTextColor(ColorManager.INSTANCE.primaryText(false));
        ((AppCompatActivity) requireActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = actionBar();
        if (actionBar != null) actionBar.setDisplayShowTitleEnabled(showTitle);
    }

    public void showBackArrowInToolbar() {
        ActionBar actionBar = actionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void hideBackArrowInToolbar() {
        ActionBar actionBar = actionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(false);
    }

    public void setTitle(String title) {
        ActionBar actionBar = actionBar();
        if (actionBar != null) actionBar.setTitle(title);
    }

    public void showError(@NonNull Throwable throwable) {
        new ErrorDialog(requireContext(), Resource.Companion.error(throwable).getServiceError(), throwable).get().show();
    }

    /** A fragment that handles back itself answers true; the activity then does nothing more. */
    public boolean onBackPressed() {
        return false;
    }

    /** Shows fragment in place of this one; with addToBackStack, back returns here. */
    public void replaceCurrentFragment(@NonNull Fragment fragment, boolean addToBackStack, @Nullable String tag) {
        androidx.fragment.app.FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(getId() != 0 ? getId() : R.id.main_container, fragment, tag);
        if (addToBackStack) transaction.addToBackStack(tag);
        transaction.commit();
    }

    public void requestChannelStream(@NonNull ChannelData channel) {
        requestChannelStream(channel, null);
    }

    /** Plays the channel live, or the given program of it when that program has ended. */
    public void requestChannelStream(@NonNull ChannelData channel, @Nullable ProgramEntry.Epg epg) {
        if (epg != null && epg.getActualEndDate().getTime() < System.currentTimeMillis()) {
            getStreamingManager().startProgramAction(channel, epg, 0, false, false, () -> kotlin.Unit.INSTANCE);
        } else {
            getStreamingManager().startChannelAction(channel, false, false);
        }
    }

    /** Plays the program from its beginning. */
    public void requestProgramStream(@NonNull ChannelData channel, @NonNull ProgramEntry entry) {
        if (entry.getEpg() != null) getStreamingManager().startProgramAction(channel, entry.getEpg(), 0, false, false, () -> kotlin.Unit.INSTANCE);
    }

    public void requestRecordingStream(@NonNull Recording recording) {
        requestRecordingStream(recording, true);
    }

    /** Plays the recording from its start, or where it was paused when fromStart is false. */
    public void requestRecordingStream(@NonNull Recording recording, boolean fromStart) {
        getStreamingManager().startRecordingAction(recording, fromStart);
    }

    public void requestResumeRecordingStream(@NonNull Recording recording) {
        requestRecordingStream(recording, false);
    }

    /** The "try again" of an error state loads the screen's data again. */
    public void onTryAgainClicked(@Nullable View view) {
    }

    /** Ends playback and the session at the backend; the caller then leaves the signed-in app. */
    public void logout() {
        getPlayerViewModel().stopPlayer();
        MobileApplication.graph.authorizationManager().logout();
    }

    @Nullable
    private ActionBar actionBar() {
        return ((AppCompatActivity) requireActivity()).getSupportActionBar();
    }
}
