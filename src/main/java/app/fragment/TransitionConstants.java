package app.fragment;

public final class TransitionConstants {
    public static int flags;

    private TransitionConstants() {}
}
