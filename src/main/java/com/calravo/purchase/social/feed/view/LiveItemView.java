/*
 * A feed card for one live room: author row, a square cover as wide as the screen, the room title
 * and a watch-count line. bind() fills these from a FeedLiveModel and its room. It marks the
 * status indicator with whether the room status equals the live status text. It also wires the
 * cover to open the room through the template system, or the login screen when no account is
 * logged in. LiveStatus holds the display texts for room states, and only the live one is compared
 * here.
 */
package com.calravo.purchase.social.feed.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.DisplayUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.activity.LoginActivity;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.social.bean.FeedLiveModel;
import com.calravo.purchase.social.feed.presenter.FeedActionListener;

public class LiveItemView extends RelativeLayout {

    private UserInfoView userInfoView;
    private CustomImageView coverImage;
    private CustomTextView descView;
    private CustomTextView watchCountView;
    private ImageView statusIndicator;

    private final int itemType1 = 1;
    private final int itemType2 = 2;
    private final int itemType3 = 3;


    public LiveItemView(Context context) {
        super(context);
        initViews();
    }

    public LiveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.live_item_view, this);
        userInfoView = (UserInfoView) findViewById(R.id.user_info_view);
        coverImage = (CustomImageView) findViewById(R.id.live_image);
        descView = (CustomTextView) findViewById(R.id.live_desc);
        watchCountView = (CustomTextView) findViewById(R.id.live_watch_count);
        statusIndicator = (ImageView) findViewById(R.id.iv_status_indicator);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();

        // The cover is made square, with both width and height set to the screen width, once at
        // inflation.
        layoutParams.width = layoutParams.height = CommonUtils.getScreenWidth();

        coverImage.setLayoutParams(layoutParams);
    }

    /**
     * A null model leaves the view unchanged; getRoom() is dereferenced without a check, so the
     * model must carry a room.
     */
    public void bind(final FeedLiveModel feedLiveModel, FeedActionListener listener, int position) {
        if (feedLiveModel != null) {
            userInfoView.bindUser(feedLiveModel.getUser(), "", feedLiveModel.getFollowStatus(),
                    listener, 0, position);
            // New LayoutParams replace the user row's previous ones, so only these sizes and
            // margins apply: 8 dp above and a negative 3 dp below.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.setMargins(DensityUtils.dip2px(0), DensityUtils.dip2px(8), DensityUtils.dip2px(0), DensityUtils.dip2px(-3));

            userInfoView.setLayoutParams(layoutParams);

            ImageLoader.getInstance().display(coverImage, feedLiveModel.getRoom().getRoomCover(), R.drawable.social_feed_default_bg);
            descView.setText(feedLiveModel.getRoom().getRoomTitle());
            // The watch line is status text, then the count padded with spaces, then a fixed
            // suffix; getStatusText returns an empty string instead of null, so "null" never
            // appears.
            String customAText = getStatusText(feedLiveModel);
            String customBText = " " + feedLiveModel.getRoom().getOnlineCount() + " ";
            String customCText = "人正在观看";

            SpannableString ss = new SpannableString(customAText + customBText + customCText);
            ForegroundColorSpan whiteSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_dcad4b));

            // Only the padded count is colored. Example: status "直播" (2 chars) and count 120 give
            // " 120 " (5 chars), so the span covers indices 2 to 7, spaces included.
            ss.setSpan(whiteSpan, customAText.length(), customAText.length() + customBText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            watchCountView.setText(ss);

            // The argument is the same text as LiveStatus.live_ing, so createStatusDrawable picks
            // shape_living_status here whatever the room's status.
            statusIndicator.setImageDrawable(createStatusDrawable("直播"));
            // Stored under isShowAnimTag on the indicator; true only when the room's status text
            // exactly equals the live text.
            boolean isShowAnim = customAText.equals(LiveStatus.live_ing.getText());
            statusIndicator.setTag(R.id.isShowAnimTag, isShowAnim);

            coverImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked when the cover is tapped, not at bind time, so a login made
                    // after binding counts on the next tap.
                    boolean isLogin = AccountHelper.isLoggedIn(getContext());
                    if (isLogin) {
                        openRoom(feedLiveModel);
                    } else {
                        openLogin();
                    }
                }
            });
        }
    }

    private void openLogin() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * The launch bundle is built from the room's template and query plus the model's stat URL.
     */
    private void openRoom(FeedLiveModel feedLiveModel) {
        Bundle bundle = TemplateUtils.createBasicBundle(
                feedLiveModel.getRoom().getTemplate(),
                feedLiveModel.getRoom().getQuery(),
                feedLiveModel.getStatUrl(),
                "");
        TemplateUtils.startTemplate(getContext(), -1, bundle);
    }

    /**
     * Returns null for null or empty text; otherwise it takes the living shape for the live text
     * and the ended shape for anything else, with bounds set to a 5 dp square.
     */
    private Drawable createStatusDrawable(String statusText) {
        Drawable background = null;
        if (statusText != null && !StringUtils.isEmpty(statusText)) {
            if (statusText.equals(LiveStatus.live_ing.getText())) {
                background = getResources().getDrawable(R.drawable.shape_living_status);
            } else {
                background = getResources().getDrawable(R.drawable.shape_lived_status);
            }
            if (background != null) {
                background.setBounds(0, 0, DisplayUtils.dipToPx(getContext(), 5), DisplayUtils.dipToPx(getContext(), 5));
            }
        }
        return background;
    }

    public String getStatusText(FeedLiveModel feedLiveModel) {
        String statusText = "";
        if (feedLiveModel != null && feedLiveModel.getRoom() != null) {
            statusText = feedLiveModel.getRoom().getStatusText() == null ? "" : feedLiveModel.getRoom().getStatusText();
        }
        return statusText;
    }

    /**
     * Display texts for room states; the room's status text is compared with these strings, not
     * with the constant names.
     */
    enum LiveStatus {
        live_created("已创建"),
        live_audit_pass("审核通过"),
        live_audit_no_pass("审核不通过"),
        live_ing("直播"),
        live_end("直播结束"),
        live_forbidden("被封禁");

        private String text;

        LiveStatus(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
