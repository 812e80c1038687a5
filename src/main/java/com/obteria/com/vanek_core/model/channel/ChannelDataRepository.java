package com.obteria.com.vanek_core.model.channel;

import com.obteria.com.vanek_core.infrastructure.ActionsService;
import com.obteria.com.vanek_core.infrastructure.ChannelService;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;
import retrofit2.Response;
import timber.log.Timber;

/**
 * The TV and radio channel lists in the user's order. The lists are loaded on first use and
 * again after each change of the order; subscribers always get the latest list.
 */
@Singleton
public class ChannelDataRepository {
    private final ChannelService apiService;
    private final ActionsService actionsService;
    private final BehaviorSubject<List<ChannelData>> tvChannels = BehaviorSubject.create();
    private final BehaviorSubject<List<ChannelData>> radioChannels = BehaviorSubject.create();
    private Completable loading;

    @Inject
    public ChannelDataRepository(ChannelService apiService, ActionsService actionsService) {
        this.apiService = apiService;
        this.actionsService = actionsService;
    }

    public BehaviorSubject<List<ChannelData>> getTvChannels() {
        loadOnce();
        return tvChannels;
    }

    public BehaviorSubject<List<ChannelData>> getRadioChannels() {
        loadOnce();
        return radioChannels;
    }

    public Completable fetchTvChannels() {
        return fetchTvChannels(false);
    }

    /**
     * Loads both lists now (force bypasses the HTTP cache) and hands them to the subjects. The
     * request runs whether or not the returned Completable is subscribed.
     */
    public synchronized Completable fetchTvChannels(boolean force) {
        Completable request = apiService.getChannelsCached(force ? "no-cache" : null, "all")
                .doOnSuccess(list -> {
                    tvChannels.onNext(list.getTvChannels());
                    radioChannels.onNext(list.getRadioChannels());
                })
                .ignoreElement()
                .cache();
        request.subscribe(() -> { }, e -> Timber.e(e, "ChannelDataRepository => channels not loaded"));
        loading = request;
        return request;
    }

    /** Both lists as the backend has them now. */
    public Single<ChannelData.ChannelList> getChannelList() {
        return apiService.getChannelsCached("no-cache", "all");
    }

    /** Stores the order of the TV (or radio) channels; the lists are loaded again after it. */
    public Single<Response<Void>> saveChannelOrder(boolean radio, List<ChannelData> channels) {
        Integer[] ids = new Integer[channels.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = channels.get(i).getId();
        }
        return actionsService.channelsorting(radio ? "radio" : "tv", ids)
                .doOnSuccess(response -> fetchTvChannels(true));
    }

    /** Back to the provider's order. */
    public Single<Response<Void>> resetChannelSorting() {
        return actionsService.resetChannelSorting().doOnSuccess(response -> fetchTvChannels(true));
    }

    private synchronized void loadOnce() {
        if (loading == null) {
            fetchTvChannels(false);
        }
    }
}
