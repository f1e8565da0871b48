package viewsupport;

import java.lang.reflect.Field;

public final class ViewFields {
    /** A reflected View field for callers that read it directly; null until one is looked up. */
    public static Field reflectField;

    private ViewFields() {}
}
