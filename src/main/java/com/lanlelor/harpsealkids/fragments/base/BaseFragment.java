/*
 * Base fragment that fixes the setup order for subclasses. createView inflates the layout into
 * parentView without attaching it to the container, then calls findViewById, initView, setListener
 * and processLogic in that order, so later hooks can use views found earlier. mActivity is set in
 * onCreate, which runs before onCreateView, so the hooks can use it. Fragments that call
 * setNeedRegister are registered on the default EventBus when resumed and unregistered when
 * destroyed, and receive IntegrityEvent on the main thread.
 */
package com.lanlelor.harpsealkids.fragments.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanlelor.harpsealkids.R;
import com.lanlelor.harpsealkids.events.IntegrityEvent;
import com.lanlelor.harpsealkids.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class BaseFragment extends Fragment implements View.OnClickListener {
    public Activity mActivity;

    protected View parentView;

    private boolean isNeedRegister = false;

    /**
     * This must be called before onResume to take effect. Registration then lasts until onDestroy,
     * not onPause.
     */
    protected void setNeedRegister() {
        this.isNeedRegister = true;
    }

    private void init() {
        findViewById();
        initView();
        setListener();
        processLogic();
    }

    protected View createView(LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState, int layoutId) {
        super.onCreateView(inflater, container, savedInstanceState);
        parentView = inflater.inflate(layoutId, container, false);
        init();
        return parentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The isRegistered check keeps repeated resumes from registering the same fragment
            // twice, which EventBus rejects with an exception.
            if (isNeedRegister && !EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void onClick(View paramView) {}

    protected void findViewById() {}

    protected void initView() {}

    protected void setListener() {}

    protected void processLogic() {}

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (isNeedRegister) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEvent() {}

    /**
     * A failed integrity check shows a toast and finishes the hosting activity.
     */
    public void onEventMainThread(IntegrityEvent event) {
        if(!event.isIntegrity()) {
            ToastUtils.show(mActivity.getApplicationContext(), R.string.hint_integrity_error, Toast.LENGTH_LONG);
            mActivity.finish();
        }
    }

}
