/*
 * Base for full-screen dialogs hosted by an activity. The constructors give the window no title, a
 * transparent background and a dim behind it. onCreate stretches the window over the screen and
 * installs the view returned by onCreateView. Once the window is attached, setUiBeforeShow lets
 * the subclass fill that view. The T parameter lets a subclass name its own type.
 */
package app.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.utils.FloatWindowUtils;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog
        implements View.OnClickListener {

    protected Context mContext;
    protected Activity mActivity;

    /**
     * The context must be an Activity, or the cast below throws. The window styling runs before
     * onCreate's setContentView, which requestWindowFeature requires.
     */
    public BaseDialog(Context context){
        super(context);
        setDialogTheme();
        mContext = context;
        mActivity = (Activity) context;
        setCanceledOnTouchOutside(true);
    }

    public BaseDialog(Context context, boolean cancelable) {
        // As the single-argument constructor, then the flag decides back press and outside touch.
        this(context);
        setCancelable(cancelable);
    }

    /**
     * Unlike the one-argument form, this skips setDialogTheme, so the title bar, background and
     * window flags come from the given theme. The context must still be an Activity.
     */
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mActivity = (Activity) context;
        mContext = context;
        setCanceledOnTouchOutside(true);
    }

    /**
     * The fullscreen flag added here is kept or cleared again in onCreate to match the host
     * activity.
     */
    private void setDialogTheme(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    protected void showShortToast(CharSequence charSequence){
        if (mActivity != null) {
            Toast.makeText(mActivity, charSequence, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dialog.show runs onCreate before attaching the window, so views built by onCreateView
     * already exist when setUiBeforeShow runs.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUiBeforeShow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = this.getWindow();
        if (window != null) {
            // Follow the host activity's fullscreen state
            if (FloatWindowUtils.isFullScreen(TSdkCore.getInstance().activity)) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // Filling both directions lets the transparent window span the screen, so the content
            // view alone decides what is visible.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        setContentView(onCreateView());
    }

    public abstract View onCreateView();

    public abstract void setUiBeforeShow();

}
