/*
 * Accepts only a DropdownPresenter as the holder's delegate.
 */
package textinput;

public class DropdownState extends DropdownHolder {
    public DropdownState(DropdownPresenter delegate) {
        super(delegate);
    }
}
