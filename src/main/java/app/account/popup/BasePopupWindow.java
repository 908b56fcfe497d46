/*
 * Inflates a layout without a parent, lets the subclass bind its child views through initViews,
 * then wraps the view in a PopupWindow with a white background that closes on outside touches;
 * showBelow opens it as a drop-down under an anchor.
 */
package app.account.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    protected Context context;
    protected View contentView;
    protected PopupWindow popupWindow;

    public BasePopupWindow(Context context, int resource, int width, int height){
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(resource, null, false);
        // Runs before subclass constructors and field initializers, so overrides can rely only on
        // context and contentView.
        initViews();
        popupWindow = new PopupWindow(contentView, width, height);
        initWindow();
    }

    protected abstract void initViews();

    private void initWindow() {
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public void showBelow(View anchor) {
        popupWindow.showAsDropDown(anchor, 0, 0);
    }
}
