// Stand-in for Fragmentation's ISupportFragment (me.yokeyword.fragmentation), which no registry
// serves: what a page started by SupportFragment/SupportActivity offers, and the launch modes.
package me.yokeyword.fragmentation;

import android.os.Bundle;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportFragment {
    /** A new instance is always added on top. */
    int STANDARD = 0;
    /** If the top page is of the same class it gets the new arguments instead. */
    int SINGLETOP = 1;
    /** If a page of the same class is on the stack, the pages above it are popped and it gets the new arguments. */
    int SINGLETASK = 2;

    void onLazyInitView(Bundle savedInstanceState);

    void onSupportVisible();

    void onSupportInvisible();

    boolean isSupportVisible();

    void onEnterAnimationEnd(Bundle savedInstanceState);

    void onNewBundle(Bundle args);

    boolean onBackPressedSupport();

    FragmentAnimator onCreateFragmentAnimator();
}
