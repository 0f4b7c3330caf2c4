package com.solvoria.android.sdk.common.core;

/**
 * The SDK's web dialog. The app gives it the drawables of its footer; only they are kept here.
 */
public final class WebDialog {

    private static int footerBackground;
    private static int footerCloseSelector;
    private static int footerActionDisable;

    private WebDialog() {
    }

    /**
     * Keeps the footer's background, close button selector and disabled action drawable ids.
     */
    public static void setFooterResource(int background, int closeSelector, int actionDisable) {
        footerBackground = background;
        footerCloseSelector = closeSelector;
        footerActionDisable = actionDisable;
    }
}
