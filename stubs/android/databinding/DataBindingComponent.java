// Stand-in for android.databinding.DataBindingComponent, the interface the data binding build step
// generates (in no served artifact). The app declares no instance binding adapters, so it is empty.
package android.databinding;

public interface DataBindingComponent {
}
