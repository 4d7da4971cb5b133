// Stand-in for Fragmentation's SupportFragment (me.yokeyword.fragmentation), which no registry
// serves. An androidx Fragment that starts, replaces and pops pages in the container it lives in,
// through the FragmentManager it was added to (one back-stack entry per started page, named and
// tagged by its class), and reports onLazyInitView / onSupportVisible / onSupportInvisible as it is
// resumed, paused, shown, hidden or paged in and out, passing the change on to its child pages.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment implements ISupportFragment {
    private static Handler mainHandler;

    protected FragmentActivity _mActivity;

    private boolean resumed;
    private boolean supportVisible;
    private boolean lazyInitDone;
    private Bundle savedState;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        _mActivity = requireActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;
        View view = getView();
        if (view != null) {
            // Reported once the view is on screen; the transaction's animation is not waited for.
            view.post(() -> onEnterAnimationEnd(savedInstanceState));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateSupportVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateSupportVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateSupportVisible();
    }

    /** Pages of a ViewPager adapter are resumed together; only the current one is visible. */
    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateSupportVisible();
    }

    @SuppressWarnings("deprecation")
    private void updateSupportVisible() {
        Fragment parent = getParentFragment();
        boolean visible = resumed && !isHidden() && getUserVisibleHint()
                && (!(parent instanceof SupportFragment) || ((SupportFragment) parent).isSupportVisible());
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                onLazyInitView(savedState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) {
                    ((SupportFragment) child).updateSupportVisible();
                }
            }
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    @Override
    public boolean isSupportVisible() {
        return supportVisible;
    }

    @Override
    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
    }

    /** Receives the arguments of a SINGLETOP/SINGLETASK start that found this page already there. */
    @Override
    public void onNewBundle(Bundle args) {
    }

    /** Returns true when the back key was used here; false lets the back stack pop. */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    /** The animations of the transactions this page makes: the activity's, or none. */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SupportActivity) {
            return ((SupportActivity) activity).onCreateFragmentAnimator();
        }
        return new FragmentAnimator(0, 0, 0, 0);
    }

    public void start(ISupportFragment toFragment) {
        start(toFragment, STANDARD);
    }

    /** Adds the page over this one in the same container, hiding this one, as one back-stack entry. */
    public void start(ISupportFragment toFragment, int launchMode) {
        FragmentManager fm = getParentFragmentManager();
        Fragment to = (Fragment) toFragment;
        if (launchMode == SINGLETOP || launchMode == SINGLETASK) {
            Fragment existing = launchMode == SINGLETOP ? topPage(fm) : findIn(fm, to.getClass(), false);
            if (existing != null && existing.getClass() == to.getClass()) {
                if (launchMode == SINGLETASK) {
                    popTo(existing.getClass(), false);
                }
                Bundle args = to.getArguments();
                post(() -> ((ISupportFragment) existing).onNewBundle(args));
                return;
            }
        }
        String tag = to.getClass().getName();
        FragmentTransaction ft = withAnimations(fm.beginTransaction());
        ft.add(getId(), to, tag).hide(this).addToBackStack(tag).commitAllowingStateLoss();
    }

    /** Puts the page in this page's place in its container, with a back-stack entry if asked. */
    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        Fragment to = (Fragment) toFragment;
        String tag = to.getClass().getName();
        FragmentTransaction ft = withAnimations(getParentFragmentManager().beginTransaction());
        ft.replace(getId(), to, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    /** Pops the top back-stack entry of the manager this page lives in. */
    public void pop() {
        getParentFragmentManager().popBackStack();
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        popTo(targetFragmentClass, includeTargetFragment, null);
    }

    /**
     * Pops every page above the topmost page of that class, and that page too when asked. A root
     * page (loaded without a back-stack entry) stays. afterPop runs once the pops are done; nothing
     * happens when no page of that class is there.
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPop) {
        FragmentManager fm = getParentFragmentManager();
        String name = targetFragmentClass.getName();
        boolean onBackStack = false;
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            onBackStack |= name.equals(fm.getBackStackEntryAt(i).getName());
        }
        if (onBackStack) {
            fm.popBackStack(name, includeTargetFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        } else if (findIn(fm, targetFragmentClass, false) != null) {
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } else {
            return;
        }
        if (afterPop != null) {
            post(afterPop);
        }
    }

    /** Adds the first child page to a container of this page's layout, with no back-stack entry. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Fragment root = (Fragment) toFragment;
        getChildFragmentManager().beginTransaction()
                .add(containerId, root, root.getClass().getName())
                .commitAllowingStateLoss();
    }

    /** The page of exactly that class under the manager this page lives in (child pages included), or null. */
    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return (T) findIn(getParentFragmentManager(), fragmentClass, true);
    }

    /** Runs the action on the main thread, after what is queued there now (pending transactions included). */
    public void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    private FragmentTransaction withAnimations(FragmentTransaction ft) {
        FragmentAnimator animator = onCreateFragmentAnimator();
        if (animator != null) {
            ft.setCustomAnimations(animator.getEnter(), animator.getExit(), animator.getPopEnter(), animator.getPopExit());
        }
        return ft;
    }

    private Fragment topPage(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.getId() == getId()) {
                return f;
            }
        }
        return null;
    }

    private static Fragment findIn(FragmentManager fm, Class<?> fragmentClass, boolean children) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f.getClass() == fragmentClass) {
                return f;
            }
            if (children && f.isAdded()) {
                Fragment found = findIn(f.getChildFragmentManager(), fragmentClass, true);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Offers the back key to the visible page of the manager, its own visible child pages first;
     * when none uses it, pops the manager's back stack if asked and there is one.
     */
    static boolean dispatchBackPressed(FragmentManager fm, boolean popHere) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && ((SupportFragment) f).isSupportVisible()) {
                SupportFragment page = (SupportFragment) f;
                if (dispatchBackPressed(page.getChildFragmentManager(), true) || page.onBackPressedSupport()) {
                    return true;
                }
                break;
            }
        }
        if (popHere && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }
}
