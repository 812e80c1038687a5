/*
 * Loads movie lists and the genre list from the repository on io threads and publishes them to the
 * UI through LiveData. The init block and both load methods write genre names into genreMap, which
 * the load methods use to turn each movie's numeric genre ids into names. loadMovies also uses
 * watchlistIds to mark movies on the watchlist. Separate add and delete calls report their outcome
 * through a new LiveData for each call. Every subscription is added to compositeDisposable, which
 * onCleared clears.
 */
package com.obteria.com.vanek_core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.obteria.com.vanek_core.model.Resource
import com.obteria.com.vanek_core.model.movie.Genre
import com.obteria.com.vanek_core.model.movie.Movie
import com.obteria.com.vanek_core.model.movie.MovieRepository
import com.obteria.com.vanek_core.model.movie.Subset

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.Collections

class MovieViewModel(private val repository: MovieRepository) : ViewModel() {

  /**
   * Moves to loading on creation and at the start of each load, then to success with the list or
   * to error with the throwable.
   */
  val movies = MutableLiveData<Resource<List<Movie>>>()
  val genres = MutableLiveData<List<Genre>>()

  // Written from several io threads (init and each load), so access is synchronized.
  val genreMap: MutableMap<Int, String> = Collections.synchronizedMap(mutableMapOf())
  /**
   * A plain set, cleared and refilled inside the loadMovies genre-and-watchlist zip function on
   * each call.
   */
  val watchlistIds = hashSetOf<Int>()

  val compositeDisposable = CompositeDisposable()

  init {
    movies.postValue(Resource.loading())

    // An error here posts nothing, so genres keeps no value and genreMap stays as the load methods
    // leave it.
    repository.loadGenres().subscribeOn(Schedulers.io())
      .subscribe { loadedGenres, error ->
        if (error == null) {
          loadedGenres.forEach { genre ->
            genreMap[genre.id] = genre.name
          }
          genres.postValue(loadedGenres)
        }
      }.addTo(compositeDisposable)
  }

  // Watchlist movies are shown, thus all movies are already present in the watchlist and
  // marked as such.
  fun loadWatchlist() {
    movies.postValue(Resource.loading())
    // The zip function runs only once both the watchlist and the genres have arrived.
    Single.zip(repository.loadWatchlist(), repository.loadGenres(),
      BiFunction<List<Movie>, List<Genre>, List<Movie>> { watchlistMovies, allGenres ->
        watchlistMovies.forEach { movie ->
          allGenres.forEach { genre ->
            genreMap[genre.id] = genre.name
          }
          // Fill the genres
          if (movie.genreStrings.isEmpty()) {
            // Ids are mapped in list order: with genres 28 as Action and 35 as Comedy, ids 35 and
            // 28 give Comedy, then Action. An id missing from genreMap throws, and that reaches
            // the error callback as Resource.error.
            movie.genres.forEach { genreId ->
              movie.genreStrings.add(genreMap[genreId]!!)
            }
          }
          movie.isOnWatchList.postValue(true)
        }
        return@BiFunction watchlistMovies
      })
      .subscribeOn(Schedulers.io())
      .subscribe({ loadedMovies ->
        movies.postValue(Resource.success(loadedMovies))
      }, { throwable ->
        movies.postValue(Resource.error(throwable))
      })
      .addTo(compositeDisposable)
  }

  fun <T : Any> loadMovies(category: T) {
    // Only a Subset or a Genre selects a repository request; any other type gives null.
    val request: Single<List<Movie>>? = when (category) {
      is Subset -> {
        repository.loadMoviesForSubset(category.id)
      }
      is Genre -> {
        repository.loadMoviesForGenre(category.id)
      }
      else -> null
    }
    val genresAndWatchlist = Single.zip(repository.loadWatchlist(), repository.loadGenres(),
      BiFunction<List<Movie>, List<Genre>, Pair<MutableMap<Int, String>, HashSet<Int>>> { watchlistMovies, allGenres ->
        allGenres.forEach { genre ->
          genreMap[genre.id] = genre.name
        }
        // The set holds the watchlist of this load only, so a removed movie is no longer marked.
        watchlistIds.clear()
        watchlistMovies.map {
          watchlistIds.add(it.id)
        }
        Pair(genreMap, watchlistIds)
      })

    // The zip function runs only after both sources emit, so it reads genreMap and watchlistIds
    // directly once genresAndWatchlist has filled them; the Pair value is ignored.
    Single.zip(request, genresAndWatchlist,
      BiFunction<List<Movie>, Pair<MutableMap<Int, String>, HashSet<Int>>, List<Movie>> { moviesWithoutGenreAndWatchlist, _ ->
        moviesWithoutGenreAndWatchlist.forEach { movie ->
          // Fill the genres
          if (movie.genreStrings.isEmpty()) {
            // Filling only empty lists keeps names from being added twice when the same Movie
            // objects come back on a later load.
            movie.genres.forEach { genreId ->
              movie.genreStrings.add(genreMap[genreId]!!)
            }
          }
          // Only sets the flag to true; a movie not in watchlistIds keeps whatever value it
          // already holds.
          if (watchlistIds.contains(movie.id)) {
            movie.isOnWatchList.postValue(true)
          }
        }
        return@BiFunction moviesWithoutGenreAndWatchlist
      })
      .subscribeOn(Schedulers.io())
      .subscribe({ loadedMovies ->
        movies.postValue(Resource.success(loadedMovies))
      }, { throwable ->
        movies.postValue(Resource.error(throwable))
      })
      .addTo(compositeDisposable)
  }

  /**
   * Returns a new LiveData on each call, which gets the movie paired with true when the request
   * succeeds or false when it fails.
   */
  fun addMovieToWatchlist(movie: Movie): MutableLiveData<Pair<Movie, Boolean>> {
    val addEvent = MutableLiveData<Pair<Movie, Boolean>>()
    repository.addMovieToWatchlist(movie.id)
      .subscribeOn(Schedulers.io())
      .subscribe({
        addEvent.postValue(Pair(movie, true))
      }, {
        addEvent.postValue(Pair(movie, false))
      }).addTo(compositeDisposable)
    return addEvent
  }

  /**
   * Reports its result the same way as addMovieToWatchlist, with true for success and false for
   * failure.
   */
  fun deleteMovieFromWatchlist(movie: Movie): MutableLiveData<Pair<Movie, Boolean>> {
    val deleteEvent = MutableLiveData<Pair<Movie, Boolean>>()
    repository.deleteMovieFromWatchlist(movie.id)
      .subscribeOn(Schedulers.io())
      .subscribe({
        deleteEvent.postValue(Pair(movie, true))
      }, {
        deleteEvent.postValue(Pair(movie, false))
      }).addTo(compositeDisposable)
    return deleteEvent
  }

  override fun onCleared() {
    super.onCleared()
    // Disposes all pending subscriptions, so no load or watchlist call posts a value after the
    // ViewModel is cleared.
    compositeDisposable.clear()
  }
}
