/*
 * Gives the custom views' attribute arrays one place to be read from. Each field holds the same
 * array object as its R.styleable entry, so the R.styleable index constants still pick the right
 * values out of the TypedArray.
 */
package com.belbevio.muse.desktop;

/**
 * The attribute sets the custom views read, by index, with obtainStyledAttributes.
 */
public final class StyleRes {
    /**
     * The private constructors here and in Styleable keep both classes from being created, since
     * they only hold static fields.
     */
    private StyleRes() {
    }

    public static final class Styleable {
        public static final int[] ImageTextButton = R.styleable.ImageTextButton;
        public static final int[] BigImageTextButton = R.styleable.BigImageTextButton;
        public static final int[] OttInputTypeButton = R.styleable.OttInputTypeButton;
        public static final int[] OttNetworkStatusButton = R.styleable.OttNetworkStatusButton;
        public static final int[] OttNetworkTestItem = R.styleable.OttNetworkTestItem;
        public static final int[] ScoreResultView = R.styleable.ScoreResultView;
        public static final int[] OttCtrlLayout = R.styleable.OttCtrlLayout;
        public static final int[] TestModeView = R.styleable.TestModeView;

        private Styleable() {
        }
    }
}
