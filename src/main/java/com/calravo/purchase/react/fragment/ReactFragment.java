/*
 * Support-library fragment that hosts a React Native screen by forwarding view creation,
 * lifecycle, activity results, new intents and permission callbacks to an RnErrorFragmentDelegate.
 * The delegate is created once in the constructor with the name from getBundleName, so the module
 * shown is fixed for the fragment's lifetime.
 */
package com.calravo.purchase.react.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.purchase.AppManager;
import com.facebook.react.modules.core.PermissionListener;

public class ReactFragment extends Fragment implements RnPermissionHost {

    private final RnErrorFragmentDelegate delegate;

    /**
     * With no activity, the delegate's getActivity returns null, so its activity-guarded steps
     * such as pause, resume and destroy handling do nothing.
     */
    public ReactFragment() {
        delegate = new RnErrorFragmentDelegate(null, this, getBundleName());
    }

    public ReactFragment(FragmentActivity activity) {
        delegate = new RnErrorFragmentDelegate(activity, this, getBundleName());
    }

    /**
     * Called from the constructor, so an override runs before a subclass's own fields are
     * initialised.
     */
    protected String getBundleName() {
        return AppManager.getInstance().getCacheKey();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return delegate.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        delegate.handlePause();
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.handleResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.handleDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * super is not called, so only the delegate receives the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean handleNewIntent(Intent intent) {
        return delegate.handleNewIntent(intent);
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        delegate.requestPermissions(permissions, requestCode, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        delegate.handlePermissionsResult(requestCode, permissions, grantResults);
    }
}
