package androidx.databinding;

/**
 * The component that hands the binding adapters that need an instance to the bindings, as the data-binding
 * compiler gives it; the app's binding adapters are all static, so it has none.
 */
public interface DataBindingComponent {
}
