package app.fragment;

/** Registered on a toolbar to hear of its menu; see ToolbarMenuCallback. */
public interface ActionCallback {
}
