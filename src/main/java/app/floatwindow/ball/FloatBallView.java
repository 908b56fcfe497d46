/*
 * Shows a draggable floating ball in its own window with a menu of shortcut items that can expand
 * from it, and saves the ball's position in the SDK's shared preferences. After construction, init
 * inflates the layout, wires the listeners and builds the window parameters, and show then adds
 * the window; the other calls act on that window. One touch listener drives setState through three
 * states: menu open (1), ball shown and draggable (2), and ball tucked at a screen edge (3). A
 * countdown timer moves the ball into state 3. Menu clicks go to the OnActionListener as numeric
 * ids. Visibility of menu items follows switches held in GlobalState.
 */
package app.floatwindow.ball;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.state.GlobalState;
import com.talriria.sdk.oversea.core.common.entity.RoleData;
import com.talriria.sdk.oversea.core.core.TSdkCore;
import com.talriria.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.talriria.sdk.oversea.core.manager.AccountManager;
import com.talriria.sdk.oversea.core.manager.FloatWindowManager;
import com.talriria.sdk.oversea.core.utils.DensityUtils;
import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.ScreenUtils;

public class FloatBallView implements View.OnClickListener{
    public static String  TAG = "FloatBallView";
    private Context context;
    private View rootView;
    private ImageView logoShowLeft;
    private ImageView logoHideLeft;
    private ImageView logoHideRight;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private LinearLayout containLeft;
    private LinearLayout accountLeft;
    private LinearLayout storedLeft;
    private LinearLayout fansLeft;
    private LinearLayout packageLeft;
    private LinearLayout serviceLeft;
    private LinearLayout emptyLeft;
    private LinearLayout noticeLeft;
    private LinearLayout strategyLayout;
    private ImageView serviceRedIcon;
    private ImageView leftRedIcon;
    private ImageView rightRedIcon;
    private LinearLayout hideLeft;
    private LinearLayout emptyRight;
    /**
     * Bound to the looper of the thread that builds this object, so posted work runs on that
     * thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Set to true by show and back to false by remove; nothing else here reads it.
     */
    public boolean isShowing;
    /**
     * True only in state 2; the touch listener drags the window only while it is set, and
     * updateRedDot reads it.
     */
    private boolean isMove = false;
    /**
     * Recorded by state 3 to give the edge the ball is tucked against; updateRedDot uses it to
     * choose the left or right dot.
     */
    private boolean isLeft = true;
    // Collapses the ball to the screen edge after a short idle period
    private CountDownTimer hideTimer = new CountDownTimer(2500, 1000) {
        // No per-second work; only the 2.5 second expiry matters.
        @Override
        public void onTick(long l) {

        }
        @Override
        public void onFinish() {
            // Posted through the handler so that setState runs on the handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setState(3);
                }
            });
        }
    };

    /**
     * Shared by the expanded logo and both edge logos, so each branch checks which view fired. It
     * always returns true and so takes every event of the gesture.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        private float deltaX;
        private float deltaY;
        private float rawX;
        private float rawY;
        private float downX;
        private float downY;
        // Records whether this gesture crossed the drag threshold, so ACTION_UP can tell a tap
        // from a drag.
        private boolean hasMoved = false;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    LogUtils.d(TAG, "MotionEvent.ACTION_DOWN -->");
                    // A new touch stops any pending collapse; each ACTION_UP branch that ends in
                    // state 2 restarts the timer.
                    if (hideTimer != null) {
                        hideTimer.cancel();
                    }
                    // Touching a tucked edge logo opens the menu at once, which also clears
                    // isMove. So a plain tap leaves the menu open and ACTION_UP stops at its
                    // !isMove check.
                    if (view.getId() == logoHideLeft.getId() || view.getId() == logoHideRight.getId()) {
                        setState(1);
                    }
                    downX = motionEvent.getRawX();
                    downY = motionEvent.getRawY();
                    hasMoved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    rawX = motionEvent.getRawX();
                    rawY = motionEvent.getRawY();
                    deltaX = rawX - downX;
                    deltaY = rawY - downY;
                    // downX and downY are reset after every move, so this is the distance since
                    // the previous event rather than since the press. A single step of more than
                    // 10 px switches to draggable state 2.
                    double distance = distance((double)deltaX, (double)deltaY);
                    if (distance > 10) {
                        setState(2);
                        hasMoved = true;
                    }
                    if (isMove) {
                        // Moves by this event's delta only, so the moves add up to follow the
                        // finger while isMove is set.
                        updatePosition(layoutParams.x + (int) deltaX, layoutParams.y + (int) deltaY);
                    }
                    downX = rawX;
                    downY = rawY;
                    break;
                case MotionEvent.ACTION_UP:
                    if (view.getId() == logoShowLeft.getId()) {
                        // Snaps to the nearer edge using the window's left coordinate. For
                        // example, with a width of 1080, x = 600 is past 540, so x becomes 1080; x
                        // = 300 becomes 0.
                        if (layoutParams.x > ScreenUtils.getScreenWidth(context) / 2) {
                            updatePosition(ScreenUtils.getScreenWidth(context), layoutParams.y);
                        } else {
                            updatePosition(0, layoutParams.y);
                        }
                        LogUtils.d(TAG, "MotionEvent.ACTION_UP -->logoImage isMove ==" + isMove);
                        if (isMove) {
                            // With the ball in draggable state, a release without a real drag
                            // counts as a tap and opens the menu; a drag leaves state 2 and
                            // restarts the collapse timer.
                            if (!hasMoved) {
                                setState(1);
                                break;
                            } else {
                                setState(2);
                                if (hideTimer == null) {
                                    break;
                                }
                                hideTimer.start();
                                break;
                            }
                        }else{
                            // Reached when the menu was open (isMove false): a release on the logo
                            // closes the menu and restarts the timer.
                            setState(2);
                            if (hideTimer == null) {
                                break;
                            }
                            hideTimer.start();                        }
                    } else if (view.getId() == logoHideLeft.getId()) {
                        LogUtils.d(TAG, "MotionEvent.ACTION_UP -->leftLogo isMove ==" + isMove);
                        if (!isMove) {
                            break;
                        }
                        // Reached only if the drag switched to state 2. The left edge logo always
                        // snaps back to x = 0, wherever the finger ended.
                        updatePosition(0, layoutParams.y);
                        setState(2);
                        if (hideTimer == null) {
                            break;
                        }
                        hideTimer.start();
                    } else if (view.getId() == logoHideRight.getId()) {
                        LogUtils.d(TAG, "MotionEvent.ACTION_UP -->rightLogo isMove ==" + isMove);
                        if (!isMove) {
                            break;
                        }
                        // The right edge logo always snaps back to the right edge (x = screen
                        // width).
                        updatePosition(ScreenUtils.getScreenWidth(context), layoutParams.y);
                        setState(2);
                        if (hideTimer == null) {
                            break;
                        }
                        hideTimer.start();
                    }
                    break;
            }
            return true;
        }
    };


    public FloatBallView(Context context) {
        this.context = context;
    }

    /**
     * Euclidean length of the move; squaring already ignores the sign, so the abs calls do not
     * change the result.
     */
    private double distance(Double deltaX, Double deltaY) {
        deltaX = Math.abs(deltaX);
        deltaY = Math.abs(deltaY);
        return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    /**
     * Must run before show, setState or updatePosition: those use the window manager, root view
     * and parameters created here, and setState and updatePosition return at once while any of
     * them is null.
     */
    public void init(OnActionListener actionListener) {
        this.actionListener = actionListener;
        initViews();
        initLayoutParams();
    }

    private OnActionListener actionListener;

    /**
     * Resource ids are looked up by name at run time through ResourcesUtils, not through generated
     * R constants.
     */
    private void initViews() {
        if (windowManager == null)
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        rootView = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("tling_sdk_float_window",context), null);
        logoShowLeft = rootView.findViewById(ResourcesUtils.getID("tr_fl_logo_show_left",context));
        logoHideLeft = rootView.findViewById(ResourcesUtils.getID("tr_fl_logo_hide_left", context));
        logoHideRight = rootView.findViewById(ResourcesUtils.getID("tr_fl_logo_hide_right", context));

        containLeft = rootView.findViewById(ResourcesUtils.getID("tr_fl_contain_left", context));
        accountLeft = rootView.findViewById(ResourcesUtils.getID("tr_fl_account_left", context));
        fansLeft = rootView.findViewById(ResourcesUtils.getID("tr_fl_fans_left", context));
        storedLeft = rootView.findViewById(ResourcesUtils.getID("tr_fl_stored_left", context));
        packageLeft = rootView.findViewById(ResourcesUtils.getID("tr_fl_package_left", context));
        serviceLeft = rootView.findViewById(ResourcesUtils.getID("tr_fl_service_left", context));
        emptyLeft = rootView.findViewById(ResourcesUtils.getID("tr_fl_empty_left", context));
        emptyRight = rootView.findViewById(ResourcesUtils.getID("tr_fl_empty_right", context));

        // These two items are found inside the menu container rather than the whole root view.
        noticeLeft = containLeft.findViewById(ResourcesUtils.getID("tr_fl_notice_left",context));
        strategyLayout = containLeft.findViewById(ResourcesUtils.getID("tr_fl_strategy", context));
        serviceRedIcon = rootView.findViewById(ResourcesUtils.getID("tr_service_red_icon",context));
        leftRedIcon = rootView.findViewById(ResourcesUtils.getID("tr_float_left_red_icon", context));
        rightRedIcon = rootView.findViewById(ResourcesUtils.getID("tr_float_right_red_icon", context));

        hideLeft = rootView.findViewById(ResourcesUtils.getID("tr_fl_hide_left", context));
        logoShowLeft.setOnTouchListener(touchListener);
        logoHideLeft.setOnTouchListener(touchListener);
        logoHideRight.setOnTouchListener(touchListener);
        accountLeft.setOnClickListener(this);
        fansLeft.setOnClickListener(this);
        storedLeft.setOnClickListener(this);
        packageLeft.setOnClickListener(this);
        serviceLeft.setOnClickListener(this);
        noticeLeft.setOnClickListener(this);
        strategyLayout.setOnClickListener(this);
        hideLeft.setOnClickListener(this);

        // Each menu item is shown only when its GlobalState switch equals 1, or when noticeType
        // equals 3; updateMenuVisibility repeats the same checks later.
        if (GlobalState.accountSwitch == 1) {
            accountLeft.setVisibility(View.VISIBLE);
        } else {
            accountLeft.setVisibility(View.GONE);
        }
        if (GlobalState.fansSwitch == 1) {
            fansLeft.setVisibility(View.VISIBLE);
        } else {
            fansLeft.setVisibility(View.GONE);
        }

        if (GlobalState.packageSwitch == 1) {
            packageLeft.setVisibility(View.VISIBLE);
        } else {
            packageLeft.setVisibility(View.GONE);
        }

        if (GlobalState.serviceSwitch == 1) {
            serviceLeft.setVisibility(View.VISIBLE);
        } else {
            serviceLeft.setVisibility(View.GONE);
        }

        if (GlobalState.noticeType == 3) {
            noticeLeft.setVisibility(View.VISIBLE);
        } else {
            noticeLeft.setVisibility(View.GONE);
        }
        if (GlobalState.strategySwitch == 1) {
            strategyLayout.setVisibility(View.VISIBLE);
        } else {
            strategyLayout.setVisibility(View.GONE);
        }
    }

    private void initLayoutParams() {
        // FLAG_NOT_FOCUSABLE keeps key input with the window behind, and FLAG_NOT_TOUCH_MODAL lets
        // touches outside the ball reach it.
        layoutParams  = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                , PixelFormat.RGBA_8888);
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        int x = TSdkCore.getInstance().getSharedPrefs().getInt("tr_float_ball_x", 0);
        // Only the saved side is kept; x is set to 0 or to the full screen width.
        layoutParams.x = x > ScreenUtils.getScreenWidth(context) / 2 ? ScreenUtils.getScreenWidth(context) : 0;
        int y = TSdkCore.getInstance().getSharedPrefs().getInt("tr_float_ball_y", ScreenUtils.getScreenHeight(context) / 2);
        // A saved y beyond the screen height falls back to the middle. For example, with a height
        // of 1920, a saved 2100 becomes 960; otherwise the saved value is read again and used as
        // is.
        layoutParams.y = y > ScreenUtils.getScreenHeight(context) ? ScreenUtils.getScreenHeight(context) / 2 :  TSdkCore.getInstance().getSharedPrefs().getInt("tr_float_ball_y", ScreenUtils.getScreenHeight(context) / 2);
    }

    /**
     * Removes the window synchronously and stops the timer so that its finish callback does not
     * run setState.
     */
    public void remove() {
        windowManager.removeViewImmediate(rootView);
        isShowing = false;
        if (hideTimer != null) {
            hideTimer.cancel();
        }
    }

    /**
     * Does nothing before init has run. Any state value, including one not handled by the switch,
     * still ends in a layout update.
     */
    public void setState(int state) {
        if (rootView == null || windowManager == null || layoutParams == null)
            return;

        switch (state) {
            case 1: // menu expanded
                RoleData roleData = AccountManager.getInstance().getRoleData();
                if (roleData != null) {
                    LogUtils.d("floatball show-->" +  roleData.toString());
                    // The stored item needs a role level of at least storedMinLevel, with that
                    // minimum nonzero and storedSwitch equal to 1. For example, with a minimum of
                    // 10, level 12 and switch 1, it shows; with a minimum of 0, it stays hidden.
                    if (roleData.getLevel() >= GlobalState.storedMinLevel && GlobalState.storedMinLevel!= 0 && GlobalState.storedSwitch == 1) {
                        storedLeft.setVisibility(View.VISIBLE);
                    } else {
                        storedLeft.setVisibility(View.GONE);
                    }
                } else {
                    storedLeft.setVisibility(View.GONE);
                }
                RelativeLayout.LayoutParams logoParams;
                // On the right half the spacer goes to the right and the 50 dp logo aligns with
                // the container's right edge; otherwise both sit on the left.
                if (layoutParams.x > ScreenUtils.getScreenWidth(context) / 2) {
                    emptyLeft.setVisibility(View.GONE);
                    emptyRight.setVisibility(View.VISIBLE);
                    logoParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(50.0F), DensityUtils.dp2px(50.0F));
                    logoParams.addRule(RelativeLayout.ALIGN_RIGHT, containLeft.getId());
                } else {
                    emptyLeft.setVisibility(View.VISIBLE);
                    emptyRight.setVisibility(View.GONE);
                    logoParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(50.0F), DensityUtils.dp2px(50.0F));
                    logoParams.addRule(RelativeLayout.ALIGN_LEFT,containLeft.getId());
                }
                logoShowLeft.setLayoutParams(logoParams);
                logoHideLeft.setVisibility(View.GONE);
                logoHideRight.setVisibility(View.GONE);
                logoShowLeft.setVisibility(View.VISIBLE);
                containLeft.setVisibility(View.VISIBLE);
                isMove = false;
                break;
            case 2: // ball shown, draggable
                logoHideLeft.setVisibility(View.GONE);
                logoHideRight.setVisibility(View.GONE);
                containLeft.setVisibility(View.GONE);
                logoShowLeft.setVisibility(View.VISIBLE);
                isMove = true;
                break;
            case 3: // half hidden at the screen edge
                // Chooses which edge logo to show using the same half-screen test as the snapping
                // code.
                if (layoutParams.x > ScreenUtils.getScreenWidth(context) / 2) {
                    logoHideRight.setVisibility(View.VISIBLE);
                    logoHideLeft.setVisibility(View.GONE);
                    containLeft.setVisibility(View.GONE);
                    logoShowLeft.setVisibility(View.GONE);
                    isLeft = false;
                } else {
                    logoHideLeft.setVisibility(View.VISIBLE);
                    logoHideRight.setVisibility(View.GONE);
                    containLeft.setVisibility(View.GONE);
                    logoShowLeft.setVisibility(View.GONE);
                    isLeft = true;
                }
                isMove = false;
                break;
        }
        // Pushes the changed visibility to the window so that it is measured again for its new
        // WRAP_CONTENT size.
        windowManager.updateViewLayout(rootView, layoutParams);
    }

    public interface OnActionListener {
        /**
         * Receives 1 to 7 for the menu items, in the order onClick checks them.
         */
        public void onAction(int id);
    }

    /**
     * Saves every position, including each drag step, so that initLayoutParams and show can
     * restore it.
     */
    public void updatePosition(int x, int y) {
        if (windowManager == null || layoutParams == null || rootView == null)
            return;

        layoutParams.x = x;
        layoutParams.y = y;
        TSdkCore.getInstance().getSharedPrefs().putInt("tr_float_ball_x", x);
        TSdkCore.getInstance().getSharedPrefs().putInt("tr_float_ball_y", y);
        windowManager.updateViewLayout(rootView, layoutParams);
    }

    /**
     * The menu dot follows show alone. The edge dots appear only while isMove is false, on the
     * side given by isLeft; isLeft starts true until state 3 first sets it.
     */
    public void updateRedDot(boolean show){
        if (show){
            serviceRedIcon.setVisibility(View.VISIBLE);
            if (!isMove){
                if(isLeft){
                    leftRedIcon.setVisibility(View.VISIBLE);
                    rightRedIcon.setVisibility(View.GONE);
                } else {
                    rightRedIcon.setVisibility(View.VISIBLE);
                    leftRedIcon.setVisibility(View.GONE);
                }
            } else {
                rightRedIcon.setVisibility(View.GONE);
                leftRedIcon.setVisibility(View.GONE);
            }
        } else {
            serviceRedIcon.setVisibility(View.GONE);
            rightRedIcon.setVisibility(View.GONE);
            leftRedIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Also changes the shared storedSwitch, which state 1 checks again against the role level the
     * next time the menu opens.
     */
    public void setStoredVisible(boolean visible) {
        if (visible) {
            GlobalState.storedSwitch = 1;
            storedLeft.setVisibility(View.VISIBLE);
        } else {
            GlobalState.storedSwitch = 0;
            storedLeft.setVisibility(View.GONE);
        }
    }

    public void show(){
        // The view must be added first, because setState and updatePosition below call
        // updateViewLayout on it.
        windowManager.addView(rootView, layoutParams);
        isShowing = true;
        if (hideTimer != null) {
            // Starts the first collapse countdown, so an untouched ball tucks to its edge after
            // 2.5 seconds.
            hideTimer.start();
        }
        // Uses >=, so a saved x exactly at half the width, such as 540 of 1080, goes to the right
        // edge. The y value is used without the height check that initLayoutParams applies.
        int x = TSdkCore.getInstance().getSharedPrefs().getInt("tr_float_ball_x", 0) >= ScreenUtils.getScreenWidth(context) / 2 ? ScreenUtils.getScreenWidth(context) : 0;
        int y = TSdkCore.getInstance().getSharedPrefs().getInt("tr_float_ball_y", ScreenUtils.getScreenHeight(context) / 2);
        setState(2);
        updatePosition(x,y);
    }

    /**
     * Applies the current GlobalState switches again to a view that has already been built, with
     * the same rules as initViews.
     */
    public void updateMenuVisibility() {
        if (GlobalState.accountSwitch == 1) {
            accountLeft.setVisibility(View.VISIBLE);
        } else {
            accountLeft.setVisibility(View.GONE);
        }
        if (GlobalState.fansSwitch == 1) {
            fansLeft.setVisibility(View.VISIBLE);
        } else {
            fansLeft.setVisibility(View.GONE);
        }

        if (GlobalState.packageSwitch == 1) {
            packageLeft.setVisibility(View.VISIBLE);
        } else {
            packageLeft.setVisibility(View.GONE);
        }

        if (GlobalState.serviceSwitch == 1) {
            serviceLeft.setVisibility(View.VISIBLE);
        } else {
            serviceLeft.setVisibility(View.GONE);
        }

        if (GlobalState.noticeType == 3) {
            noticeLeft.setVisibility(View.VISIBLE);
        } else {
            noticeLeft.setVisibility(View.GONE);
        }
        if (GlobalState.strategySwitch == 1) {
            strategyLayout.setVisibility(View.VISIBLE);
        } else {
            strategyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == accountLeft.getId()) {
            actionListener.onAction(1);
        } else if (view.getId() == fansLeft.getId()) {
            actionListener.onAction(2);
        } else if (view.getId() == storedLeft.getId()) {
            actionListener.onAction(3);
        } else if (view.getId() == packageLeft.getId()) {
            actionListener.onAction(4);
        } else if (view.getId() == serviceLeft.getId()) {
            actionListener.onAction(5);
            // Opening the service item also clears the red dots.
            updateRedDot(false);
        } else if (view.getId() == noticeLeft.getId()) {
            actionListener.onAction(6);
        } else if (view.getId() == strategyLayout.getId()) {
            actionListener.onAction(7);
        } else if (view.getId() == hideLeft.getId()) {
            // The hide item goes to FloatWindowManager instead of the action listener.
            FloatWindowManager.getInstance().hideFloat();
        }
    }
}
