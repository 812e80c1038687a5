/*
 * Declares the binding type for a view that groups seven AppCompatButtons, a TextView and their
 * LinearLayout container, together with two bindable variables: a
 * ProgramContextActionDialog.ClickListener and a ContextActionVisibility. The base only stores
 * view references and the two protected fields. Setting the variables is left to the concrete
 * binding, and only the visibility has a getter here.
 */
package com.obteria.tvfellow.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.obteria.com.vanek_core.utils.ContextActionVisibility;
import com.obteria.tvfellow.ui_extension.ProgramContextActionDialog;

/**
 * Base type for program_context_view: the action buttons for a program or recording.
 */
public abstract class ProgramContextViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView channelNoPermissionsText;

  @NonNull
  public final LinearLayout linearRootContainer;

  @NonNull
  public final AppCompatButton textViewDelete;

  @NonNull
  public final AppCompatButton textViewDetails;

  @NonNull
  public final AppCompatButton textViewRecord;

  @NonNull
  public final AppCompatButton textViewResume;

  @NonNull
  public final AppCompatButton textViewSeriesRecord;

  @NonNull
  public final AppCompatButton textViewWatch;

  @NonNull
  public final AppCompatButton textViewWatchChannel;

  /**
   * Protected with no getter in this type, so callers that need the listener must keep their own
   * reference.
   */
  @Bindable
  protected ProgramContextActionDialog.ClickListener mClickListener;

  @Bindable
  protected ContextActionVisibility mActionVisibility;

  /**
   * The buttons arrive as same-typed parameters, so a subclass that passes them in the wrong order
   * still compiles but wires each field to the wrong button.
   */
  protected ProgramContextViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView channelNoPermissionsText,
      LinearLayout linearRootContainer,
      AppCompatButton textViewDelete,
      AppCompatButton textViewDetails,
      AppCompatButton textViewRecord,
      AppCompatButton textViewResume,
      AppCompatButton textViewSeriesRecord,
      AppCompatButton textViewWatch,
      AppCompatButton textViewWatchChannel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.channelNoPermissionsText = channelNoPermissionsText;
    this.linearRootContainer = linearRootContainer;
    this.textViewDelete = textViewDelete;
    this.textViewDetails = textViewDetails;
    this.textViewRecord = textViewRecord;
    this.textViewResume = textViewResume;
    this.textViewSeriesRecord = textViewSeriesRecord;
    this.textViewWatch = textViewWatch;
    this.textViewWatchChannel = textViewWatchChannel;
  }

  public abstract void setClickListener(@Nullable ProgramContextActionDialog.ClickListener clickListener);

  public abstract void setActionVisibility(@Nullable ContextActionVisibility actionVisibility);

  /**
   * Returns whatever the concrete setter last stored, or null if nothing has been stored.
   */
  @Nullable
  public ContextActionVisibility getActionVisibility() {
    return mActionVisibility;
  }
}
