/*
 * Lets the user edit a post's tags: a shop-name tag chosen on the search screen, a typed price, or
 * a single product tag picked from orders. Tags arrive in the PARAM_TAG_DATA extra and are merged
 * into tagList by handleNewTag, which keeps one tag per type, makes a product tag exclusive and
 * puts a shop name first. The list goes back under the same key as the result. A name search
 * returns here for further editing, while an order pick returns the result straight away.
 */
package com.calravo.purchase.social.tag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.MotionEvent;
import android.view.View;

import com.calravo.core.fonts.CustomButton;
import com.calravo.core.fonts.CustomEditText;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseActivity;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.social.bean.FeedTagModel;

import java.util.ArrayList;

/**
 * 添加标签页面
 */
public class TagSelectorActivity extends BaseActivity {

    /**
     * The two request codes tell onActivityResult whether a returning tag came from a name search
     * or an order pick.
     */
    private static final int REQUEST_CODE_SEARCH = 1002;

    private static final int REQUEST_CODE_ORDER = 1003;

    /**
     * One key is used for the incoming list, the outgoing result and the single tag handed back by
     * the search screen.
     */
    private static final String PARAM_TAG_DATA = "PARAM_TAG_DATA";

	/**
	 * May be null until addTag creates it, and null when the launching intent carried no list.
	 */
	ArrayList<FeedTagModel> tagList;

	CustomTextView productNameText;

	CustomEditText priceEdit;

	CustomButton okButton;

	CustomButton cancelButton;

	CustomTextView gotoOrderText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_selector);

		// Views must be bound before listeners are attached. initData comes last because showTag
		// writes into those views.
		findViews();
		setListeners();
		initData();
	}

	private void findViews() {
		gotoOrderText = (CustomTextView) mViewFinder.findView(R.id.goto_order);
		productNameText = (CustomTextView) mViewFinder.findView(R.id.product_name);
		priceEdit = (CustomEditText) mViewFinder.findView(R.id.price);
		okButton = (CustomButton) mViewFinder.findView(R.id.bt_ok);
		cancelButton = (CustomButton) mViewFinder.findView(R.id.bt_cancel);
	}

	private void setListeners() {
		gotoOrderText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTagSearch();
			}
		});

		productNameText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DensityUtils.hideKeyboard(getApplicationContext(), getCurrentFocus());
				// The name currently shown is passed as the search keyword, so the search screen
				// opens pre-filled.
				openSearch(TagSearchActivity.PRODUCT_TAG_TYPE, productNameText.getText().toString());
			}
		});

		// The cursor stays hidden until the user edits the price; onTextChanged turns it back on.
		// showTag hides it again after filling the field from code.
		priceEdit.setCursorVisible(false);
		priceEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				priceEdit.setCursorVisible(true);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		priceEdit.setKeyListener(new NumberKeyListener() {

			@Override
			protected char[] getAcceptedChars() {
				// Only the digits and the decimal point are accepted from key input.
				char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.' };
				return numberChars;
			}

			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The price tag must be merged into tagList before buildResultIntent reads it, or
				// the result would miss the edited price.
				submitPriceTag();
				setResult(Activity.RESULT_OK, buildResultIntent());
				onBackPressed();
			}

		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

    private void initData() {
        parseTagList(getIntent());
        if (CommonUtils.isListEmpty(tagList)) {
            return;
        }
        for (FeedTagModel model : tagList) {
            showTag(model);
        }
    }

    private Intent buildResultIntent() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The list itself is stored, and it is null when no list was passed in and nothing was
        // added.
        bundle.putSerializable(PARAM_TAG_DATA, tagList);
        intent.putExtras(bundle);
        return intent;
    }

    private void openTagSearch() {
        TagSearchActivity.launch(this, TagSearchActivity.ORDERLIST_TAG_TYPE, "", REQUEST_CODE_ORDER);
    }

    private void openSearch(String tagType, String keyword) {
        TagSearchActivity.launch(this, tagType, keyword, REQUEST_CODE_SEARCH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SEARCH:
                // parseResultTag has already merged the tag into tagList. A null real name here
                // only skips updating the screen.
                FeedTagModel newTag = parseResultTag(data);
                if (newTag == null || newTag.getRealName() == null) {
                    return;
                }
                showTag(newTag);
                break;
            case REQUEST_CODE_ORDER:
                // An order pick is merged and then the whole list is returned immediately, with no
                // chance to edit further.
                if (parseResultTag(data) == null) {
                    return;
                }
                setResult(Activity.RESULT_OK, buildResultIntent());
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void submitPriceTag() {
        Logger.e("social[TagSelectorActivity]", "handlePriceTag-->" + priceEdit.getText());
        Editable priceEditable = priceEdit.getText();
        // Empty text gives an empty price tag, which handleNewTag treats as a request to remove
        // any existing SHOP_PRICE tag.
        if (priceEditable != null) {
            FeedTagModel priceTagModel = FeedTagModel.createPriceTag(formatPriceTag(priceEditable));
            addTag(priceTagModel);
        }
    }

    @NonNull
    private String formatPriceTag(Editable priceEditable) {
        if (priceEditable.length() == 0 || StringUtils.isEmpty(priceEditable.toString())) {
            return "";
        }
        // Keeps at most 19 characters and appends 元: "12.5" becomes "12.5元", and a 25-character
        // entry keeps its first 19.
        StringBuilder stringBuilder = new StringBuilder(priceEditable.subSequence(0, Math.min(19, priceEditable.length())));
        stringBuilder.append("元");
        return stringBuilder.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        DensityUtils.hideKeyboard(getApplicationContext(), getCurrentFocus());
        return super.onTouchEvent(event);
    }

    private FeedTagModel parseResultTag(Intent data) {
        FeedTagModel resultTag = null;
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Besides returning the tag, this merges it into tagList, so every caller gets the
                // merge as a side effect.
                resultTag = (FeedTagModel) bundle.getSerializable(PARAM_TAG_DATA);
                if (resultTag != null) {
                    addTag(resultTag);
                }
            }
        }
        return resultTag;
    }

    private void addTag(FeedTagModel newFeedTag) {
        // Created lazily because the activity may have been started without a list.
        if (tagList == null) {
            tagList = new ArrayList<>();
        }
        handleNewTag(newFeedTag);
    }

    /**
     * 在原有列表中，有以下判断：
     * <ul>
     * <li>该类型在列表中存在则替换（名称为空则移除），不存在则添加</li>
     * <li>如果是选择的商品，则清空列表，只保留该商品</li>
     * <li>如果列表中现有商品，添加其他标签时先清空列表；店铺名放在第一位</li>
     * </ul>
     */
    private void handleNewTag(FeedTagModel newFeedTag) {
        // An empty list simply takes the new tag, unless that tag has an empty name.
        if (CommonUtils.isListEmpty(tagList)) {
            if (!isEmptyTag(newFeedTag)) {
                tagList.add(newFeedTag);
            }
        } else {
            FeedTagModel existFeedTag = findTagByType(tagList, newFeedTag);
            if (existFeedTag != null) {
                if (isEmptyTag(newFeedTag)) {
                    tagList.remove(existFeedTag);
                    Logger.d("social[TagSelectorActivity]", "[handleNewTag]Remove feedTagModel-->" + newFeedTag);
                } else {
                    // Replacing keeps the old position, so a replaced shop name stays first.
                    int index = tagList.indexOf(existFeedTag);
                    tagList.remove(existFeedTag);
                    tagList.add(index, newFeedTag);
                    Logger.d("social[TagSelectorActivity]", "[handleNewTag]Modify feedTagModel-->" + existFeedTag);
                }
            } else if (!isEmptyTag(newFeedTag)) {
                // Example: [SHOP_NAME a, SHOP_PRICE 5元] plus a new PRODUCT tag becomes [PRODUCT].
                if (isProduct(newFeedTag)) {
                    tagList.clear();
                    tagList.add(newFeedTag);
                } else {
                    // Only the first element is checked, because the branch above leaves a product
                    // tag alone in the list. Example: [PRODUCT] plus SHOP_NAME b becomes
                    // [SHOP_NAME b].
                    if (isProduct(tagList.get(0))) {
                        tagList.clear();
                    }
                    if (isShopName(newFeedTag)) {
                        tagList.add(0, newFeedTag);
                    } else {
                        tagList.add(newFeedTag);
                    }
                }
            } else {
                Logger.d("social[TagSelectorActivity]", "Null newFeedTag-->" + newFeedTag);
            }
        }
        Logger.d("social[TagSelectorActivity]", "--[handleNewTag] mTagLists.size()-->" + tagList.size() + "; mTagLists-->" + tagList);
    }

    private boolean isEmptyTag(FeedTagModel newFeedTag) {
        // A tag whose real name is empty counts as empty, and the merge treats it as a removal.
        return StringUtils.isEmpty(newFeedTag.getRealName());
    }

    private FeedTagModel findTagByType(ArrayList<FeedTagModel> tagList, FeedTagModel newFeedTag) {
        for (FeedTagModel tagModel : tagList) {
            // Matches on type alone and returns the first hit, so the list holds at most one tag
            // per type when it is built only through handleNewTag.
            if (tagModel.getType().equals(newFeedTag.getType())) {
                return tagModel;
            }
        }
        return null;
    }

    private void showTag(FeedTagModel newTag) {
        // A SHOP_DESC tag has no field on this page, and other types are not displayed at all.
        if (isShopName(newTag)) {
            productNameText.setText(newTag.getRealName());
        } else if (isShopDesc(newTag)) {

        } else if (isShopPrice(newTag)) {
            // 去除“元”字
            String priceStr = newTag.getRealName();
            if (!StringUtils.isEmpty(priceStr)) {
                // Drops the last character, the 元 added by formatPriceTag, so "12.5元" refills the
                // field as "12.5".
                priceStr = StringUtils.substring(priceStr, 0, priceStr.length() - 1);
            }
            priceEdit.setText(priceStr);
            priceEdit.setCursorVisible(false);
        }
    }

    private boolean isShopName(FeedTagModel newTag) {
        return "SHOP_NAME".equals(newTag.getType());
    }

    private boolean isShopDesc(FeedTagModel newTag) {
        return "SHOP_DESC".equals(newTag.getType());
    }

    private boolean isShopPrice(FeedTagModel newTag) {
        return "SHOP_PRICE".equals(newTag.getType());
    }

    private boolean isProduct(FeedTagModel newTag) {
        return "PRODUCT".equals(newTag.getType());
    }

    /**
     * Entry point for callers. It passes the current tags under PARAM_TAG_DATA and starts the page
     * for a result with the given request code.
     */
    public static void start(Activity context, int requestCode, ArrayList<FeedTagModel> tagList) {
        Intent intent = new Intent(context, TagSelectorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_TAG_DATA, tagList);
        intent.putExtras(bundle);
        DensityUtils.startActivityForResult(context, intent, requestCode);
    }

    private ArrayList<FeedTagModel> parseTagList(Intent intent) {
        ArrayList<FeedTagModel> list = null;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Also assigns the field, which initData reads directly rather than using the
                // return value.
                list = (ArrayList<FeedTagModel>) bundle.getSerializable(PARAM_TAG_DATA);
                tagList = list;
            }
        }
        return list;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit transition is applied on every back navigation, including the ones triggered
        // after setting a result.
        CommonUtils.applyActivityTransition(this, true);
    }

}
