/*
 * Binds one movie card: the title text and the bookmark's selected state come from the bound
 * movie. setMovie stores the movie and marks flag 0x2, a change in the movie's isOnWatchList
 * LiveData marks flag 0x1, and invalidateAll sets flag 0x4. Each path ends in requestRebind, which
 * runs executeBindings. That method copies and clears the flags under the lock, then updates only
 * the views whose flags are set. All flag reads and writes happen inside synchronized(this),
 * because setters and LiveData callbacks can arrive between binding passes.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obteria.tvfellow.BR;

/**
 * Shows the movie's title and selects the watchlist bookmark while the movie is on the watchlist.
 * The watchlist state is LiveData, so it is followed only once a lifecycle owner is set.
 */
public class MovieEntryViewBindingImpl extends MovieEntryViewBinding {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because the mapped views are found by the tags that binding placed in the layout, not
     * by their ids.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Slot 1 of the mapped views; it shows the movie title.
     */
    @NonNull
    private final android.widget.TextView mboundView1;

    public MovieEntryViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings for three slots: the root frame (0), the title text (1) and the
        // bookmark (2).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the mapped views and casts each slot to its widget type.
     */
    private MovieEntryViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field 0 is the movie's isOnWatchList LiveData.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the tag that was used to find this view during mapping, so the tag is free again.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.watchlistBookmark.setTag(null);
        // Links the root view to this binding so that it can be found from the view later.
        setRootTag(root);
        // Schedules the first full binding pass. Without it, the views keep their layout defaults
        // until a variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any other bits with the forced bit only. Both masks in
                // executeBindings contain 0x4, so the title and the bookmark are both refreshed.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than BR.movie is not handled here, and the method returns false for it.
        if (BR.movie == variableId) {
            setMovie((com.obteria.com.vanek_core.model.movie.Movie) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMovie(@Nullable com.obteria.com.vanek_core.model.movie.Movie Movie) {
        this.mMovie = Movie;
        synchronized(this) {
            // Flag 0x2 refreshes the title and also re-reads and re-registers the watchlist
            // LiveData of the new movie.
            mDirtyFlags |= 0x2L;
        }
        // Tells observers of the @Bindable movie property that it changed. The views are updated
        // by the rebind on the next line, not by this call.
        notifyPropertyChanged(BR.movie);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the only observed field; other ids return false and request no
                // rebind.
                return onChangeMovieIsOnWatchList((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMovieIsOnWatchList(androidx.lifecycle.MutableLiveData<java.lang.Boolean> MovieIsOnWatchList, int fieldId) {
        // Only the whole-object notification sets flag 0x1. Returning true lets the base class
        // schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot of the flags and clears them in one locked step. A change that
            // arrives while binding runs sets new bits and causes another pass, and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.obteria.com.vanek_core.model.movie.Movie movie = mMovie;
        java.lang.String movieTitle = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> movieIsOnWatchList = null;
        boolean movieIsOnWatchListGetValue = false;

        // 0x7 = 0x1 movie.isOnWatchList | 0x2 movie | 0x4 forced.
        if ((dirtyFlags & 0x7L) != 0) {

            // Example: a watchlist change alone gives dirtyFlags 0x1, and 0x1 & 0x6 is 0, so the
            // title is neither read nor set. Only the bookmark is updated.
            if ((dirtyFlags & 0x6L) != 0) {

                    if (movie != null) {
                        // read movie.title
                        movieTitle = movie.getTitle();
                    }
            }

                if (movie != null) {
                    // read movie.isOnWatchList
                    movieIsOnWatchList = movie.isOnWatchList();
                }
                // Points observed field 0 at the current movie's LiveData, or at nothing when the
                // movie is null. Updates from a previously bound movie therefore stop.
                updateLiveDataRegistration(0, movieIsOnWatchList);


                // With no movie or no LiveData, the value stays false and the bookmark is shown
                // unselected.
                if (movieIsOnWatchList != null) {
                    // read movie.isOnWatchList.getValue(); a null value counts as false
                    movieIsOnWatchListGetValue = androidx.databinding.ViewDataBinding.safeUnbox(movieIsOnWatchList.getValue());
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // movieTitle is null when the movie is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, movieTitle);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.watchlistBookmark.setSelected(movieIsOnWatchListGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): movie.isOnWatchList
        flag 1 (0x2L): movie
        flag 2 (0x4L): null
    flag mapping end*/
}
