package app.fragment;

/** Where a fragment's views are placed. */
public interface FragmentContainer {
}
