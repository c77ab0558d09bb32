/*
 * Defines the page operations the publish screen implements: it accepts recommended tags, reports
 * whether it is finishing, closes itself, and hands out the original tag, the message editor and
 * the top bar's right text view.
 */
package com.calravo.purchase.social.publish;

import android.widget.TextView;

import com.calravo.core.page.RefreshablePage;
import com.calravo.emoji.view.EmojiEditText;
import com.calravo.purchase.social.bean.FeedTagModel;

import java.util.ArrayList;

public interface PublishView extends RefreshablePage
{

    /**
     * 显示推荐标签
     */
    void showRecommendTags(ArrayList<FeedTagModel> tagLists);

    /**
     * Activity是否正在结束
     */
    boolean isActivityFinishing();

    void closeView();

    FeedTagModel getOriginalTag();

    EmojiEditText getMessageEdit();

    TextView getRightTextView();
}
