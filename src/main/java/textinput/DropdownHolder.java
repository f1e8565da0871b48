/*
 * Stores the delegate as a plain Object; DropdownState narrows what it accepts.
 */
package textinput;

/** A text field's holder of its end-icon delegate. */
public class DropdownHolder {
    public final Object delegate;

    public DropdownHolder(Object delegate) {
        this.delegate = delegate;
    }
}
