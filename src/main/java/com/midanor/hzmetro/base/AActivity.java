/*
 * Activity base, marked deprecated, built on BaseActivity: it locks the screen to portrait, sets
 * up swipe-back through SwipeBackHelper, styles the status bar and reports resume and pause to
 * MobclickAgent. On Android 8.0 (API 26) with a translucent or floating theme, it clears the
 * manifest orientation by reflection before super.onCreate and drops every later
 * setRequestedOrientation call, because that platform release rejects fixed orientations for such
 * activities. The two setContentLayout2Title overloads build a title bar whose back button
 * finishes the activity and whose right-hand control calls rListener, which subclasses override.
 */
package com.midanor.hzmetro.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midanor.hzmetro.MetroApplication;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.util.CustomToast;
import com.midanor.hzmetro.util.StatusBarUtil;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@Deprecated
public class AActivity extends BaseActivity {
    /**
     * Self-reference that showToast uses as the toast context; subclasses can reach it from inner
     * classes.
     */
    public AActivity activity = this;

    // 默认开启右滑返回,如果那个Activity需要关闭,设为false即可
    protected boolean isCanSlideClose = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Requested before super.onCreate; on API 26 with a translucent theme, the override below
        // turns this request into a no-op.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Must run before super.onCreate, so the orientation read from the manifest is already
        // unspecified when the platform applies it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (this.isTranslucentTheme()) {
                this.resetScreenOrientation();
            }
        }
        super.onCreate(savedInstanceState);

        // isCanSlideClose must not change after this point. onPostCreate and onDestroy read it
        // again, so the SwipeBackHelper calls stay paired. Set it in a field initializer or
        // constructor.
        if (isCanSlideClose) {
            SwipeBackHelper.onCreate(this);
            SwipeBackHelper.getCurrentPage(this)
                    .setSwipeBackEnable(true)
                    .setSwipeEdgePercent(0.2f)
                    .setSwipeSensitivity(0.5f)
                    .setSwipeRelateEnable(true)
                    .setSwipeRelateOffset(200);
        }
        StatusBarUtil.setStatusBar(getWindow());

        //初始化友盟统计
        MobclickAgent.updateOnlineConfig(this);//重新获取在线参数
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only delegates, so the fast-click filter on ACTION_DOWN in BaseActivity still applies.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * @param layoutResID    layout的ID
     * @param title          标题
     * @param leftVisibility 左侧返回按钮 传0表示不显示
     * @param rightID        右侧显示的图标资源ID 传0表示不显示
     */
    public void setContentLayout2Title(int layoutResID, String title, int leftVisibility, int rightID) {
        // The layout must contain tv_title, iv_l and iv_r; findView returns whatever findViewById
        // finds, so a missing id leaves a null that the calls below dereference.
        setContentView(layoutResID);
        TextView tvTitle = (TextView) findView(R.id.tv_title);
        tvTitle.setText(title);
        ImageView ivLeft = (ImageView) findView(R.id.iv_l);
        ImageView ivRight = (ImageView) findView(R.id.iv_r);

        //左侧是否显示
        if (leftVisibility == 0) {
            // Any nonzero leftVisibility shows the back button; 0, which is also the value of
            // View.VISIBLE, hides it.
            ivLeft.setVisibility(View.GONE);
        } else {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        //右侧显示为图标
        if (rightID != 0) {
            // A nonzero drawable id is shown as the right icon, and taps on it go to rListener,
            // the hook that subclasses override.
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(rightID);
            ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rListener(v);
                }
            });
        } else {
            ivRight.setVisibility(View.GONE);
        }
    }

    /**
     * @param layoutResID    layout的ID
     * @param title          标题
     * @param leftVisibility 左侧返回按钮 传0表示不显示
     * @param rightText      右侧显示的文字 传空表示不显示
     */
    public void setContentLayout2Title(int layoutResID, String title, int leftVisibility, String rightText) {
        // Same as the icon version above, but the layout needs tv_top_right instead of iv_r.
        setContentView(layoutResID);
        TextView tvTitle = (TextView) findView(R.id.tv_title);
        tvTitle.setText(title);
        ImageView ivLeft = (ImageView) findView(R.id.iv_l);
        TextView tvRight = (TextView) findView(R.id.tv_top_right);

        //左侧是否显示
        if (leftVisibility == 0) {
            ivLeft.setVisibility(View.GONE);
        } else {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        //右侧显示为文字
        if (!rightText.isEmpty()) {
            // rightText must be non-null, since isEmpty is called on it directly; an empty string
            // hides the right text view.
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(rightText);
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rListener(v);
                }
            });
        } else {
            tvRight.setVisibility(View.GONE);
        }
    }

    /**
     * Empty hook for the right-hand title control; subclasses override it to react to that tap.
     */
    public void rListener(View v) {
    }

    /**
     * Has the public void (View) shape that an android:onClick attribute needs, and simply
     * finishes the activity.
     */
    public void Onclick(View v) {
        finish();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Paired with SwipeBackHelper.onCreate in onCreate and guarded by the same flag.
        if (isCanSlideClose) {
            SwipeBackHelper.onPostCreate(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog from BaseActivity so it does not outlive the destroyed
        // window.
        dismissProgressDialog();
        if (isCanSlideClose) {
            SwipeBackHelper.onDestroy(this);
        }
    }

    public void showToast(String message) {
        // The activity field is this same instance, so the toast is tied to this activity and
        // lasts Toast.LENGTH_SHORT.
        CustomToast.makeText(AActivity.this.activity, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Reads versionName of the application's own package through the MetroApplication instance;
     * any exception, such as the package not being found, yields the fixed fallback text instead
     * of null.
     */
    public String getVersion() {
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = MetroApplication.getInstance().getPackageManager();
            // 获取当前应用的包信息
            PackageInfo packInfo = packageManager.getPackageInfo(MetroApplication.getInstance().getPackageName(), 0);
            String version = packInfo.versionName;
            return version;
        } catch (Exception e) {
            return "未发现版本号";
        }

    }

    /**
     * Writes SCREEN_ORIENTATION_UNSPECIFIED into the Activity's private mActivityInfo by
     * reflection; returns true only if every step succeeded, and prints the stack trace otherwise.
     */
    private boolean resetScreenOrientation() {
        boolean isSuccess = false;

        try {
            Field activityInfo = Activity.class.getDeclaredField("mActivityInfo");
            activityInfo.setAccessible(true);
            ActivityInfo o = (ActivityInfo) activityInfo.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfo.setAccessible(false);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Loads the theme's Window attributes through the framework-internal styleable array and
     * passes them to ActivityInfo.isTranslucentOrFloating, both reached by reflection; any
     * reflective failure yields false, and the finally block recycles the TypedArray on both
     * paths.
     */
    private boolean isTranslucentTheme() {
        boolean isTranslucentTheme = false;
        TypedArray array = null;

        try {
            array = this.obtainStyledAttributes((int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null));
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", new Class[]{TypedArray.class});
            m.setAccessible(true);
            isTranslucentTheme = ((Boolean) m.invoke(null, new Object[]{array})).booleanValue();
            m.setAccessible(false);
            return isTranslucentTheme;
        } catch (Exception e) {
            e.printStackTrace();
            return isTranslucentTheme;
        } finally {
            if (array != null) {
                array.recycle();
            }
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // The theme check is evaluated on every call; on other API levels the request always
        // reaches the superclass.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if(this.isTranslucentTheme()) {
                return;
            }
        }

        super.setRequestedOrientation(requestedOrientation);
    }
}
