package com.obteria.com.vanek_core;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obteria.com.vanek_core.databinding.WidgetEmpty11BindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's layouts to their binding classes by resource id, by view tag and by binding
 * variable id, in the same way as the app module's mapper. The module has one binding layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Internal ids start at 1, because SparseIntArray.get returns 0 for a layout this mapper does
   * not handle.
   */
  private static final int LAYOUT_WIDGETEMPTY11 = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.com.vanek_core.R.layout.widget_empty_1_1, LAYOUT_WIDGETEMPTY11);
  }

  /**
   * Returns null for a layout of another module, and throws for a known layout whose root has no
   * tag or a wrong one.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_WIDGETEMPTY11: {
          if ("layout/widget_empty_1_1_0".equals(tag)) {
            return new WidgetEmpty11BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_empty_1_1 is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * No layout of this module has several root views, so this overload builds nothing.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * The adapters library's mapper is this module's only dependency.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/widget_empty_1_1_0", com.obteria.com.vanek_core.R.layout.widget_empty_1_1);
    }
  }

  /**
   * The names of this module's BR ids, 0 to 36 (the same table as the app module's).
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(37);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "actionVisibility");
      sKeys.put(2, "buttonText");
      sKeys.put(3, "channel");
      sKeys.put(4, "channeltext");
      sKeys.put(5, "clickListener");
      sKeys.put(6, "device");
      sKeys.put(7, "entryNext");
      sKeys.put(8, "entryNow");
      sKeys.put(9, "epgMatrixFragment");
      sKeys.put(10, "fragment");
      sKeys.put(11, "imageBackground");
      sKeys.put(12, "isChannelLogoVisible");
      sKeys.put(13, "item");
      sKeys.put(14, "localization");
      sKeys.put(15, "logoSizeHeight");
      sKeys.put(16, "logoSizeWidth");
      sKeys.put(17, "logosrc");
      sKeys.put(18, "movie");
      sKeys.put(19, "paretal_control_error");
      sKeys.put(20, "programEntry");
      sKeys.put(21, "programOverviewFragment");
      sKeys.put(22, "programPerChannelFragment");
      sKeys.put(23, "pvrIndicatorText");
      sKeys.put(24, "resource");
      sKeys.put(25, "resourceId");
      sKeys.put(26, "scaleTypeValue");
      sKeys.put(27, "series");
      sKeys.put(28, "showFabMenu");
      sKeys.put(29, "showProgressOverlay");
      sKeys.put(30, "status");
      sKeys.put(31, "svm");
      sKeys.put(32, "throwable");
      sKeys.put(33, "timeListener");
      sKeys.put(34, "timeWithDate");
      sKeys.put(35, "user");
      sKeys.put(36, "viewmodel");
    }
  }
}
