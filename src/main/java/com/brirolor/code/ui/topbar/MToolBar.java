package com.brirolor.code.ui.topbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.code.R;

/**
 * 标题栏: a Toolbar with a back button on the left, a centred title (with an optional small icon),
 * and on the right a text button, a second image button and an image button. The right image
 * button shows when the layout gives it an image (app:rightBtnSrc) or setRightBtnImgSrc is called, the
 * second one when the layout gives it one (app:rightSecondBtnSrc);
 * the title icon when app:showTitleIcon is true. Subclasses may restyle the title in initTitle.
 */
public abstract class MToolBar extends FrameLayout {

    protected final Context mContext;
    protected TextView tv_title;
    private Toolbar toolbar;
    private TextView leftBtn;
    private TextView rightTextView;
    private ImageView rightBtn;
    private ImageView rightSecondBtn;
    private ImageView titleIcon;

    public MToolBar(Context context) {
        this(context, null);
    }

    public MToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_m_toolbar, this, true);
        toolbar = (Toolbar) findViewById(R.id.m_toolbar);
        leftBtn = (TextView) findViewById(R.id.m_toolbar_left);
        tv_title = (TextView) findViewById(R.id.m_toolbar_title);
        titleIcon = (ImageView) findViewById(R.id.m_toolbar_title_icon);
        rightTextView = (TextView) findViewById(R.id.m_toolbar_right_text);
        rightBtn = (ImageView) findViewById(R.id.m_toolbar_right);
        rightSecondBtn = (ImageView) findViewById(R.id.m_toolbar_right_second);

        String title = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MToolBar);
            title = a.getString(R.styleable.MToolBar_toolbarTitle);
            int src = a.getResourceId(R.styleable.MToolBar_rightBtnSrc, 0);
            if (src != 0) {
                setRightBtnImgSrc(src);
            }
            int secondSrc = a.getResourceId(R.styleable.MToolBar_rightSecondBtnSrc, 0);
            if (secondSrc != 0) {
                rightSecondBtn.setImageResource(secondSrc);
                rightSecondBtn.setVisibility(VISIBLE);
            }
            titleIcon.setVisibility(a.getBoolean(R.styleable.MToolBar_showTitleIcon, false) ? VISIBLE : GONE);
            a.recycle();
        }
        initTitle(title, android.R.color.white, 18);
    }

    /**
     * @param titleColorId colour resource of the title
     * @param titleSize    in sp
     */
    protected void initTitle(String title, int titleColorId, int titleSize) {
        tv_title.setText(title);
        tv_title.setTextColor(getResources().getColor(titleColorId));
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public TextView getTitle() {
        return tv_title;
    }

    public Toolbar getToolBar() {
        return toolbar;
    }

    public View getLeftBtn() {
        return leftBtn;
    }

    public ImageView getRightBtn() {
        return rightBtn;
    }

    public ImageView getRightSecondBtn() {
        return rightSecondBtn;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public View getTitleIcon() {
        return titleIcon;
    }

    public void setRightBtnImgSrc(int resId) {
        rightBtn.setImageResource(resId);
        rightBtn.setVisibility(VISIBLE);
    }
}
