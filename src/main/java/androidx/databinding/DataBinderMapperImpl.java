package androidx.databinding;

/**
 * The app's merged mapper, which DataBindingUtil uses. Registering the app module's mapper also
 * registers the mappers it depends on: the adapters library's and the vanek_core module's.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.obteria.tvfellow.DataBinderMapperImpl());
  }
}
