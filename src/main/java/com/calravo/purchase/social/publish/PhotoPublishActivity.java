/*
 * Hosts the page where a user publishes a photo post. It shows a local image, takes a text
 * description and lets the user manage tags. The launch intent supplies the image path, the tag
 * groups drawn on the image and an initial tag list. Index 0 of the added tags is always a "新标签"
 * placeholder that opens TagAddActivity, so ten real tags fill eleven slots. Tapping a tag moves
 * it between the added and recommended lists, and the recommended list comes from the presenter.
 * On publish, the presenter uploads the file together with a FeedAddModel built from the image,
 * the text and every added tag except the placeholder.
 */
package com.calravo.purchase.social.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.emoji.view.EmojiEditText;
import com.calravo.emoji.view.EmojiPopupWindow;
import com.calravo.imlib.ui.activity.ShowBigImageActivity;
import com.calravo.purchase.R;
import com.calravo.purchase.account.bind.ClickThrottle;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.social.bean.FeedAddModel;
import com.calravo.purchase.social.bean.FeedImageModel;
import com.calravo.purchase.social.bean.FeedImageTagGroupModel;
import com.calravo.purchase.social.bean.FeedTagModel;
import com.calravo.purchase.social.bean.FeedTextModel;
import com.calravo.purchase.social.photoprocess.customview.FlowLayoutWithHeader;
import com.calravo.purchase.social.publish.tags.RecommendTagAdapter;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;
import java.util.List;

/**
 * 晒单发布页
 *
 */
public class PhotoPublishActivity extends BaseMVPActivity implements
        PublishView
{

    /**
     * 键盘请求显示
     */
    private static final int SHOW_SOFTKEY_BOARD = 0x10001;
    /**
     * 键盘请求隐藏
     */
    private static final int HIDE_SOFTKEY_BOARD = 0x10002;

    private static final String LOG_TAG_SOCIAL = "social[PhotoPublishActivity]";

    /**
     * Bundle keys shared by start(), loadArguments() and the saved-state round trip, so the three
     * must stay in step.
     */
    private static final String PARAM_FILE_NAME = "PARAM_FILE_NAME";

    private static final String PARAM_IMAGE_TAG_LISTS = "PARAM_IMAGE_TAG_LISTS";

    private static final String PARAMS_FEED_TAG_LISTS = "PARAMS_FEED_TAG_LISTS";

    private static final String INTENT_EXTRAS_BUNDER = "INTENT_EXTRAS_BUNDER";

    private CustomImageView photoImage;
    private EmojiEditText messageEdit;
    private FlowLayoutWithHeader addedTagLayout;
    private FlowLayoutWithHeader recommendTagLayout;
    /**
     * Created lazily on the first emoji tap and null until then, which is why every use checks for
     * null first.
     */
    private EmojiPopupWindow emojiPopup;
    private ImageView emojiButton;
    private LinearLayout emojiLayout;

    // 图片本地路径
    private String fileName;

    /**
     * A new FeedTagModel built from the first incoming tag. It stays null when the incoming list
     * is empty or its first entry is null, and getOriginalTag() hands it out.
     */
    private FeedTagModel originalTag;

    /**
     * 现有标签
     */
    private ArrayList<FeedTagModel> addedTags;
    /**
     * 推荐标签
     */
    private ArrayList<FeedTagModel> recommendTags;

    /**
     * 图片上的标签信息
     */
    private List<FeedImageTagGroupModel> imageTagGroups;

    /**
     * 软键盘弹出Handler
     */
    private SoftInputHandler handler = new SoftInputHandler();

    @Override
    protected Presenter createPresenter()
    {
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi()
    {
        return provideUi();
    }

    /**
     * The protected hooks let a subclass supply a different view or presenter, and getUi() and
     * createPresenter() defer to them.
     */
    protected PublishView provideUi()
    {
        return this;
    }

    protected PhotoPublishPresenter newPresenter()
    {
        return new PhotoPublishPresenter(false);
    }

    @Override
    protected int setContentView()
    {
        return R.layout.activity_photo_publish;
    }

    @Override
    protected void initViews()
    {
        // Views must be bound before loadData() fills them. The keyboard request is delayed 400 ms
        // instead of being made straight away.
        initTopBar();
        bindViews();
        loadData();
        bindClickListeners();
        handler.sendEmptyMessageDelayed(SHOW_SOFTKEY_BOARD, 400);
    }

    private void bindClickListeners()
    {
        photoImage.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ShowBigImageActivity.start(PhotoPublishActivity.this, "file://" + fileName);
                Logger.d(LOG_TAG_SOCIAL,
                        "ShowBigImageActivity, mFileName-->" + fileName);
            }
        });
        // 表情按钮点击的事件监听
        emojiButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // While the popup is showing, the button is made unclickable. Each open
                // re-registers the dismiss listener, which restores the unchecked icon and
                // re-enables the button 100 ms later.
                if (emojiPopup != null && emojiPopup.isShowing())
                {
                    emojiPopup.dismiss();
                    emojiButton.setClickable(true);
                }
                else
                {
                    // The first tap creates and sizes the popup and binds it to the message
                    // editor. Later taps reuse that same popup.
                    if (null == emojiPopup)
                    {
                        showEmojiPopup(messageEdit);
                    }

                    emojiPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
                    {
                        @Override
                        public void onDismiss()
                        {
                            // 当弹出框消失时我们更改表情按钮的图标
                            emojiButton
                                    .setImageResource(R.drawable.ic_emoji_unchecked);
                            emojiButton.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    emojiButton.setClickable(true);
                                }
                            }, 100);

                        }
                    });
                    emojiPopup.showPopup();
                    emojiButton.setImageResource(R.drawable.ic_emoji_check);
                    emojiButton.setClickable(false);
                }
            }
        });
    }

    private void showEmojiPopup(EmojiEditText mEditEmojicon)
    {
        int[] location = new int[2];
        // The popup fills the space below the emoji row minus 45 dp. For example, with a 1920 px
        // screen, 135 px for 45 dp at 3x density and the row at y=1200, the height is
        // 1920-135-1200=585 px.
        emojiLayout.getLocationOnScreen(location);
        int locationX = location[0];
        int locationY = location[1];

        emojiPopup = new EmojiPopupWindow(this);
        int height = DensityUtils.getScreenHeight(this) - DensityUtils
                .dip2px(this, 45.0F) - locationY;
        emojiPopup.setHeight(height);
        emojiPopup.bindEditText(mEditEmojicon);
    }

    private void initTopBar()
    {
        topBarView.setTopBarStyle(TopBarStyle.BASIC_STYLE_1);
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        topBarView.getRightView().getTextView().setText("发布");

        topBarView.getRightView().setOnRightTextViewClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps that ClickThrottle reports as double clicks are dropped, and an
                // all-whitespace description is rejected before anything is uploaded.
                if (!ClickThrottle.isDoubleClick())
                {
                    if (messageEdit.getText().toString().trim().equals(""))
                    {
                        ToastUtils.showToast(PhotoPublishActivity.this,
                                "请输入商品描述哟~");
                    }
                    else
                    {
                        submitPublish();
                        UmengStat.trackEvent(PhotoPublishActivity.this, "social_edit_next_3");
                    }
                }
            }
        });
    }

    private void bindViews()
    {
        messageEdit = (EmojiEditText) mViewFinder.findView(R.id.pub_message);
        photoImage = (CustomImageView) mViewFinder.findView(R.id.pub_image);
        addedTagLayout = (FlowLayoutWithHeader) mViewFinder
                .findView(R.id.pub_added_tag);
        recommendTagLayout = (FlowLayoutWithHeader) mViewFinder
                .findView(R.id.pub_recommend_tag);
        emojiButton = (ImageView) mViewFinder.findView(R.id.pub_emoji_image);
        emojiLayout = (LinearLayout) mViewFinder.findView(R.id.emoji_layout);
        // 解决ScrollView中无法滑动
        messageEdit.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Stops the parent from intercepting the gesture. Returning false still lets the
                // editor handle the touch itself.
                v.getParent()
                        .requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        initTagHeaders();
        ((PhotoPublishPresenter) getPresenter()).watchTextLength();
    }

    private void initTagHeaders()
    {
        setAddedTagHeader();
        setRecommendTagHeader();
    }

    private void setAddedTagHeader()
    {
        addedTagLayout.setHeaderView(R.string.added_tag_text,
                R.drawable.icon_added_tag);
    }

    private void setRecommendTagHeader()
    {
        recommendTagLayout.setHeaderView(R.string.recommend_tag_text,
                R.drawable.icon_recommend_tag);
    }

    private void loadData()
    {
        // The return value of loadArguments() is not checked here. fileName, imageTagGroups and
        // addedTags are read from the intent extras.
        loadArguments(getIntent());
        ImageLoader.getInstance().displayImage(photoImage,
                fileName, -1, null);
        Logger.d(LOG_TAG_SOCIAL, "publish --> " + fileName);
        setupAddedTags();
        // Installs an empty recommended list first, so the layout has an adapter and a click
        // listener before the presenter replies through showRecommendTags().
        setRecommendTags(new ArrayList<FeedTagModel>());
        ((PhotoPublishPresenter) getPresenter()).loadRecommendTags();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 添加新标签后返回
        if (requestCode == TagAddActivity.RESULT_ADD_TAG_REQUEST
                && resultCode == TagAddActivity.RESULT_ADD_TAG_RESPONSE)
        {
            // Adds a "SHOP_NAME" tag that uses the typed name as both names and has an empty oid.
            // The ten-tag limit is checked before TagAddActivity is opened, not here.
            addedTags.add(new FeedTagModel("SHOP_NAME", data
                    .getStringExtra(TagAddActivity.RESULT_ADDTAG_KEY),
                    data.getStringExtra(TagAddActivity.RESULT_ADDTAG_KEY),
                    ""));
            refreshTagLayouts();
        }
    }

    private void setupAddedTags()
    {
        // Only the first slot is inspected, so a placeholder later in the list does not count.
        if (!hasNewTagPlaceholder(addedTags))
        {
            addedTags.add(0, createNewTagPlaceholder());
        }
        RecommendTagAdapter addedTagAdapter = new RecommendTagAdapter(this, 1);
        addedTagAdapter.setData(addedTags);
        addedTagLayout.setAdapter(addedTagAdapter);
        addedTagLayout
                .setOnItemClickListener(new FlowLayoutWithHeader.OnItemClickListener()
                {

                    @Override
                    public void onItemClick(View view, int postion)
                    {
                        // Position 0 is the placeholder, so a size of 11 means ten real tags.
                        // Tapping another position moves that tag back into the recommended list.
                        if (postion == 0)
                        {
                            // 首项是添加入口，所以上限是11
                            if (addedTags.size() >= 11
                                    && addedTags.size() >= 11)
                            {
                                ToastUtils.showToast(PhotoPublishActivity.this,
                                        "最多添加10个标签");
                            }
                            else
                            {
                                startActivityForResult(new Intent(PhotoPublishActivity.this, TagAddActivity.class), TagAddActivity.RESULT_ADD_TAG_REQUEST);
                                CommonUtils.applyActivityTransition(PhotoPublishActivity.this, false);
                                UmengStat.trackEvent(PhotoPublishActivity.this, "social_edit_addnewtag");
                            }

                        }
                        else
                        {
                            // The tag is copied to the recommended list before it is removed by
                            // index, because the index would no longer point at it after removal.
                            // Both layouts are then refreshed.
                            recommendTags.add(addedTags.get(postion));
                            addedTags.remove(postion);
                            refreshTagLayouts();
                            UmengStat.trackEvent(PhotoPublishActivity.this, "social_edit_deltag");
                        }
                    }
                });
    }

    private boolean hasNewTagPlaceholder(ArrayList<FeedTagModel> addedTags)
    {
        boolean originalTagExist = false;

        if (!CommonUtils.isListEmpty(addedTags))
        {
            originalTagExist = isNewTagPlaceholder(addedTags.get(0));
        }
        return originalTagExist;
    }

    /**
     * A tag counts as the placeholder only when its real name is "新标签" and its oid is empty. A
     * user tag with that name carries an empty oid too, so it would also match.
     */
    private boolean isNewTagPlaceholder(FeedTagModel originalTagInfo)
    {
        return "新标签".equals(originalTagInfo.getRealName())
                && TextUtils.isEmpty(originalTagInfo.getTagOid());
    }

    private FeedTagModel createNewTagPlaceholder()
    {
        return new FeedTagModel("SHOP_NAME", "新标签", "新标签", "");
    }

    /**
     * 推荐标签集合
     */
    private void setRecommendTags(ArrayList<FeedTagModel> recommendTags)
    {
        RecommendTagAdapter recommendAdapter = new RecommendTagAdapter(this, 2);
        // Before the list is shown, any recommended tag whose real name matches an added tag is
        // dropped from it. The new click listener moves a tag to the end of the added list while
        // fewer than 11 entries exist.
        this.recommendTags = recommendTags;
        // 排除重复的推荐标签
        this.recommendTags = excludeExisting(addedTags, this.recommendTags);

        recommendAdapter.setData(this.recommendTags);

        recommendTagLayout.setAdapter(recommendAdapter);
        recommendTagLayout
                .setOnItemClickListener(new FlowLayoutWithHeader.OnItemClickListener()
                {

                    @Override
                    public void onItemClick(View view, int postion)
                    {
                        if (addedTags.size() >= 11)
                        {
                            ToastUtils.showToast(PhotoPublishActivity.this,
                                    "最多添加10个标签");
                        }
                        else
                        {
                            // The tag is read through the field, not the parameter, because
                            // excludeExisting() may have returned a different list than the one
                            // passed in.
                            addedTags.add(PhotoPublishActivity.this.recommendTags.get(postion));
                            PhotoPublishActivity.this.recommendTags.remove(postion);
                            refreshTagLayouts();
                            UmengStat.trackEvent(PhotoPublishActivity.this, "social_edit_addrectag");
                        }
                    }
                });
    }

    /**
     * 过滤重复的标签(以RealName为判定依据)
     *
     * @param existingTags
     *         已添加的标签
     * @param allTags
     *         待过滤的数据
     */
    private ArrayList<FeedTagModel> excludeExisting(ArrayList<FeedTagModel> existingTags,
                                                    ArrayList<FeedTagModel> allTags)
    {
        // When either list is null or empty, allTags is returned untouched. Otherwise matches go
        // into a separate list and are removed after the loop, because removing while iterating
        // would break the for-each loop.
        if (existingTags != null && allTags != null
                && existingTags.size() > 0 && allTags.size() > 0)
        {
            ArrayList<FeedTagModel> filtered = new ArrayList<>();

            for (FeedTagModel tagModel : allTags)
            {
                if (containsTagName(existingTags, tagModel))
                {
                    filtered.add(tagModel);
                }
            }
            allTags.removeAll(filtered);
        }
        return allTags;
    }

    private boolean containsTagName(List<FeedTagModel> list, FeedTagModel element)
    {
        boolean contains = false;

        if (list != null && element != null && element.getRealName() != null)
        {
            for (FeedTagModel item : list)
            {
                // An entry that is null or has a null real name stops the scan and reports no
                // match, even if a later entry would have matched.
                if (item != null && item.getRealName() != null)
                {
                    contains = item.getRealName().equals(element.getRealName());
                    if (contains)
                    {
                        break;
                    }
                }
                else
                {
                    contains = false;
                    break;
                }
            }
        }

        return contains;
    }

    // 刷新标签布局
    private void refreshTagLayouts()
    {
        // The tag lists are changed in place, and both layouts are then told to redraw.
        addedTagLayout.notifyDataChanged();
        recommendTagLayout.notifyDataChanged();
    }

    /**
     * The URI is built from the raw local path, and the model is built now from the current text
     * and tags.
     */
    private void submitPublish()
    {
        ((PhotoPublishPresenter) getPresenter()).uploadImage(Uri.parse("file://" + fileName),
                buildFeedAdd());
    }

    public FeedAddModel buildFeedAdd()
    {
        FeedAddModel feedAdd = new FeedAddModel();
        ArrayList<Object> contentModels = new ArrayList<>();
        // The content list always holds two items in this order: the image model, then the text
        // model.
        ArrayList<FeedTagModel> extraTagInfos = getExtraTags();

        contentModels.add(buildImageModel());
        FeedTextModel textContent = FeedTextModel.create(messageEdit.getText().toString());
        contentModels.add(textContent);

        feedAdd.setFeedTags(extraTagInfos);
        feedAdd.setContent(contentModels);

        return feedAdd;
    }

    /**
     * 得到用户添加的标签
     */
    public ArrayList<FeedTagModel> getExtraTags()
    {
        // Drops index 0, the placeholder. For example, [新标签, A, B] gives [A, B]. This relies on
        // setupAddedTags() having made the list non-empty.
        return new ArrayList<>(addedTags.subList(1, addedTags.size()));
    }

    /**
     * 构建原图模型
     */
    public FeedImageModel buildImageModel()
    {
        // Reads the image URL from the presenter at the moment of the call.
        return FeedImageModel.create(((PhotoPublishPresenter) getPresenter()).getImageUrl(),
                imageTagGroups);
    }

    @Override
    public boolean isActivityFinishing()
    {
        return isFinishing();
    }

    @Override
    public void showRecommendTags(ArrayList<FeedTagModel> tags)
    {
        setRecommendTags(tags);
    }

    @Override
    public void closeView()
    {
        // Calls the base back handling directly, so the local file is not deleted, no back event
        // is sent and no exit transition is applied.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Deletes the local image at fileName after leaving, so the file is gone once the user
        // backs out of publishing.
        DeviceUtils.deleteFile(getApplicationContext(), fileName);
        UmengStat.trackEvent(PhotoPublishActivity.this, "social_edit_back_3");
        CommonUtils.applyActivityTransition(this, true);
    }

    public static void start(Activity context, String fileName,
                             ArrayList<FeedImageTagGroupModel> imgTagLists, ArrayList<FeedTagModel> tagList,
                             int requestCode)
    {
        // The two lists are stored as Serializable and read back by loadArguments() with unchecked
        // casts.
        Intent intent = new Intent(context, PhotoPublishActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_FILE_NAME, fileName);
        bundle.putSerializable(PARAM_IMAGE_TAG_LISTS, imgTagLists);
        bundle.putSerializable(PARAMS_FEED_TAG_LISTS, tagList);
        intent.putExtras(bundle);

        DensityUtils.startActivityForResult(context, intent, requestCode);
        CommonUtils.applyActivityTransition(context, false);
    }

    private boolean loadArguments(Intent intent)
    {
        Bundle args = intent.getExtras();
        boolean isIllegalArguments;

        // Returns true only when extras exist and the file name is empty. When there are no
        // extras, it returns false and leaves addedTags unset.
        if (args == null)
        {
            isIllegalArguments = false;
        }
        else
        {
            this.fileName = args.getString(PARAM_FILE_NAME);
            this.imageTagGroups = (ArrayList<FeedImageTagGroupModel>) args.getSerializable(PARAM_IMAGE_TAG_LISTS);
            this.addedTags = (ArrayList<FeedTagModel>) args.getSerializable(PARAMS_FEED_TAG_LISTS);
            Logger.e(LOG_TAG_SOCIAL, "mAddedTagLists-->" + String.valueOf(addedTags));
            // An empty list, or one whose first entry is null, is replaced with a new empty list,
            // and originalTag then stays null.
            if (CommonUtils.isListEmpty(addedTags) || addedTags.get(0) == null)
            {
                addedTags = new ArrayList<>();
            }
            else
            {
                Logger.e(LOG_TAG_SOCIAL, "mOriginalTagInfo-->" + String.valueOf(addedTags.get(0)));
                originalTag = new FeedTagModel(addedTags.get(0));
            }
            isIllegalArguments = TextUtils.isEmpty(fileName);
        }
        return isIllegalArguments;
    }

    @Override
    public FeedTagModel getOriginalTag()
    {
        return originalTag;
    }

    @Override
    public EmojiEditText getMessageEdit()
    {
        return messageEdit;
    }

    @Override
    public TextView getRightTextView()
    {
        return topBarView.getRightView().getTextView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean flag = true;

        // With the emoji popup open, the back key only closes the popup and returns false without
        // calling super.onKeyDown().
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && emojiPopup != null && emojiPopup.isShowing())
        {
            emojiPopup.dismiss();
            flag = false;
        }
        else
        {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (emojiPopup != null && emojiPopup.isShowing())
        {
            emojiPopup.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The saved extras are put back on the intent before super.onCreate(), so loadArguments()
        // reads them as if on a fresh launch.
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Only the launch extras are saved, not the typed text or tag changes, so a recreated page
        // starts again from the original arguments.
        outState.putBundle(INTENT_EXTRAS_BUNDER, getIntent().getExtras());
        Logger.e(LOG_TAG_SOCIAL, "onSaveInstanceState-->" + getIntent());
        super.onSaveInstanceState(outState);
    }

    private void restoreState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            Logger.e(LOG_TAG_SOCIAL, "restoreInstanceState-->" + savedInstanceState);

            // Runs only when the activity is recreated, that is when savedInstanceState is not
            // null.
            getIntent().putExtras(savedInstanceState.getBundle(INTENT_EXTRAS_BUNDER));

            Logger.e(LOG_TAG_SOCIAL, "restoreInstanceState-->" + getIntent());
        }
    }

    private class SoftInputHandler extends Handler
    {

        public void handleMessage(Message msg)
        {
            // Each message type is handled on its own. Showing the keyboard targets messageEdit,
            // and hiding it uses that view's window token.
            if (msg.what == SHOW_SOFTKEY_BOARD)
            {
                InputMethodManager imm = (InputMethodManager) messageEdit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(messageEdit, 0);
            }
            if (msg.what == HIDE_SOFTKEY_BOARD)
            {
                InputMethodManager imm = (InputMethodManager) messageEdit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
            }
            super.handleMessage(msg);
        }

    }

}
