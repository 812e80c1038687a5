/*
 * Declares the views of activity_test by id, along with a bindable User. A subclass maps the
 * views, passes them to the constructor and implements setUser.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.obteria.com.vanek_core.model.user.User;

/**
 * Base type for activity_test: a user's name and password in two edit fields.
 */
public abstract class ActivityTestBinding extends ViewDataBinding {
  @NonNull
  public final Button cookieTestButton;

  @NonNull
  public final AppCompatEditText editPassword;

  @NonNull
  public final AppCompatEditText editUsername;

  @NonNull
  public final ImageView imageTest;

  @NonNull
  public final RecyclerView listPicture;

  @Bindable
  protected User mUser;

  /**
   * The views are stored as given, with no checks.
   */
  protected ActivityTestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cookieTestButton,
      AppCompatEditText editPassword,
      AppCompatEditText editUsername,
      ImageView imageTest,
      RecyclerView listPicture) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cookieTestButton = cookieTestButton;
    this.editPassword = editPassword;
    this.editUsername = editUsername;
    this.imageTest = imageTest;
    this.listPicture = listPicture;
  }

  /**
   * A null user is accepted.
   */
  public abstract void setUser(@Nullable User user);
}
