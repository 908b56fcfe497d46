package app.ui.base;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Host of the BaseFragment pages: every page is added to the back stack in the container
 * mContainerId, so the first page is the bottom entry and popping past it closes the activity.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Set by the subclass before the first page is added.
     */
    protected int mContainerId;

    /**
     * The page below gives up its view and builds it anew when it is back on top, so it shows
     * what changed meanwhile.
     */
    public void addFragmentToStackWithoutAnimation(Fragment fragment) {
        // commit() is asynchronous, so the new page is not yet in place when this returns.
        getSupportFragmentManager().beginTransaction()
                .replace(mContainerId, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Pops the given number of pages; popping all of them closes the activity. The pops are queued
     * like commits, so a page the caller adds right after lands on top of what is left.
     */
    public void popBack(int stack) {
        FragmentManager manager = getSupportFragmentManager();
        // With 3 entries, popBack(3) exits, while popBack(2) leaves only the first page.
        if (manager.getBackStackEntryCount() <= stack) {
            exit();
            return;
        }
        for (int i = 0; i < stack; i++) {
            manager.popBackStack();
        }
    }

    /**
     * True while a page lies below the current one.
     */
    public boolean canGoBack() {
        // With a single entry the only page is the first, and going back would empty the stack.
        return getSupportFragmentManager().getBackStackEntryCount() > 1;
    }

    public void exit() {
        finish();
    }

    public abstract void showLoading();

    public abstract void hideLoading();

    public abstract void showSmileDialog();

    public abstract void hideSmileDialog();

    public abstract void setDialogMessage(String msg);

    public abstract void showGoBackImage();

    public abstract void hideGoBackImage();
}
