package com.obteria.tvfellow.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.obteria.com.vanek_core.model.movie.Movie;

/**
 * Base type for movie_entry_view: a movie card with its title and a watchlist bookmark that
 * follows the movie's watchlist state.
 */
public abstract class MovieEntryViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView watchlistBookmark;

  @Bindable
  protected Movie mMovie;

  protected MovieEntryViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView watchlistBookmark) {
    super(_bindingComponent, _root, _localFieldCount);
    this.watchlistBookmark = watchlistBookmark;
  }

  public abstract void setMovie(@Nullable Movie movie);

  @Nullable
  public Movie getMovie() {
    return mMovie;
  }
}
