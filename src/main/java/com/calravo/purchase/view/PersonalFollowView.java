/*
 * Renders a follow section: a header whose title depends on whether any followed users exist, a
 * red dot, and up to two user cards with avatar, name, fan count and feed count. The dot's state
 * is kept in preferences as tonight's midnight timestamp joined to a flag by '|', so marking it
 * shown lasts only until the day changes. Before 9 o'clock shouldShowRedDot hides the dot and
 * queues a handler message that shows it at 9; detaching cancels that message and remembers it,
 * and attaching queues it again. Taps on the header or a card open a template and mark the dot
 * shown.
 */
package com.calravo.purchase.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.personal.follow.FollowBean;
import com.calravo.purchase.personal.follow.FollowUser;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.List;

public class PersonalFollowView extends LinearLayout implements View.OnClickListener {

    private TextView titleText;
    private TextView rightText;
    private ViewGroup headerView;
    private LinearLayout contentContainer;

    private FollowBean followData;
    private ImageView redDot;
    /**
     * Set on detach when a show-dot message was still queued, so attaching can queue it again.
     */
    private boolean redDotPending;

    public PersonalFollowView(Context context) {
        super(context);
        initView(context);
    }

    public PersonalFollowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PersonalFollowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void bindHeaderClick() {
        headerView.setOnClickListener(this);
    }

    /**
     * Any message shows the red dot without rechecking the stored state; only messages with what 0
     * are sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateRedDot(true);
        }
    };

    private void initView(Context context) {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.personal_follow_view_layout, this);
        headerView = (ViewGroup) findViewById(R.id.follow_header);
        titleText = (TextView) findViewById(R.id.tv_text_hint);
        rightText = (TextView) findViewById(R.id.tv_text_right);
        redDot = (ImageView) findViewById(R.id.red_dot);
        contentContainer = (LinearLayout) findViewById(R.id.follow_content_container);

        bindHeaderClick();
    }

    /**
     * A null bean or null inner data changes nothing. With users, the first two fill two
     * equal-width slots, and a single user leaves the second slot invisible so the first keeps
     * half the width.
     */
    public void setData(FollowBean data, boolean hasFollowData) {
        followData = data;
        if (data != null && data.getData() != null) {
            updateRedDot(shouldShowRedDot());

            List<FollowUser> userList = data.getData().getUserList();
            if (CollectionUtils.isEmpty(userList)) {
                titleText.setText(getContext().getResources().getString(R.string.my_fashion_recommend_follow));
                WidgetUtils.setGone(contentContainer, true);
            } else {
                titleText.setText(getContext().getResources().getString(R.string.my_fashion_young_focus));
                WidgetUtils.setGone(contentContainer, false);
                contentContainer.removeAllViews();
                FollowUser one = null;
                FollowUser two = null;
                if (userList.size() == 1) {
                    one = userList.get(0);
                } else {
                    one = userList.get(0);
                    two = userList.get(1);
                }
                addFollowerView(one, contentContainer, 0);
                addFollowerView(two, contentContainer, 1);

            }
        }
    }

    /**
     * A false argument does more than hide the dot: markFashionShown hides it and writes the shown
     * flag only if shouldShowRedDot now returns true.
     */
    private void updateRedDot(boolean shouldShowRedDot) {
        if (shouldShowRedDot) {
            if (redDot != null) {
                WidgetUtils.setGone(redDot, false);
            }
        } else {
            markFashionShown();
        }
    }

    private void addFollowerView(final FollowUser user, ViewGroup container, int index) {
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.personal_item_of_follow_layout, null);

        // Inflating with a null parent leaves no layout params, so each item normally gets width 0
        // and weight 1, splitting the row evenly.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        }
        // Only the inner side gets 5 dp, giving a 10 dp gap between the two items and none at the
        // outer edges.
        if (index == 0) {
            params.rightMargin = DensityUtils.dip2px(5);
        } else {
            params.leftMargin = DensityUtils.dip2px(5);
        }
        container.addView(itemView, params);
        if (user == null) {
            // INVISIBLE rather than GONE keeps the empty slot's width.
            itemView.setVisibility(INVISIBLE);

        } else {
            itemView.setVisibility(VISIBLE);
            CustomImageView icThumb = (CustomImageView) itemView.findViewById(R.id.iv_follower_thumb);
            ImageLoader.getInstance().displayImage(icThumb, user.getUserModel().getAvatar());

            TextView followName = (TextView) itemView.findViewById(R.id.tv_follow_name);
            followName.setText(user.getUserModel().getNickName());

            ImageView icStatus = (ImageView) itemView.findViewById(R.id.iv_status_icon);

            TextView tvDescription = (TextView) itemView.findViewById(R.id.tv_description);
            String fanStringSize = formatFansCount(user.getFansData().getTotal());
            tvDescription.setText(fanStringSize + "粉丝, " + user.getFeeds() + "条动态");
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengStat.onEvent("fashion_list");
                    if (user != null) {
                        TemplateUtils.startTemplate(getContext(), user.getTemplate(), user.getQuery());
                        markFashionShown();
                    }
                }
            });
        }

    }

    /**
     * Hides the dot and, when it would otherwise show, stores tonight's midnight timestamp with
     * true so shouldShowRedDot returns false for the rest of the day.
     */
    private void markFashionShown() {
        if (redDot != null) {
            WidgetUtils.setGone(redDot, true);
            if (shouldShowRedDot()) {
                PreferenceUtils.putString(getContext(), "key_personal_fashion_fellow",
                        timestampOfHour(24) + "|" + true);

            }
        }

    }

    /**
     * Totals under 10000 are shown as is, e.g. 9999. Larger ones are divided by 10000 and rounded
     * half-up to one decimal before the suffix, e.g. 12345 gives 1.2 and 25000 gives 2.5.
     */
    private String formatFansCount(int total) {
        String fansStringSize;
        if (total < 10000) {
            fansStringSize = total + "";
        } else {
            BigDecimal bg = new BigDecimal(total / 10000f);
            BigDecimal init = bg.setScale(1, RoundingMode.HALF_UP);
            fansStringSize = init.toString() + "万";
        }
        return fansStringSize;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follow_header:
                if (followData != null && followData.getData() != null) {
                    // A template and a query must both be non-empty; otherwise a header tap does
                    // nothing and the dot stays.
                    if (!StringUtils.isEmpty(followData.getData().getTemplate())
                            && !StringUtils.isEmpty(followData.getData().getQuery())) {
                        TemplateUtils.startTemplate(getContext(), followData.getData().getTemplate(),
                                followData.getData().getQuery());
                        markFashionShown();
                    }
                }
                break;
        }
    }

    public boolean shouldShowRedDot() {
        boolean shouldShowRedDot = false;
        // Before 9 o'clock the dot stays hidden and a message is queued to show it at 9; each
        // call replaces the message already queued.
        if (getHoursOfDay() < 9) {
            scheduleRedDotReset();
            shouldShowRedDot = false;

        } else {
            // The default names tonight's midnight with false, so when nothing is stored the dot
            // shows from 9 on.
            String string = PreferenceUtils.getString(getContext(), "key_personal_fashion_fellow", timestampOfHour(24) + "|false");
            boolean isShownToday = isShownToday(string);
            if (isShownToday) {
                shouldShowRedDot = false;
            } else {

                shouldShowRedDot = true;
            }
        }
        return shouldShowRedDot;
    }

    private void scheduleRedDotReset() {
        // Works in seconds: e.g. at 7:30 the gap is 5400 s, sent as 5,400,000 ms. A negative gap
        // posts the message at once.
        int currentTimesStamp = (int) (System.currentTimeMillis() / 1000);
        long delayTime = timestampOfHour(9) - currentTimesStamp;
        if (delayTime < 0) {
            delayTime = 0;
        } else {
            delayTime = delayTime * 1000;
        }
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delayTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores a show-dot message that onDetachedFromWindow removed, with the delay recomputed
        // from the current time.
        if (redDotPending) {
            scheduleRedDotReset();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Must be read before removeCallbacksAndMessages clears the queue.
        redDotPending = handler.hasMessages(0);
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private int getHoursOfDay() {
        int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        return hours;
    }


    /**
     * Returns epoch seconds for the given hour today with minutes, seconds and milliseconds
     * zeroed. The lenient Calendar rolls hour 24 to midnight at the start of the next day, which
     * this class uses as the key for today.
     */
    public static int timestampOfHour(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int timestampOfDay = (int) (calendar.getTimeInMillis() / 1000);
        return timestampOfDay;
    }

    /**
     * A null or empty value counts as shown. A value without exactly two parts, or whose timestamp
     * is not tonight's midnight, counts as not shown, so a flag saved on an earlier day expires.
     * Otherwise the flag is parsed, and anything but true, ignoring case, is false.
     */
    public boolean isShownToday(String value) {

        boolean isShownToday = true;

        if (!StringUtils.isEmpty(value)) {
            //there are | in regular expression, so need \\|
            String[] splits = value.split("\\|");
            if (splits != null && splits.length == 2) {
                String previousTimeStamp = String.valueOf(timestampOfHour(24));
                String nextTimeStamp = splits[0];
                if (previousTimeStamp.equals(nextTimeStamp)) {
                    isShownToday = Boolean.valueOf(splits[1]);
                } else {
                    isShownToday = false;
                }
            } else {
                isShownToday = false;
            }
        }

        return isShownToday;
    }
}
