/*
 * Keeps the movie detail views in step with a MovieDetailViewModel through six dirty bits: bits 0
 * to 3 follow four LiveData values, bit 4 the view model itself and bit 5 a forced full pass.
 * setViewmodel and onFieldChange only set bits and schedule work. executeBindings takes and clears
 * the bits under the lock, then re-reads and re-registers each LiveData whose own bit, the model
 * bit or the forced bit is set. It then pushes the values to the carousel and the four text views.
 * All reads happen in a first block and all view writes in a second.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obteria.tvfellow.BR;
import com.obteria.tvfellow.R;

/**
 * Binds the view model's LiveData: the image into the carousel (ImageBindingAdapter.setMovieUrl,
 * which shows the carousel once an image has loaded), the movie's title and description, its
 * genres and its main information line. They are followed only once a lifecycle owner is set.
 */
public class MovieDetailFragmentBindingImpl extends MovieDetailFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * detailContainer has no binding expression, so it is found by id; slot 6 is why the array
     * holds 7 entries.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 1 to 5 are the tagged carousel and texts.
        sViewsWithIds.put(R.id.detailContainer, 6);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    /**
     * The text in slot 2 receives the movie title, slot 3 the genres, slot 4 the main information
     * line and slot 5 the details description.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;

    public MovieDetailFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 covers slots 0 to 6: root, carousel, four texts and the detail container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private MovieDetailFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local fields 0 to 3: viewmodel.image, movieLiveData, movieGenres and mainInformationText.
        super(bindingComponent, root, 4
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageSwitcher) bindings[1]
            );
        // Each tagged view's layout tag was consumed by mapBindings and is cleared once its slot
        // is stored.
        this.imageCarousel.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        // Runs after every view field is assigned, so the scheduled first pass finds all of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the forced bit, and every mask in executeBindings contains it. A pass
                // after invalidateAll therefore reads and binds all four values, even with no view
                // model, where it writes nulls.
                mDirtyFlags = 0x20L;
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
        // Only BR.viewmodel is accepted; any other id returns false and stores nothing. A value of
        // another type throws ClassCastException at the cast.
        if (BR.viewmodel == variableId) {
            setViewmodel((com.obteria.com.vanek_core.viewmodel.MovieDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.obteria.com.vanek_core.viewmodel.MovieDetailViewModel Viewmodel) {
        // The flag is ORed so pending bits survive. Setting 0x10 alone reruns all four groups,
        // since each group mask contains it: for example 0x10 & 0x32 is nonzero.
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        // Listeners of the viewmodel property hear of the change first; requestRebind then
        // schedules executeBindings instead of running it now.
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each LiveData field marks only its own flag, so only its views are rebound.
        if (localFieldId >= 0 && localFieldId < 4 && fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 1L << localFieldId;
            }
            // Returning true makes the base class schedule a rebind. For example, localFieldId 2
            // (movieGenres) sets 1L << 2 = 0x4, and only the 0x34 group reruns. Ids outside 0 to
            // 3, or a field id other than BR._all, return false and mark nothing.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and reset in one locked step. A change arriving during the pass
        // therefore sets fresh bits for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local, and all reads below use this snapshot.
        com.obteria.com.vanek_core.viewmodel.MovieDetailViewModel viewmodel = mViewmodel;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelImage = null;
        java.lang.String viewmodelImageGetValue = null;
        androidx.lifecycle.MutableLiveData<com.obteria.com.vanek_core.model.movie.Movie> viewmodelMovieLiveData = null;
        java.lang.String viewmodelMovieLiveDataTitle = null;
        java.lang.String viewmodelMovieLiveDataDetailsDescription = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelMovieGenres = null;
        java.lang.String viewmodelMovieGenresGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelMainInformationText = null;
        java.lang.String viewmodelMainInformationTextGetValue = null;

        // 0x3f is all six bits; when none is set, nothing is read or written.
        if ((dirtyFlags & 0x3fL) != 0) {

            // 0x31 = 0x1 viewmodel.image | 0x10 viewmodel | 0x20 forced.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.image
                        viewmodelImage = viewmodel.getImage();
                    }
                    // Re-registers local field 0 against the current LiveData and drops the
                    // previous one. Passing null when there is no model unregisters it, so an old
                    // model's image stops triggering passes.
                    updateLiveDataRegistration(0, viewmodelImage);


                    // A null model or LiveData leaves the value null, which later skips
                    // setMovieUrl.
                    if (viewmodelImage != null) {
                        // read viewmodel.image.getValue()
                        viewmodelImageGetValue = viewmodelImage.getValue();
                    }
            }
            // 0x32 = 0x2 viewmodel.movieLiveData | 0x10 viewmodel | 0x20 forced.
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.movieLiveData
                        viewmodelMovieLiveData = viewmodel.getMovieLiveData();
                    }
                    // Registration follows the model: a new model's movieLiveData replaces the old
                    // observer on field 1.
                    updateLiveDataRegistration(1, viewmodelMovieLiveData);


                    // A null LiveData or null value leaves title and description null, and setText
                    // then blanks both views.
                    com.obteria.com.vanek_core.model.movie.Movie movie = viewmodelMovieLiveData != null ? viewmodelMovieLiveData.getValue() : null;
                    if (movie != null) {
                        // read viewmodel.movieLiveData.getValue().title
                        viewmodelMovieLiveDataTitle = movie.getTitle();
                        // A description needs both a movie and non-null details. A movie without
                        // details shows its title with an empty description.
                        if (movie.getDetails() != null) {
                            // read viewmodel.movieLiveData.getValue().details.description
                            viewmodelMovieLiveDataDetailsDescription = movie.getDetails().getDescription();
                        }
                    }
            }
            // 0x34 = 0x4 viewmodel.movieGenres | 0x10 viewmodel | 0x20 forced.
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.movieGenres
                        viewmodelMovieGenres = viewmodel.getMovieGenres();
                    }
                    // Field 2 observes the genres LiveData, so a genres update sets only bit 0x4
                    // through onFieldChange.
                    updateLiveDataRegistration(2, viewmodelMovieGenres);


                    // Without a model or a posted value the genres text stays null and the view is
                    // blanked.
                    if (viewmodelMovieGenres != null) {
                        // read viewmodel.movieGenres.getValue()
                        viewmodelMovieGenresGetValue = viewmodelMovieGenres.getValue();
                    }
            }
            // 0x38 = 0x8 viewmodel.mainInformationText | 0x10 viewmodel | 0x20 forced.
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.mainInformationText
                        viewmodelMainInformationText = viewmodel.getMainInformationText();
                    }
                    // Field 3 tracks the main information LiveData; null unregisters it.
                    updateLiveDataRegistration(3, viewmodelMainInformationText);


                    if (viewmodelMainInformationText != null) {
                        // read viewmodel.mainInformationText.getValue()
                        viewmodelMainInformationTextGetValue = viewmodelMainInformationText.getValue();
                    }
            }
        }
        // Uses the same mask as the matching read block, so a view is written only when its value
        // was just read.
        if ((dirtyFlags & 0x31L) != 0) {

            // Until an image is posted the carousel stays as the fragment left it (invisible).
            if (viewmodelImageGetValue != null) {
                com.obteria.tvfellow.utils.ImageBindingAdapter.setMovieUrl(this.imageCarousel, viewmodelImageGetValue);
            }
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // The adapter skips the write when the text has not changed, so a pass caused only by
            // bit 0x10 leaves equal strings as they are.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewmodelMovieLiveDataTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewmodelMovieLiveDataDetailsDescription);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewmodelMovieGenresGetValue);
        }
        // Example: a genres change sets only 0x4, and 0x4 & 0x38 is 0, so the main information
        // line is not touched.
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewmodelMainInformationTextGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.image
        flag 1 (0x2L): viewmodel.movieLiveData
        flag 2 (0x4L): viewmodel.movieGenres
        flag 3 (0x8L): viewmodel.mainInformationText
        flag 4 (0x10L): viewmodel
        flag 5 (0x20L): null
    flag mapping end*/
}
