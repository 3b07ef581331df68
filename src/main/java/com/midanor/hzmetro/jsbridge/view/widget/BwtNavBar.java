/*
 * Builds a navigation bar by inflating a layout into this FrameLayout, with a back image, two left
 * slots and two right slots that each pair an image with a text view, and a title area that shows
 * either the title block or one custom view. The setLeftBtn/setRightBtn setters choose which view
 * of a slot's pair is visible and record that choice in left1/left2/right1/right2, so
 * showLeftBtn/showRightBtn can bring it back later. Clicks on the child views go through onClick
 * to the INavOnClick listener as back, title, or left/right with slot index 0 or 1. Nothing is
 * forwarded until setNavClickListener has supplied a listener.
 */
package com.midanor.hzmetro.jsbridge.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.jsbridge.INavigatorControl;
import com.midanor.hzmetro.jsbridge.util.ImageUtil;

/**
 * <p>
 *     导航栏组件。
 *     定义了如何添加各种导航栏元素，自身不处理用户点击，而是把点击事件通过 {@link INavigatorControl.INavOnClick} 转发出去。
 * </p>
 */
public class BwtNavBar extends FrameLayout implements View.OnClickListener{

    /* 导航栏 */
    private Context mContext;

    private ImageView mBackBtn;
    private ImageView mLeftView;
    private TextView mTvLeft1;
    private TextView mTvLeft2;
    private FrameLayout mLayoutContent;
    private LinearLayout mLayoutTitle;
    private TextView mTitleView;
    private TextView mSubTitleView;
    private ImageView mArrowView;
    private TextView mTvRight1;
    private ImageView mRightView1;
    private TextView mTvRight2;
    private ImageView mRightView2;

    /**
     * When non-empty, a click on the first right image goes to onShareButtonClick instead of the
     * listener; showShareBtn sets it and any setRightBtn call for slot 0 clears it.
     */
    private String mShareUrl; // 分享链接

    // 当前导航栏的每一侧可见的按钮组件
    private View left1;
    /**
     * left2, right1 and right2 start null, so showLeftBtn(1) and showRightBtn return false until a
     * setter with show true has picked a view; left1 starts as the back button, set in init.
     */
    private View left2;
    private View right1;
    private View right2;

    /**
     * While null, onClick returns at once, so every bar click is dropped.
     */
    public INavigatorControl.INavOnClick mClickListener;


    public BwtNavBar(Context context) {
        this(context, null);
    }

    public BwtNavBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so init runs exactly once whether the bar comes
     * from XML or from code.
     */
    public BwtNavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化组件。
     */
    private void init(Context context){
        mContext = context;
        setBackgroundResource(R.color.jsbridge_nav_background_color);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the layout's views to this bar and returns this bar,
        // so the lookups below search its children.
        View navLayout = inflater.inflate(R.layout.jsbridge_nav_layout, this);

        mBackBtn = navLayout.findViewById(R.id.jsbridge_nav_iv_back);
        mLeftView = (ImageView) navLayout.findViewById(R.id.jsbridge_nav_iv_left);
        mTvLeft1 = navLayout.findViewById(R.id.jsbridge_nav_tv_left1);
        mTvLeft2 = navLayout.findViewById(R.id.jsbridge_nav_tv_left2);
        mLayoutContent = navLayout.findViewById(R.id.jsbridge_nav_layout_content);
        mLayoutTitle = navLayout.findViewById(R.id.jsbridge_nav_layout_title);
        mTitleView = (TextView) navLayout.findViewById(R.id.jsbridge_nav_tv_title);
        mSubTitleView = navLayout.findViewById(R.id.jsbridge_nav_tv_subtitle);
        mArrowView = navLayout.findViewById(R.id.jsbridge_nav_iv_arrow);
        mTvRight2 = (TextView) navLayout.findViewById(R.id.jsbridge_nav_tv_right2);
        mTvRight1 = (TextView) navLayout.findViewById(R.id.jsbridge_nav_tv_right1);
        mRightView2 = (ImageView) navLayout.findViewById(R.id.jsbridge_nav_iv_right2);
        mRightView1 = (ImageView) navLayout.findViewById(R.id.jsbridge_nav_iv_right1);

        mBackBtn.setOnClickListener(this);
        mLeftView.setOnClickListener(this);
        mTvLeft1.setOnClickListener(this);
        mTvLeft2.setOnClickListener(this);
        mLayoutTitle.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so this must come after it; otherwise the
        // title would take clicks before setTitle enables them.
        mLayoutTitle.setClickable(false);
        mTvRight2.setOnClickListener(this);
        mTvRight1.setOnClickListener(this);
        mRightView2.setOnClickListener(this);
        mRightView1.setOnClickListener(this);

        // Lets showLeftBtn(0) re-show the back button before any setLeftBtn call.
        left1 = mBackBtn;
    }

    /**
     * 设置导航栏点击事件的响应接口。
     * @param listener 导航栏点击动作的响应接口
     */
    public void setNavClickListener (INavigatorControl.INavOnClick listener) {
        this.mClickListener = listener;
        return;
    }

    @Override
    public void onClick(View v) {
        if (mClickListener == null) {
            return;
        }
        // Slot indices are fixed per view: left text 1, right text 1 and right image 1 report 0;
        // the left image, left text 2, right text 2 and right image 2 report 1. The back image
        // reports onNbBack even when setLeftBtn(…, 0, …) has loaded a custom picture into it.
        int id = v.getId();
        if (id == R.id.jsbridge_nav_iv_back) {
            mClickListener.onNbBack();
        } else if (id == R.id.jsbridge_nav_iv_left) {
            mClickListener.onNbLeft(v, 1);
        } else if (id == R.id.jsbridge_nav_tv_left1) {
            mClickListener.onNbLeft(v, 0);
        } else if (id == R.id.jsbridge_nav_tv_left2) {
            mClickListener.onNbLeft(v, 1);
        } else if (id == R.id.jsbridge_nav_layout_title) {
            mClickListener.onNbTitle(v);
        } else if (id == R.id.jsbridge_nav_tv_right2) {
            mClickListener.onNbRight(v, 1);
        } else if (id == R.id.jsbridge_nav_tv_right1) {
            mClickListener.onNbRight(v, 0);
        } else if (id == R.id.jsbridge_nav_iv_right2) {
            mClickListener.onNbRight(v, 1);
        } else if (id == R.id.jsbridge_nav_iv_right1) {
            // For example, after showShareBtn with a non-empty URL the listener never sees this
            // click until setRightBtn(…, 0, …) clears the URL.
            if (!TextUtils.isEmpty(mShareUrl)) {
                onShareButtonClick();
            } else {
                mClickListener.onNbRight(v, 0);
            }
        }
    }

    /**
     * 分享按钮的点击处理，目前不做任何操作。
     */
    private void onShareButtonClick() {
    }

    /**
     * 设置页面标题。
     * @param title 主标题
     * @param subTitle 子标题
     * @param enable 是否显示箭头、并且可点击
     * @param arrowDirection 箭头朝向
     */
    public void setTitle(String title, String subTitle, boolean enable, String arrowDirection) {
        // A null or empty title keeps the previous text.
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
        // An empty subtitle is cleared and set to GONE so it takes no space under the title.
        if (TextUtils.isEmpty(subTitle)) {
            mSubTitleView.setText("");
            mSubTitleView.setVisibility(GONE);
        } else {
            mSubTitleView.setText(subTitle);
            mSubTitleView.setVisibility(VISIBLE);
        }

        // The same flag controls both whether the title takes clicks and whether the arrow shows;
        // any arrowDirection other than "bottom" gives the up arrow.
        mLayoutTitle.setClickable(enable);

        // 添加箭头
        if (TextUtils.equals("bottom", arrowDirection)) {
            // 向下箭头
            mArrowView.setImageResource(R.mipmap.jsbrige_ic_arrow_black_down);
        } else {
            // 向上箭头
            mArrowView.setImageResource(R.mipmap.jsbrige_ic_arrow_black_up);
        }
        mArrowView.setVisibility(enable ? VISIBLE : GONE);

        // Switching back to the text title only hides the custom container; its child stays there
        // until the next addCustomTitleView.
        mLayoutContent.setVisibility(GONE);
        mLayoutTitle.setVisibility(VISIBLE);
    }

    /**
     * 添加自定义的标题组件
     * @param view 自定义的标题组件
     */
    public void addCustomTitleView(View view){
        // Only one custom title is kept, so an earlier one is removed first. Android's addView
        // throws if the view already has another parent.
        if (mLayoutContent.getChildCount() > 0) {
            mLayoutContent.removeAllViews();
        }
        mLayoutContent.addView(view);
        mLayoutContent.setVisibility(VISIBLE);
        mLayoutTitle.setVisibility(GONE);
        return;
    }

    /**
     * hideBack and showBack touch only the back image and leave left1 unchanged.
     */
    public void hideBack() {
        mBackBtn.setVisibility(GONE);
    }

    public void showBack() {
        mBackBtn.setVisibility(VISIBLE);
    }

    /**
     * 设置左侧按钮。
     * @param show 是否显示该按钮
     * @param leftUrl 图片链接
     * @param l 按钮响应事件
     */
    public void setLeftBtn(boolean show, String leftUrl, OnClickListener l){
        // With show true and an empty URL nothing changes. Passing l replaces the listener set in
        // init, so clicks on this image bypass onClick and the INavOnClick listener. This overload
        // never updates left2.
        if (!show) {
            mLeftView.setVisibility(GONE);
        } else if (!TextUtils.isEmpty(leftUrl)){
            mLeftView.setVisibility(VISIBLE);
            ImageUtil.loadImage(mContext, mLeftView, leftUrl);
            mLeftView.setOnClickListener(l);
        }
    }

    /**
     * 设置左侧按钮。
     * @param show 是否显示该按钮
     * @param index 组件编号
     * @param leftUrl 图片链接
     * @param mvleft 按钮文字
     */
    public void setLeftBtn(boolean show, int index, String leftUrl, String mvleft){
        // Index 0 pairs the back image with mTvLeft1; any other value, including negatives,
        // targets slot 1 (mLeftView and mTvLeft2). For example, setLeftBtn(true, 0, "", "关闭")
        // hides the back image, shows mTvLeft1 with that text and sets left1 to mTvLeft1.
        if (index == 0) {
            // Hiding leaves left1 as it was, so showLeftBtn(0) later brings back the last chosen
            // view.
            if (!show) {
                mBackBtn.setVisibility(GONE);
                mTvLeft1.setVisibility(GONE);
            } else if (!TextUtils.isEmpty(leftUrl)){
                left1 = mBackBtn;
                mBackBtn.setVisibility(VISIBLE);
                mTvLeft1.setVisibility(GONE);
            } else {
                left1 = mTvLeft1;
                mBackBtn.setVisibility(GONE);
                mTvLeft1.setVisibility(VISIBLE);
            }

            // Content is loaded even when show is false, so a later showLeftBtn shows it ready.
            // Empty text keeps whatever text was there.
            if (!TextUtils.isEmpty(leftUrl)) {
                ImageUtil.loadImage(getContext(), mBackBtn, leftUrl);
            } else {
                if (!TextUtils.isEmpty(mvleft))
                mTvLeft1.setText(mvleft);
            }
        }else {
            if (!show) {
                mLeftView.setVisibility(GONE);
                mTvLeft2.setVisibility(GONE);
            } else if (!TextUtils.isEmpty(leftUrl)){
                left2 = mLeftView;
                mLeftView.setVisibility(VISIBLE);
                mTvLeft2.setVisibility(GONE);
            } else {
                left2 = mTvLeft2;
                mLeftView.setVisibility(GONE);
                mTvLeft2.setVisibility(VISIBLE);
            }

            if (!TextUtils.isEmpty(leftUrl)) {
                ImageUtil.loadImage(mContext, mLeftView, leftUrl);
            } else {
                if (!TextUtils.isEmpty(mvleft))
                mTvLeft2.setText(mvleft);
            }
        }
    }

    /**
     * Uses the first right image with the built-in share icon but does not set right1, so
     * showRightBtn(0) still reveals whatever setRightBtn last chose, or returns false. A null or
     * empty url still shows the icon, but clicks then go to the listener.
     */
    public void showShareBtn(String url) {
        mShareUrl = url;
        mRightView1.setImageResource(R.mipmap.jsbridge_ic_nav_share);
        mRightView1.setVisibility(VISIBLE);
        mTvRight1.setVisibility(GONE);
    }

    /**
     * 设置右侧按钮。
     * @param show 是否显示该按钮
     * @param index 组件编号
     * @param rightUrl 图片链接
     * @param mvright 按钮文字
     */
    public void setRightBtn(boolean show, int index, String rightUrl, String mvright){
        // Mirrors the four-argument setLeftBtn: index 0 pairs mRightView1 with mTvRight1, and any
        // other value targets mRightView2 and mTvRight2.
        if (index == 0) {
            // Every slot 0 call, even with show false, leaves share mode, so a later click on that
            // image reaches the listener.
            mShareUrl = null;
            if (!show) {
                mRightView1.setVisibility(GONE);
                mTvRight1.setVisibility(GONE);
            } else if (!TextUtils.isEmpty(rightUrl)){
                right1 = mRightView1;
                mRightView1.setVisibility(VISIBLE);
                mTvRight1.setVisibility(GONE);
            } else {
                right1 = mTvRight1;
                mRightView1.setVisibility(GONE);
                mTvRight1.setVisibility(VISIBLE);
            }

            if (!TextUtils.isEmpty(rightUrl)) {
                ImageUtil.loadImage(getContext(), mRightView1, rightUrl);
            } else {
                if (!TextUtils.isEmpty(mvright))
                    mTvRight1.setText(mvright);
            }
        }
        else {
            if (!show) {
                mRightView2.setVisibility(GONE);
                mTvRight2.setVisibility(GONE);
            } else if (!TextUtils.isEmpty(rightUrl)){
                right2 = mRightView2;
                mRightView2.setVisibility(VISIBLE);
                mTvRight2.setVisibility(GONE);
            } else {
                right2 = mTvRight2;
                mRightView2.setVisibility(GONE);
                mTvRight2.setVisibility(VISIBLE);
            }

            if (!TextUtils.isEmpty(rightUrl)) {
                ImageUtil.loadImage(getContext(), mRightView2, rightUrl);
            } else {
                if (!TextUtils.isEmpty(mvright))
                    mTvRight2.setText(mvright);
            }
        }
    }

    /**
     * 显示左侧编号为 index 的按钮。
     * @param index 组件编号
     * @return 当前编号的组件是否存在
     */
    public boolean showLeftBtn(int index){
        // Returns false only when the slot has never had a view chosen; any index other than 0
        // means slot 1.
        if (index == 0) {
            if (left1 == null) {
                return false;
            }
            left1.setVisibility(View.VISIBLE);
        } else {
            if (left2 == null) {
                return false;
            }
            left2.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * 显示右侧编号为 index 的按钮。
     * @param index 组件编号
     * @return 当前编号的组件是否存在
     */
    public boolean showRightBtn(int index){
        if (index == 0) {
            if (right1 == null) {
                return false;
            }
            right1.setVisibility(View.VISIBLE);
        } else {
            if (right2 == null) {
                return false;
            }
            right2.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * 隐藏左侧编号为 index 的按钮。
     * @param index 组件编号
     */
    public void hideLeftBtn(int index){
        // Hides both views of the slot whatever was chosen, but keeps left1/left2, so showLeftBtn
        // can restore the chosen one.
        if (index == 0) {
            mBackBtn.setVisibility(GONE);
            mTvLeft1.setVisibility(GONE);
        } else {
            mLeftView.setVisibility(GONE);
            mTvLeft2.setVisibility(GONE);
        }
    }

    /**
     * 隐藏右侧编号为 index 的按钮。
     * @param index 组件编号
     */
    public void hideRightBtn(int index){
        // Like hideLeftBtn: it keeps right1/right2 and leaves mShareUrl untouched.
        if (index == 0) {
            mRightView1.setVisibility(GONE);
            mTvRight1.setVisibility(GONE);
        } else {
            mRightView2.setVisibility(GONE);
            mTvRight2.setVisibility(GONE);
        }
    }


}
