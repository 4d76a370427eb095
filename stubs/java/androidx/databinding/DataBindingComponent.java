// Stand-in for data binding's DataBindingComponent: the binding adapters handed to a binding; the plain bindings here take none.
package androidx.databinding;

public interface DataBindingComponent {
}
