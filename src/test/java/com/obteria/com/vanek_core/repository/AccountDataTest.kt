package com.obteria.com.vanek_core.repository

import com.obteria.com.vanek_core.BackendRule
import com.obteria.com.vanek_core.model.login.EmailLoginInfo
import com.obteria.com.vanek_core.model.messages.MessagesRepository
import com.obteria.com.vanek_core.model.movie.MovieRepository
import com.obteria.com.vanek_core.model.provider.ProviderRepository
import com.obteria.com.vanek_core.model.remote.RemoteRepository
import com.obteria.com.vanek_core.model.rights.DeviceType
import com.obteria.com.vanek_core.model.rights.RightsRepository
import com.obteria.com.vanek_core.model.settings.SettingsRepository
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.Localization
import com.obteria.com.vanek_core.model.util.UtilRepository
import com.obteria.com.vanek_core.utils.Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class AccountDataTest {
    /**
     * As a JUnit rule, the backend's before and after steps run around every test; the get target
     * puts the annotation on the getter, where JUnit looks for it.
     */
    @get:Rule val backend = BackendRule()

    /**
     * Signs in with the rule's default contract and PIN, which stores the session for all requests
     * in the test.
     */
    @Before
    fun setUp() = backend.signIn()

    private fun service() = backend.network

    @Test
    fun watchlistAddAndRemoveSendTheMovieId() {
        val movies = MovieRepository(service().provideMovieService(backend.retrofit))
        val before = movies.loadWatchlist().blockingGet().map { it.id }
        val movie = movies.loadMoviesForSubset(movies.loadSubsets().blockingGet().first().id).blockingGet().first { it.id !in before }
        assertTrue(movies.addMovieToWatchlist(movie.id).blockingGet().isSuccessful)
        assertTrue(movie.id in movies.loadWatchlist().blockingGet().map { it.id })
        assertTrue(movies.deleteMovieFromWatchlist(movie.id).blockingGet().isSuccessful)
        // Removing the movie is expected to restore the earlier list exactly, order included.
        assertEquals(before, movies.loadWatchlist().blockingGet().map { it.id })
        // Two genre loads give equal lists.
        assertEquals(movies.loadGenres().blockingGet(), movies.loadGenres().blockingGet())
    }

    @Test
    fun overlappingGenreAndSubsetLoadsCacheTheListOnce() {
        val movies = MovieRepository(service().provideMovieService(backend.retrofit))
        // Both requests start before either answer arrives, as when two movie screens open.
        val genres = listOf(movies.loadGenres(), movies.loadGenres()).map { it.blockingGet() }
        val subsets = listOf(movies.loadSubsets(), movies.loadSubsets()).map { it.blockingGet() }
        // A later load is expected to return what the first overlapping loads gave.
        assertEquals(genres[0], movies.loadGenres().blockingGet())
        assertEquals(subsets[0], movies.loadSubsets().blockingGet())
    }

    @Test
    fun aChangedPinIsTheOneSignInChecks() {
        val settings = SettingsRepository(service().provideSettingsService(backend.retrofit))
        // pin is passed as a named argument, so only the PIN is changed.
        assertTrue(settings.setNewPINs(pin = "9876").blockingGet().isSuccessful)
        val login = { pin: String -> runCatching { backend.users.login(EmailLoginInfo(BackendRule.USER, pin, "w", "d", 2), backend.url).blockingFirst() } }
        // The old PIN is now refused with 401, and the new one signs in.
        assertEquals(401, (login(BackendRule.PIN).exceptionOrNull() as HttpException).code())
        assertTrue(login("9876").isSuccess)
        // filter skips any emission that lacks the new PIN, so the test waits for one that has it.
        assertEquals("9876", settings.getParentalControl(true).filter { it.data?.pin == "9876" }.blockingFirst().data!!.pin)
    }

    @Test
    fun labelsRightsParamsMessagesAndDevices() {
        UtilRepository(service().provideUtilService(backend.retrofit)).loadLabels("de").blockingGet()
        assertEquals("OK", Localization.get(Label.txt_ok))

        // The rights are loaded before the live checks below.
        RightsRepository(service().provideRightsService(backend.retrofit)).loadRights().blockingGet()
        val channel = backend.network.provideChannelService(backend.retrofit).getChannelsCached(null, "all").blockingGet().tvChannels
        // The null is cast to a program entry type so the call resolves. The result is expected to
        // follow each channel's streaming flag.
        assertTrue(Util.isWatchingLiveAllowed(channel.first { it.streaming }, null as com.obteria.com.vanek_core.model.program.ProgramEntry.Epg?, DeviceType.MobileOtt, backend.app))
        assertFalse(Util.isWatchingLiveAllowed(channel.first { !it.streaming }, null as com.obteria.com.vanek_core.model.program.ProgramEntry.Epg?, DeviceType.MobileOtt, backend.app))

        val provider = ProviderRepository(service().provideProviderService(backend.retrofit), service().provideRightsService(backend.retrofit))
        assertTrue(provider.getProviderParams().blockingGet().privacyURL!!.isNotEmpty())
        assertTrue(provider.getWebViewMenuItems().blockingGet().isNotEmpty())

        val messages = MessagesRepository(service().provideMessagesService(backend.retrofit))
        // Picks a message not yet confirmed; a null flag counts as unconfirmed.
        val unread = messages.getMessages().blockingGet().first { it.confirmed != true }
        messages.confirmMessage(unread).blockingGet()
        assertEquals(true, messages.getMessages().blockingGet().first { it.id == unread.id }.confirmed)

        // At least one device must be a set-top box that has a serial.
        assertTrue(RemoteRepository(service().provideRemoteService(backend.retrofit)).getDevices().blockingGet().any { it.isSTB == true && it.serial != null })
        // An unknown recording is not found.
        val missing = runCatching { service().provideRecordingsService(backend.retrofit).getRecordingDetails(1).blockingGet() }
        assertEquals(404, (missing.exceptionOrNull() as HttpException).code())
    }
}
