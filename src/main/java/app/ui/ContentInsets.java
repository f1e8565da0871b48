/*
 * Holds a view's left and right insets. setInsets stores the raw pair, marks the insets explicit,
 * and resolves them into left and right, swapping the sides when isRtl is set. An
 * Integer.MIN_VALUE argument leaves that side's resolved value as it was.
 */
package app.ui;

/**
 * Helper class for inset management. isRtl specifies the interpretation of raw
 * left and right insets.
 */
public final class ContentInsets {
    public boolean hasExplicit;
    public int left;
    public int right;
    public int rawLeft;
    public int rawRight;
    public int end;
    public boolean isRtl;
    public int start;

    public ContentInsets() {
    }

    public final void setInsets(int rawLeft, int rawRight) {
        this.rawLeft = rawLeft;
        this.rawRight = rawRight;
        this.hasExplicit = true;
        // isRtl must be set before this call. For example, rawLeft 8 and rawRight 16 give left 16
        // and right 8 when isRtl is set, and left 8 and right 16 when it is not.
        if (this.isRtl) {
            if (rawRight != Integer.MIN_VALUE) {
                this.left = rawRight;
            }

            if (rawLeft != Integer.MIN_VALUE) {
                this.right = rawLeft;
            }
        } else {
            if (rawLeft != Integer.MIN_VALUE) {
                this.left = rawLeft;
            }

            if (rawRight != Integer.MIN_VALUE) {
                this.right = rawRight;
            }
        }
    }
}
