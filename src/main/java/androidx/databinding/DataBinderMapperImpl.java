package androidx.databinding;

/**
 * The data-binding mappers of the build: the app's, as the data-binding compiler gives this class.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.melsatix.core.DataBinderMapperImpl());
  }
}
