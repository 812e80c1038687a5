package com.obteria.tvfellow.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.obteria.com.vanek_core.viewmodel.MovieSubsetViewModel;

/**
 * Base type for subset_card: one movie subset with its name, a horizontal list of its movies
 * and a "show all" link, bound from the subset's view model.
 */
public abstract class SubsetCardBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView horizontalList;

  @NonNull
  public final TextView textViewShowMore;

  @Bindable
  protected MovieSubsetViewModel mSvm;

  protected SubsetCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView horizontalList,
      TextView textViewShowMore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.horizontalList = horizontalList;
    this.textViewShowMore = textViewShowMore;
  }

  public abstract void setSvm(@Nullable MovieSubsetViewModel svm);

  @Nullable
  public MovieSubsetViewModel getSvm() {
    return mSvm;
  }
}
