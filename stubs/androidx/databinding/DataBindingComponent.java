// Stand-in for the androidx.databinding runtime (not served here): the component handed to
// bindings; this app's binding adapters are all static, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
