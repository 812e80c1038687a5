/*
 * Wires the network layer for Dagger. The cache goes into the OkHttp client together with
 * CustomInterceptor, the client goes into Retrofit, and Retrofit turns each service interface into
 * one shared instance. Retrofit addresses every service to the interceptor's placeholder host, so
 * each call depends on the interceptor moving it to the chosen domain and adding the session
 * token. The launch view model and the two view model factories are built here from the
 * repositories, managers and players, with the application as their first argument.
 */
package com.obteria.com.vanek_core.dependency_injection

import android.app.Application
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.obteria.com.vanek_core.infrastructure.ActionsService
import com.obteria.com.vanek_core.infrastructure.AdsService
import com.obteria.com.vanek_core.infrastructure.ChannelService
import com.obteria.com.vanek_core.infrastructure.JsonSerializer
import com.obteria.com.vanek_core.infrastructure.MessagesService
import com.obteria.com.vanek_core.infrastructure.MovieService
import com.obteria.com.vanek_core.infrastructure.ProviderService
import com.obteria.com.vanek_core.infrastructure.RecordingsService
import com.obteria.com.vanek_core.infrastructure.RemoteService
import com.obteria.com.vanek_core.infrastructure.RightsService
import com.obteria.com.vanek_core.infrastructure.SettingsService
import com.obteria.com.vanek_core.infrastructure.StreamingService
import com.obteria.com.vanek_core.infrastructure.UserService
import com.obteria.com.vanek_core.infrastructure.UtilService
import com.obteria.com.vanek_core.infrastructure.VastService
import com.obteria.com.vanek_core.model.channel.ChannelDataRepository
import com.obteria.com.vanek_core.model.gt12.Gt12AdManager
import com.obteria.com.vanek_core.model.images.ImagesRepository
import com.obteria.com.vanek_core.model.messages.MessagesRepository
import com.obteria.com.vanek_core.model.movie.MovieRepository
import com.obteria.com.vanek_core.model.program.ProgramRepository
import com.obteria.com.vanek_core.model.provider.ProviderRepository
import com.obteria.com.vanek_core.model.recording.RecordingRepository
import com.obteria.com.vanek_core.model.remote.RemoteRepository
import com.obteria.com.vanek_core.model.rights.RightsRepository
import com.obteria.com.vanek_core.model.search.SearchRepository
import com.obteria.com.vanek_core.model.settings.SettingsRepository
import com.obteria.com.vanek_core.model.user.UserRepository
import com.obteria.com.vanek_core.model.util.UtilRepository
import com.obteria.com.vanek_core.utils.ChromeCastPlayer
import com.obteria.com.vanek_core.utils.StbPlayer
import com.obteria.com.vanek_core.viewmodel.all.LaunchViewModel
import com.obteria.com.vanek_core.viewmodel.all.ParentalControlManager
import com.obteria.com.vanek_core.viewmodel.all.StreamingManager
import com.obteria.com.vanek_core.viewmodel.all.UIManager
import com.obteria.com.vanek_core.viewmodel.factory.MobileViewModelFactory
import com.obteria.com.vanek_core.viewmodel.factory.TvViewModelFactory
import dagger.Module
import dagger.Provides
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.OkHttpClient
import org.joda.time.DateTime
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Builds the HTTP stack (OkHttp with CustomInterceptor and a response cache, Retrofit with the
 * RxJava 2 adapter, plain-text and Jackson converters) and the backend's services. Every call
 * runs on the io scheduler.
 */
@Module
class NetworkModule(private val application: Application) {

    /**
     * Responses are stored in an http folder under the app's cache directory. Services that send
     * Cache-Control: no-cache make OkHttp check with the server before it uses a stored answer;
     * the others may be served from here as far as the server's caching headers allow.
     */
    @Provides
    @Singleton
    fun provideCache(): Cache = Cache(File(application.cacheDir, "http"), CACHE_SIZE)

    /**
     * CustomInterceptor is an application interceptor, so it runs before the cache; entries are
     * therefore keyed by the rewritten URL, and answers from two domains stay apart. The read
     * timeout is twice the set-top box's longest poll wait, so a poll that answers after 15 s is
     * not cut off, as OkHttp's 10 s default would do.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(interceptor: CustomInterceptor, cache: Cache): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .cache(cache)
            .readTimeout(REMOTE_POLL_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()

    /**
     * The base URL ends in a slash so that relative paths such as v2/messages resolve against the
     * placeholder host, which the interceptor then swaps for the chosen domain; with no domain
     * set, the request leaves for the placeholder unchanged. Retrofit asks converter factories in
     * the order they were added. The DateTime query converter comes first, then the scalars
     * converter, which reads String answers as plain text. Jackson comes last and handles every
     * other JSON body, skipping unknown properties instead of failing.
     */
    @Provides
    @Singleton
    fun provideRetrofit(client: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl("https://${CustomInterceptor.BASE_HOST}/")
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(DateTimeQueryConverter)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(JacksonConverterFactory.create(jacksonObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)))
            .build()

    /**
     * Retrofit builds each service as a proxy over its annotated interface; as singletons, each
     * proxy is made once per component and shared by every injection.
     */
    @Provides @Singleton fun provideActionsService(retrofit: Retrofit): ActionsService = retrofit.create(ActionsService::class.java)
    @Provides @Singleton fun provideAdsService(retrofit: Retrofit): AdsService = retrofit.create(AdsService::class.java)
    @Provides @Singleton fun provideChannelService(retrofit: Retrofit): ChannelService = retrofit.create(ChannelService::class.java)
    @Provides @Singleton fun provideMessagesService(retrofit: Retrofit): MessagesService = retrofit.create(MessagesService::class.java)
    @Provides @Singleton fun provideMovieService(retrofit: Retrofit): MovieService = retrofit.create(MovieService::class.java)
    @Provides @Singleton fun provideProviderService(retrofit: Retrofit): ProviderService = retrofit.create(ProviderService::class.java)
    @Provides @Singleton fun provideRecordingsService(retrofit: Retrofit): RecordingsService = retrofit.create(RecordingsService::class.java)
    @Provides @Singleton fun provideRemoteService(retrofit: Retrofit): RemoteService = retrofit.create(RemoteService::class.java)
    @Provides @Singleton fun provideRightsService(retrofit: Retrofit): RightsService = retrofit.create(RightsService::class.java)
    @Provides @Singleton fun provideSettingsService(retrofit: Retrofit): SettingsService = retrofit.create(SettingsService::class.java)
    @Provides @Singleton fun provideStreamingService(retrofit: Retrofit): StreamingService = retrofit.create(StreamingService::class.java)
    @Provides @Singleton fun provideUserService(retrofit: Retrofit): UserService = retrofit.create(UserService::class.java)
    @Provides @Singleton fun provideUtilService(retrofit: Retrofit): UtilService = retrofit.create(UtilService::class.java)
    @Provides @Singleton fun provideVastService(retrofit: Retrofit): VastService = retrofit.create(VastService::class.java)

    /** A new LaunchViewModel for each launcher. */
    @Provides
    internal fun provideLaunchModule(rightsRepository: RightsRepository, userRepository: UserRepository,
                                     providerRepository: ProviderRepository, recordingRepository: RecordingRepository,
                                     channelDataRepository: ChannelDataRepository, utilRepository: UtilRepository,
                                     interceptor: CustomInterceptor): LaunchViewModel =
        LaunchViewModel(application, rightsRepository, userRepository, providerRepository, recordingRepository,
            channelDataRepository, utilRepository, interceptor)

    /**
     * There is one factory per component. Dagger fills the parameters by type, so their order here
     * is free, but the constructor call must keep MobileViewModelFactory's own argument order,
     * which differs from the TV factory's.
     */
    @Provides
    @Singleton
    internal fun provideMobileViewModelFactory(rightsRepository: RightsRepository, channelDataRepository: ChannelDataRepository,
                                               userRepository: UserRepository, programRepository: ProgramRepository,
                                               searchRepository: SearchRepository, recordingRepository: RecordingRepository,
                                               movieRepository: MovieRepository, providerRepository: ProviderRepository,
                                               streamingManager: StreamingManager, adManager: Gt12AdManager, uiManager: UIManager,
                                               chromeCastPlayer: ChromeCastPlayer, remoteRepository: RemoteRepository,
                                               stbPlayer: StbPlayer, settingsRepository: SettingsRepository,
                                               parentalControlManager: ParentalControlManager, imagesRepository: ImagesRepository,
                                               messagesRepository: MessagesRepository, utilRepository: UtilRepository): MobileViewModelFactory =
        MobileViewModelFactory(application, rightsRepository, channelDataRepository, userRepository, programRepository,
            searchRepository, recordingRepository, movieRepository, providerRepository, streamingManager, adManager, uiManager,
            chromeCastPlayer, remoteRepository, stbPlayer, settingsRepository, parentalControlManager, imagesRepository,
            messagesRepository, utilRepository)

    /**
     * This takes the same repositories and managers as the mobile factory, but in the TV factory's
     * own order. Here remoteRepository comes before streamingManager, and utilRepository comes
     * before the messages and images repositories, so arguments cannot be copied from the call
     * above.
     */
    @Provides
    @Singleton
    internal fun provideTvViewModelFactory(rightsRepository: RightsRepository, channelDataRepository: ChannelDataRepository,
                                           userRepository: UserRepository, programRepository: ProgramRepository,
                                           searchRepository: SearchRepository, recordingRepository: RecordingRepository,
                                           movieRepository: MovieRepository, providerRepository: ProviderRepository,
                                           remoteRepository: RemoteRepository, streamingManager: StreamingManager,
                                           adManager: Gt12AdManager, uiManager: UIManager, chromeCastPlayer: ChromeCastPlayer,
                                           stbPlayer: StbPlayer, settingsRepository: SettingsRepository,
                                           parentalControlManager: ParentalControlManager, utilRepository: UtilRepository,
                                           messagesRepository: MessagesRepository, imagesRepository: ImagesRepository): TvViewModelFactory =
        TvViewModelFactory(application, rightsRepository, channelDataRepository, userRepository, programRepository,
            searchRepository, recordingRepository, movieRepository, providerRepository, remoteRepository, streamingManager,
            adManager, uiManager, chromeCastPlayer, stbPlayer, settingsRepository, parentalControlManager, utilRepository,
            messagesRepository, imagesRepository)

    /**
     * Dates sent as query values take the backend's format, the one JsonSerializer writes.
     */
    private object DateTimeQueryConverter : Converter.Factory() {
        // Retrofit uses stringConverter for @Query, @Path and @Header values. For a DateTime it
        // returns the backend format, so 21:15:30.250 at UTC+1 goes out as 20:15:30Z, with the
        // date in front. Any other type gets null, which passes it on to the next factory and
        // finally to Retrofit's toString fallback; a DateTime left to that fallback would carry
        // milliseconds and its own zone.
        override fun stringConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<*, String>? =
            if (type == DateTime::class.java) Converter<DateTime, String> { JsonSerializer.format(it) } else null
    }

    private companion object {
        /**
         * 10 × 1024 × 1024 = 10,485,760 bytes; once the cache grows past this, OkHttp evicts the
         * least recently used responses.
         */
        const val CACHE_SIZE = 10L * 1024 * 1024
        // The set-top box's long poll answers after up to 15 s.
        const val REMOTE_POLL_TIMEOUT_SECONDS = 30L
    }
}
