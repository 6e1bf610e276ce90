package com.brirolor.code.mvp.view.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

/**
 * Base of the pages that one activity stacks in a container: setLayout gives the layout (a
 * resource id or a View), onBindView fills it, setToolBar names the page's toolbar (it becomes the
 * activity's action bar). start opens a page over this one in the same container (this one is
 * hidden and kept), pop closes the top page. A swipe from the left edge pops the page too, unless
 * setSwipeBackEnable(false).
 */
public abstract class SwipeBackBaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();
    private View rootView;
    private boolean swipeBackEnable = true;

    protected abstract Object setLayout();

    protected abstract void onBindView(@Nullable Bundle savedInstanceState, View rootView);

    protected Toolbar setToolBar() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Object layout = setLayout();
        if (layout instanceof Integer) {
            rootView = inflater.inflate((Integer) layout, container, false);
        } else if (layout instanceof View) {
            rootView = (View) layout;
        } else {
            throw new IllegalArgumentException("setLayout must return a layout id or a View");
        }
        SwipeBackLayout swipeBackLayout = new SwipeBackLayout(getContext());
        swipeBackLayout.addView(rootView);
        return swipeBackLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onBindView(savedInstanceState, rootView);
        showToolBar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showToolBar();
        }
    }

    private void showToolBar() {
        Toolbar toolbar = setToolBar();
        if (toolbar != null && getActivity() instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            activity.setSupportActionBar(toolbar);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    public void showShort(String msg) {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Whether the page still shows its views, so that late answers may touch them.
     */
    public boolean isAlive() {
        return isAdded() && !isRemoving() && getView() != null;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    /**
     * Opens the page over this one, in this page's container.
     */
    public void start(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        String tag = fragment.getClass().getName();
        fm.beginTransaction()
                .hide(this)
                .add(getId(), fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * Opens the page as the target of this one, with a request code it can answer to.
     */
    public void start(Fragment fragment, int requestCode) {
        fragment.setTargetFragment(this, requestCode);
        start(fragment);
    }

    public void pop() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }

    /**
     * Pops this page, or finishes the activity when it is the only page.
     */
    public void popOrfinishIfIsOnly() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Pops the page when a touch that starts at the left edge moves right over a third of its width.
     */
    private class SwipeBackLayout extends FrameLayout {
        private final float edge;
        private float downX = -1;

        SwipeBackLayout(Context context) {
            super(context);
            edge = 24 * context.getResources().getDisplayMetrics().density;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                boolean canPop = getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0;
                downX = swipeBackEnable && canPop && ev.getX() < edge ? ev.getX() : -1;
            }
            return downX >= 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getX() - downX > edge;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (downX < 0) {
                return super.onTouchEvent(ev);
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getX() - downX > getWidth() / 3f) {
                downX = -1;
                pop();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                downX = -1;
            }
            return true;
        }
    }
}
