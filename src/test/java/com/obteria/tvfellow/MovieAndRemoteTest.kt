/*
 * Uses the main screen's movies section and its device list through real Views, and checks results
 * both on screen and in the backend account's state. setUp signs in and waits for MainActivity
 * before each test. Helpers find a list row by a text it shows and the clickable icon inside that
 * row. The tests go from a genre grid to the watchlist and a detail, check a watchlist mark after
 * the grid reloads, and switch playback between a set-top box and a Cast device.
 */
package com.obteria.tvfellow

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.cast.framework.CastContext
import com.obteria.com.vanek_core.BackendRule
import com.obteria.com.vanek_core.await
import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.utils.ChromeCastPlayer
import com.obteria.com.vanek_core.utils.StbPlayer
import com.obteria.com.vanek_core.viewmodel.MovieViewModel
import com.obteria.tvfellow.movie.MovieDetailFragment
import com.obteria.tvfellow.movie.MovieFragment
import com.obteria.tvfellow.movie.MovieOverviewFragment
import com.obteria.tvfellow.player.CurrentProgramFragment
import com.obteria.tvfellow.player.PlayerActivityKotlinPiPTest
import com.obteria.tvfellow.remote.RemoteDevicesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The movies section and the device list in the main screen, used as a user does, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class MovieAndRemoteTest {
    @get:Rule val backend = BackendRule()
    private val app = AppDriver()
    /**
     * Set in setUp before each test.
     */
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        backend.signIn()
        app.launch()
        main = app.awaitScreen(MainActivity::class.java)
    }

    private fun shown() = main.supportFragmentManager.findFragmentById(R.id.main_container)

    /**
     * Passes only once every given text shows at the same time.
     */
    private fun awaitTexts(vararg texts: String) = await(state = { app.texts() }) { app.texts().containsAll(texts.toList()) }

    /**
     * Lists the view and all its descendants depth-first, parent before children, including
     * invisible ones.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The list row that shows text. */
    private fun row(text: String): View {
        awaitTexts(text)
        // Takes the first TextView with exactly this text, in the depth-first order of views.
        var v = views(main.window.decorView).first { it is TextView && it.text.toString() == text }
        // Climbs to the direct child of the RecyclerView, which is the row's item view. If the
        // text is outside any list, the cast throws once the parent is no longer a View.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /**
     * The bookmark is taken to be the row's first ImageView with a click listener.
     */
    private fun bookmark(title: String) = views(row(title)).first { it is ImageView && it.hasOnClickListeners() }

    /**
     * The account of BackendRule.USER as the backend holds it, so watchlist and device state can
     * be checked there.
     */
    private fun account() = backend.server.backend!!.accounts.first { it.contract == BackendRule.USER }

    @Test
    fun theOverviewLeadsToAGenreGridTheWatchlistAndADetail() {
        app.section(main, Label.txt_menu_movies, MovieOverviewFragment::class.java)
        awaitTexts("Action", "Drama", "Neu in der Videothek")

        row("Drama").performClick()
        await { shown() is MovieFragment }
        awaitTexts("Der lange Weg nach Süden", "Die Insel", "Das Zirkuspferd")
        // A movie from another genre must not show in the Drama grid.
        assertFalse(app.texts().contains("Chaos im Ferienhaus"))

        // The bookmark adds the movie to the watchlist at the backend.
        bookmark("Der lange Weg nach Süden").performClick()
        // Movie 1 is on the account's watchlist and the row's icon shows as selected.
        await { 1 in account().watchlist && bookmark("Der lange Weg nach Süden").isSelected }

        // The toolbar's watchlist item opens the watchlist grid, whose bookmark removes the movie.
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        // The item only exists once the fragment's options menu is built, so the wait comes before
        // performIdentifierAction.
        await { toolbar.menu.findItem(WATCHLIST_ITEM_ID) != null }
        toolbar.menu.performIdentifierAction(WATCHLIST_ITEM_ID, 0)
        awaitTexts("Merkliste", "Operation Nordlicht", "Hochzeit mit Hindernissen", "Der lange Weg nach Süden")
        bookmark("Der lange Weg nach Süden").performClick()
        await { 1 !in account().watchlist }
        // toList keeps the order, so the remaining watchlist must be exactly 3, then 7.
        assertEquals(listOf(3, 7), account().watchlist.toList())

        row("Der lange Weg nach Süden").performClick()
        await { shown() is MovieDetailFragment }
        awaitTexts("Der lange Weg nach Süden", "Zwei Brüder wandern von Hamburg nach Neapel.")
    }

    @Test
    fun aMovieTakenOffTheWatchlistIsNotMarkedWhenItsGridLoadsAgain() {
        app.section(main, Label.txt_menu_movies, MovieOverviewFragment::class.java)
        row("Action").performClick()
        // Movie 3 starts on the watchlist, so its bookmark must first show as selected.
        await { shown() is MovieFragment && bookmark("Operation Nordlicht").isSelected }
        bookmark("Operation Nordlicht").performClick()
        await { 3 !in account().watchlist && !bookmark("Operation Nordlicht").isSelected }
        val grid = shown() as MovieFragment
        // Gets the grid's own MovieViewModel through the grid's factory, scoped to that fragment.
        val movies = ViewModelProvider(grid, grid.viewModelFactory)[MovieViewModel::class.java].movies
        // The current value is kept for the identity check below: only a newly posted Resource,
        // not the same object, counts as a reload.
        val loaded = movies.value

        // To the watchlist and back: the genre grid loads its movies again.
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        await { toolbar.menu.findItem(WATCHLIST_ITEM_ID) != null }
        toolbar.menu.performIdentifierAction(WATCHLIST_ITEM_ID, 0)
        awaitTexts("Merkliste", "Hochzeit mit Hindernissen")
        main.onBackPressed()
        await { movies.value !== loaded && movies.value?.status == Resource.Status.SUCCESS }
        // After the reload, movie 3 must no longer be marked.
        assertEquals(false, movies.value!!.data!!.first { it.id == 3 }.isOnWatchList.value)
    }

    /** The TV section's row of the channel. */
    private fun tapChannel(channelId: Int) {
        // Opens the TV section and taps the row of the channel with this id.
        app.tapChannelRow(app.section(main, Label.txt_menu_tv, CurrentProgramFragment::class.java)) { it.id == channelId }
    }

    /** The player's devices control: the player closes and the main screen lists the devices. */
    private fun showDevices() {
        // Tapping a channel opens the player activity. The devices icon must close it and show
        // RemoteDevicesFragment with all three devices listed.
        app.awaitScreen(PlayerActivityKotlinPiPTest::class.java)
        app.clickIcon(Label.txt_streaming_devices)
        app.awaitScreen(MainActivity::class.java)
        await { shown() is RemoteDevicesFragment }
        awaitTexts("Wohnzimmer", "Pixel von Erika", "Chromecast Küche")
    }

    @Test
    fun aTappedDeviceIsHighlightedAndPlaysTheChannelTappedNext() {
        tapChannel(4)
        showDevices()
        val player = main.playerViewModel
        row("Chromecast Küche").performClick()
        // Tapping the Cast device's row switches the view model's player to a ChromeCastPlayer.
        await { player.iPlayer.value is ChromeCastPlayer }
        // The tapped row takes cellBackgroundText as its colour while the others keep
        // cellBackground.
        await { (row("Chromecast Küche").background as ColorDrawable).color == ColorManager.cellBackgroundText() }
        assertEquals(ColorManager.cellBackground(), (row("Wohnzimmer").background as ColorDrawable).color)

        // The highlight follows the device tapped next.
        row("Wohnzimmer").performClick()
        await { player.iPlayer.value is StbPlayer }
        await { (row("Wohnzimmer").background as ColorDrawable).color == ColorManager.cellBackgroundText() }
        assertEquals(ColorManager.cellBackground(), (row("Chromecast Küche").background as ColorDrawable).color)

        // What the box plays is taken over and shown in the player; back in the main screen, the channel tapped replaces it.
        await { player.streamingManager.streamContentSubject.value?.isAutoStarted == true }
        app.awaitScreen(PlayerActivityKotlinPiPTest::class.java)
        app.clickIcon(Label.txt_contextmenu_mainmenu)
        app.awaitScreen(MainActivity::class.java)
        tapChannel(2)
        // The box's state as the backend records it.
        val box = account().devices.first { it.name == "Wohnzimmer" }.state
        // The channel tapped in the main screen must play on the box.
        await { box.channelId == 2 && box.playing }

        // From the box to the Chromecast: the channel tapped next plays on the Cast device.
        app.awaitScreen(PlayerActivityKotlinPiPTest::class.java)
        showDevices()
        row("Chromecast Küche").performClick()
        await { player.iPlayer.value is ChromeCastPlayer }
        tapChannel(3)
        val cast = CastContext.getSharedInstance(main).sessionManager
        // The Cast session's media must point to channel 3's streaming path.
        await { cast.currentCastSession?.remoteMediaClient?.mediaInfo?.contentId?.contains("/v2/streaming/channels/3/") == true }
    }

    private companion object {
        /** MovieFragment's options item for the watchlist. */
        const val WATCHLIST_ITEM_ID = 11224
    }
}
