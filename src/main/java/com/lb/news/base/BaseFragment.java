/*
 * Base fragment that inflates its layout from the subclass's InitParams annotation and hands the
 * root to initViews. It looks up the optional loading container and frame. The root is built only
 * when none exists. onDestroyView detaches it from its parent and drops it, so the next
 * onCreateView inflates again. A presenter set by subclasses gets resume and destroy forwarded.
 * The container serves as the loading indicator, and setFrameVisible toggles the frame.
 */
package com.lb.news.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lb.news.annotation.InitParams;
import com.news.widget.behavior.TextToast;

public abstract class BaseFragment<T extends Presenter> extends Fragment implements View.OnClickListener, LoadingView {

    protected int layoutId;
    protected T presenter;
    protected View rootView;
    protected int containerId = -1;
    protected RelativeLayout container = null;
    protected int frameId = -1;
    protected FrameLayout frameLayout = null;
    private TextToast tipDialog = null;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is reused while it is still alive.
        if (rootView == null) {
            // Read only when the root is null, so a root that is returned again keeps the ids from
            // its first inflation.
            if (getClass().isAnnotationPresent(InitParams.class)) {
                InitParams fragmentParams = getClass().getAnnotation(InitParams.class);
                layoutId = fragmentParams.layoutRes();
                containerId = fragmentParams.containerId();
                frameId = fragmentParams.frameId();
            } else
                throw new RuntimeException("Class must add annotations of ActivityFragmentInitParams.class");
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(layoutId, container, false);
            initContainer();
            initFrame();
            initViews(rootView);
        }
        return rootView;
    }

    protected abstract void initViews(View rootView);

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
            // The root is dropped only when it had a parent; a parentless root is returned again
            // by the next onCreateView.
            rootView = null;
        }
    }

    private void initContainer() {
        if (containerId != -1) {
            container = (RelativeLayout) rootView.findViewById(containerId);
        }
    }

    private void initFrame() {
        if (frameId != -1) {
            frameLayout = (FrameLayout) rootView.findViewById(frameId);
        }
    }

    /**
     * Neither loadData nor releaseData is called in this class.
     */
    public abstract void loadData();

    public abstract void releaseData();

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    @Override
    public void onClick(View v) {
    }

    protected void showTip(String msg) {
        if(tipDialog == null) {
            tipDialog = new TextToast(getContext());
        }
        tipDialog.setMessage(msg);
        tipDialog.show();
    }

    @Override
    public void showMessage(String msg) {
        showTip(msg);
    }

    @Override
    public void showLoading() {
        // Unlike BaseActivity, visibility is set on every call without comparing first.
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when frameId was left at -1, since no frame was looked up.
     */
    public void setFrameVisible(boolean value) {
        if (frameLayout != null) {
            if (value) {
                frameLayout.setVisibility(View.VISIBLE);
            } else {
                frameLayout.setVisibility(View.GONE);
            }
        }
    }
}
