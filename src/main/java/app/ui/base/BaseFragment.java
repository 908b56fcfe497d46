/*
 * Base fragment that forwards navigation, toasts and loading or dialog control to the hosting
 * BaseActivity. The navigation helpers check the host type first. They do nothing, or report
 * false, when the host is not a BaseActivity. The loading and dialog helpers cast without a check.
 * Toasts are skipped while the fragment is detached and getActivity() returns null.
 */
package app.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class BaseFragment extends Fragment implements View.OnClickListener {

    protected View rootView;

    /**
     * stack is handed unchanged to the activity's popBack; goBack passes 1.
     */
    protected void popBack(int stack) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).popBack(stack);
        }
    }

    protected void addFragmentWithoutAnimation(Fragment f) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).addFragmentToStackWithoutAnimation(f);
        }
    }


    protected void showShortToast(CharSequence charSequence) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, charSequence, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * resId is a string resource id that Toast resolves against the activity.
     */
    protected void showShortToastRes(int resId) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showShortToastMessage(CharSequence sequence) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, sequence, Toast.LENGTH_SHORT).show();
        }
    }

    public void goBack() {
        popBack(1);
    }

    /**
     * Returns false when the fragment is detached or the host is another activity type.
     */
    public boolean canGoBack() {
        FragmentActivity activity = getActivity();

        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).canGoBack();
        } else {
            return false;
        }
    }

    /**
     * This and the five helpers after it cast getActivity() without a check. With a host of
     * another type, the cast throws. While detached, the call fails on null.
     */
    protected void hideLoading() {
        ((BaseActivity) getActivity()).hideLoading();
    }

    protected void hideSmileDialog() {
        ((BaseActivity) getActivity()).hideSmileDialog();
    }

    protected void setDialogMessage(String message) {
        ((BaseActivity) getActivity()).setDialogMessage(message);
    }

    protected void showGoBackImage() {
        ((BaseActivity) getActivity()).showGoBackImage();
    }

    protected void showLoading() {
        ((BaseActivity) getActivity()).showLoading();
    }

    protected void showSmileDialog() {
        ((BaseActivity) getActivity()).showSmileDialog();
    }

    /**
     * Empty by default, so clicks do nothing unless a subclass overrides this.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
