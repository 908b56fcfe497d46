/*
 * A title bar that inflates a fixed layout into itself and exposes its four children, the left and
 * right icons, a title text and a logo, through setters that change an image, click handler,
 * visibility or text. The dialogs below find it in their own layouts and configure it after they
 * inflate them.
 */
package com.talriria.sdk.oversea.core.floatwindow.mvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

public class BaseTitleView extends RelativeLayout {
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView titleText;
    private ImageView logoIcon;

    /**
     * Inflates nothing, so the child fields stay null here; only the attribute constructor fills
     * them, and that is the one used when the view comes from a layout file.
     */
    public BaseTitleView(Context context) {
        super(context);
    }

    public BaseTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the layout to this view (attachToRoot true), so the findViewById calls that
        // follow search the inflated children.
        LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("tling_sdk_base_title", context), this, true);
        leftIcon = findViewById(ResourcesUtils.getID("base_left_iv", context));
        rightIcon = findViewById(ResourcesUtils.getID("base_right_iv", context));
        titleText = findViewById(ResourcesUtils.getID("base_title", context));
        logoIcon = findViewById(ResourcesUtils.getID("base_logo", context));
    }

    public void setRightButton(String iconName, OnClickListener listener) {
        // The drawable is looked up by resource name at call time, for example "tling_sdk_email"
        // in the come-back dialog.
        rightIcon.setImageDrawable(ResourcesUtils.getDrawable(iconName, getContext()));
        rightIcon.setOnClickListener(listener);
    }

    public void setLeftButtonListener(OnClickListener listener) {
        leftIcon.setOnClickListener(listener);
    }

    public void setLeftShow(boolean isShow) {
        leftIcon.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setLogo(int resId) {
        logoIcon.setBackgroundResource(resId);
    }


    public void setLogoShow(boolean isShow) {
        logoIcon.setVisibility(isShow ? VISIBLE : GONE);
    }


    public void setRightShow(boolean isShow) {
        rightIcon.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
}
