/*
 * Static wrappers around window calls from API level 30 (R): querying the SDK extension version,
 * dropping a view's insets animation callback, setting insets on a WindowInsets.Builder, and
 * turning the light appearance of navigation and status bars on or off.
 */
package window;

import android.os.Build;
import android.view.WindowInsetsController;

public abstract class WindowHelper {

    public static int getExtensionVersion() {

        // R is the API level whose SDK extension version is queried.
        return 	android.os.ext.SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R);
    }

    public static void clearAnimationCallback(android.view.View view) {

        view.setWindowInsetsAnimationCallback(null);
    }

    public static void setBuilderInsets(android.view.WindowInsets.Builder builder, int typeMask, android.graphics.Insets insets) {

        builder.setInsets(typeMask, insets);
    }

    public static void setNavigationBarsLight(WindowInsetsController controller) {

        // setSystemBarsAppearance changes only the bits named in its mask, so passing the flag as
        // both value and mask sets it and leaves other appearance flags alone.
        controller.setSystemBarsAppearance(android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                                    android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static void clearNavigationBarsLight(WindowInsetsController controller) {

        // A value of 0 with the flag as mask clears just that flag.
        controller.setSystemBarsAppearance(0, android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static void setStatusBarsLight(WindowInsetsController controller) {

        controller.setSystemBarsAppearance(android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                                    android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void clearStatusBarsLight(WindowInsetsController controller) {

        controller.setSystemBarsAppearance(0, android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }
}
