// Stand-in for the androidx.databinding runtime (its AAR is not served by a public Maven registry;
// the app build generates this interface): the app's binding adapters are all static, so a
// component provides nothing.
package androidx.databinding;

public interface DataBindingComponent {
}
