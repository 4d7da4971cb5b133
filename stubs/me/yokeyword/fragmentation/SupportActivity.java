// Stand-in for Fragmentation's SupportActivity (me.yokeyword.fragmentation), which no registry
// serves: an AppCompatActivity that loads the root page into a container and hands the back key to
// the visible SupportFragment, then to the back stack, then finishes.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {

    /** Adds the first page to the container, with no back-stack entry. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Fragment root = (Fragment) toFragment;
        getSupportFragmentManager().beginTransaction()
                .add(containerId, root, root.getClass().getName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (!SupportFragment.dispatchBackPressed(fm, true)) {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    /** The animations of the pages' transactions; none unless a subclass gives some. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(0, 0, 0, 0);
    }
}
