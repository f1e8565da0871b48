package window;

import android.view.WindowInsetsController;

public abstract class WindowHelper {

    public static int getExtensionVersion() {

        // 30 is the API level whose SDK extension version is queried.
        return 	android.os.ext.SdkExtensions.getExtensionVersion(30);
    }

    public static void clearAnimationCallback(android.view.View arg) {

        // Passing null removes any installed animation callback.
        arg.setWindowInsetsAnimationCallback(null);
    }

    public static void setBuilderInsets(android.view.WindowInsets.Builder arg, int arg2, android.graphics.Insets arg3) {

        arg.setInsets(arg2, arg3);
    }

    public static void setNavigationBarsLight(WindowInsetsController arg) {

        // Only bits in the mask change, so passing the flag as both value and mask turns it on.
        // Other bar flags stay as they were.
        arg.setSystemBarsAppearance(android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                                    android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static void clearNavigationBarsLight(WindowInsetsController arg) {

        // Value 0 with the flag as mask clears only that flag.
        arg.setSystemBarsAppearance(0, android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static void setStatusBarsLight(WindowInsetsController arg) {

        arg.setSystemBarsAppearance(android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                                    android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void clearStatusBarsLight(WindowInsetsController arg) {

        arg.setSystemBarsAppearance(0, android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }
}
