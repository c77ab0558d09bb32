/*
 * Dialog offering four share targets and a cancel button. QQ and Qzone go through TencentShare
 * with a fresh ShareInfo. WeChat chat and moments go through WXShare with a ShareData built from
 * string resources. Every click closes the dialog when it is shown as one. The fragment is
 * registered on the default EventBus from onCreate to onDestroy and shows a toast for
 * "shareToQQZone" JSParams events. showDialog replaces any fragment tagged "dialog" with a new
 * instance on the back stack.
 */
package com.calravo.purchase.thirdparty;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.ShareInfo;
import com.calravo.purchase.webview.JSParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShareDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "ShareDialogFragment";

    /**
     * The num argument is not used, and no arguments bundle is set.
     */
    public static ShareDialogFragment newInstance(int num) {
        ShareDialogFragment frag = new ShareDialogFragment();
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. EventBus throws if the same subscriber is
        // registered twice, so this must stay in a callback that runs once per instance.
        EventBus.getDefault().register(this);
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with a null parent, so layout parameters on the layout's root are
        // not applied from a container.
        View v = inflater.inflate(R.layout.dialogfragment_share, null);

        TextView wechatShare = (TextView) v.findViewById(R.id.wechat_share);
        TextView qqShare = (TextView) v.findViewById(R.id.qq_share);
        TextView monmentShare = (TextView) v.findViewById(R.id.monment_share);
        TextView qzoneShare = (TextView) v.findViewById(R.id.qzone_share);
        ImageView btnCancel = (ImageView) v.findViewById(R.id.btnCancel);

        wechatShare.setOnClickListener(this);
        qqShare.setOnClickListener(this);
        monmentShare.setOnClickListener(this);
        qzoneShare.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is intentionally not saved.
    }

    /**
     * Reads four string resources from the attached activity. getActivity must not be null when
     * this is called.
     */
    public ShareData getShareData() {
        ShareData mShareData = new ShareData();
        mShareData.setTitle(getActivity().getResources().getString(R.string.share_app_title));
        mShareData.setImgUrl(getActivity().getResources().getString(R.string.share_img_url));
        mShareData.setUrl(getActivity().getResources().getString(R.string.share_target_url));
        mShareData.setDes(getActivity().getResources().getString(R.string.share_summary));

        return mShareData;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.qq_share:
            // QQ and Qzone shares take their content from ShareInfo, not from getShareData.
            TencentShare tencentShrare = new TencentShare(getActivity(), new ShareInfo(getActivity()));
            tencentShrare.shareToQQ();
            break;
        case R.id.qzone_share:
            TencentShare qzoneShre = new TencentShare(getActivity(), new ShareInfo(getActivity()));
            qzoneShre.shareAppToQzone();
            break;
        case R.id.wechat_share:
            WXShare wxShare = new WXShare(getActivity());
            wxShare.shareToWechat(getShareData());
            break;
        case R.id.monment_share:
            WXShare wxShareMoment = new WXShare(getActivity());
            wxShareMoment.shareToWechatMoment(getShareData());
            break;
        case R.id.btnCancel:
            if (getShowsDialog()) {
                dismiss();
            }
            break;
        default:
            break;
        }
        // This runs after every case, so the share buttons also close the dialog, and cancel
        // reaches this dismiss too.
        if (getShowsDialog()) {
            dismiss();
        }
    }

    void showDialog() {
        // The transaction uses the activity's support manager, while the lookup uses this
        // fragment's getFragmentManager.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding to the back stack lets Back pop the dialog.
        ft.addToBackStack(null);

        DialogFragment newFragment = ShareDialogFragment.newInstance(-1);
        newFragment.show(ft, "dialog");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(JSParams params) {
        if (params != null && getActivity() != null && "shareToQQZone".equals(params.getMethod()) && !StringUtils.isEmpty(params.getValue())) {
            ToastUtils.show(getActivity(), params.getValue());
        }
    }
}
