// Stand-in for the androidx.databinding runtime (its AAR is not served by a public Maven registry):
// the type of a binding variable that no code reads or writes yet, so it holds no value.
package androidx.databinding;

public class ObservableBoolean extends BaseObservable {
}
