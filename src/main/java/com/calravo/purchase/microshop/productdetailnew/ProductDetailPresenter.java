/*
 * Loads one product's detail over HTTP and keeps the parsed parts as fields for later getter
 * calls. It also sends favourite, add-to-shop and shop-collection requests, and reports every
 * result through a ProductDetailCallback. parseArguments is meant to run before loadProductDetail,
 * because it sets productId, staticId, version and needVersion, which the request body uses. A
 * successful load then replaces shopId and version from the response. Until a load succeeds,
 * product is null and the product-based getters return null, 0 or an empty string.
 */
package com.calravo.purchase.microshop.productdetailnew;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.crash.CrashLogger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.app.model.Data;
import com.calravo.purchase.app.model.Inspection;
import com.calravo.purchase.app.model.Love;
import com.calravo.purchase.app.model.Model;
import com.calravo.purchase.app.model.ProductSummaryInfo;
import com.calravo.purchase.app.model.QualityCheck;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.BrandCommitment;
import com.calravo.purchase.microshop.bean.ProductDetailActivityInfo;
import com.calravo.purchase.microshop.bean.ProductDetailNativeImageText;
import com.calravo.purchase.microshop.bean.TempleCoupon;
import com.calravo.purchase.microshop.bean.response.AppraiseCount;
import com.calravo.purchase.microshop.bean.response.BaseInfo;
import com.calravo.purchase.microshop.bean.response.DescriptionProductJson;
import com.calravo.purchase.microshop.bean.response.MsProduct;
import com.calravo.purchase.microshop.bean.response.ShopModular;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品详情活动表现类
 *
 */
public class ProductDetailPresenter {

    /**
     * Used as the log tag when the detail request fails.
     */
    protected static final String TAG = ProductDetailPresenter.class.getSimpleName();

    /**
     * Receives every result from this class; no call here checks it for null.
     */
    private ProductDetailCallback view;

    /**
     * Null until the first load with status 0 and non-null data; from then on it is never null,
     * because an empty MsProduct replaces a missing one.
     */
    private MsProduct product;
    // 相关礼物
    private ArrayList<Love> relevanceList;
    private AppraiseCount appraiseCount;
    // 商品验货报告
    private Inspection inspection;
    // 聚合页模板优惠券
    private TempleCoupon templeCoupon;
    private BrandCommitment brandCommitment;
    // 商品质检
    private QualityCheck qualityCheck;

    /**
     * 商品id,传递字段
     */
    private String productId = "";
    /**
     * Set only when the response has request_data; otherwise it keeps its previous value, which
     * starts as null.
     */
    private String requestUrl;

    /**
     * 是否需要最新版本,传递字段
     */
    private boolean needVersion;
    /**
     * 当前版本
     */
    private String version = "";
    /**
     * 统计参数
     */
    private String trackId = "";
    /**
     * 统计参数
     */
    private int staticId = 8;
    /**
     * 下次操作是否为收藏商品（否则为取消收藏）
     */
    private boolean favorited = true;
    /**
     * 商家id，传递字段
     */
    private String shopId;

    /**
     * 是否已收藏店家
     */
    private boolean collected;
    /**
     * 推广模板标识
     */
    private String template;
    /**
     * 模板为CHUCHUITEM时使用的推广参数
     */
    private String query;
    /**
     * 下单链接
     */
    private int orderLink;

    public ProductDetailPresenter(ProductDetailCallback callback) {
        this.view = callback;
    }

    /**
     * 设置产品id
     * @param productId
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * 加载商品详情数据
     */
    public void loadProductDetail() {
        // The body carries the stored version only when needVersion is set; otherwise it carries
        // an empty string.
        String url = ApiUrls.translateUrl("product_detail");
        String body = MicroshopRequestBuilder.productDetail(staticId, productId,
                needVersion ? version : "");
        // 请求数据
        HttpHelper.getInstance().postForm(url,
                body, Model.class, new HttpCallback() {
					@Override
					public void onResponse(Object response) {
						handleResponse((Model) response);
					}

					public void handleResponse(Model response) {
						// A null response leads to no callback at all, so the view gets neither
						// loaded, empty nor error.
						if (response != null) {
							if (response.getStatus() == 0) {
								Data data = response.getData();
								// Status 0 without data ends with onDataEmpty, and every field
								// keeps its value from before.
								if (data == null) {
									view.onDataEmpty();
									return;
								}
								// Runs before the product fields below are assigned, so the order
								// link reaches the view first.
								view.onOrderLink(orderLink);
								product = data.getProduct();
								// The empty substitute keeps the image check and the
								// getMax_version call below from meeting a null product.
								if (product == null) {
									product = new MsProduct();
								}
								relevanceList = data.getRelevance_list();
								if (relevanceList == null) {
									relevanceList = new ArrayList<Love>();
								}
								inspection = data.getGoodscheck();
								// 聚合页模板优惠券
								templeCoupon = data.getCoupon_tmpl();

								// 加入品牌自己的商品检测报告
								brandCommitment = data.getBrandscheck();

								// 加入商品质检
								qualityCheck = data.getQualityCheck();

								appraiseCount = data.getFaillist();
								if (data.getRequest_data() != null) {
									requestUrl = data.getRequest_data().getUrl();
								}
								// Called before version and shopId are updated further down, so a
								// view that calls getShopId inside onDataLoaded sees the shopId
								// from parseArguments or from the previous load.
								view.onDataLoaded();

								if (product.getImage_urls_head() != null
										&& product.getImage_urls_head().size() > 0
										&& product.getImage_urls_head().get(0)!= null
										&& !product.getImage_urls_head().get(0).startsWith("http")) {
									StringBuilder sb = new StringBuilder();
									sb.append("商品详情页加入购物车图片url格式异常");
									sb.append("请求url：").append(
											ApiUrls.translateUrl("product_detail"));
									sb.append("请求参数：").append(
											MicroshopRequestBuilder.productDetail(staticId,
													productId, needVersion ? version : ""));
									sb.append("response 返回的值：").append(
											product.toString()).append(
											product.getImage_urls_head().toString());
									CrashLogger.report(
											"product detail image_urls_head format error",sb.toString()
									);
								}

								// The next load with needVersion set sends this max version. For
								// example, a max_version of 12 makes the next request carry "12".
								version = product.getMax_version() + "";
								shopId = product.getShop_id();
							} else {
								// A non-zero status changes no fields; the status code goes
								// straight to the view.
								view.showStatusError(response.getStatus());
							}
						}
					}

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        Logger.e(TAG, "请求商品详情数据错误:" + error.getMessage());
                        view.onLoadError(error);
                    }
                });
    }

    /**
     * 解析参数
     * @param arguments
     */
    public void parseArguments(Bundle arguments) {
        // A null bundle ends the page with a parameter-error toast.
        if(arguments != null){
            query = arguments.getString("query");
            template = arguments.getString("template");

            // Read before the branch, so both the plain and the query path set it.
            orderLink = arguments.getInt("order_link", -1);

            // The JSON path is taken only when query and template are both non-empty and template
            // equals "CHUCHUITEM". Any other case, such as template "X" or an empty query, reads
            // flat bundle keys instead.
            if (TextUtils.isEmpty(query) || TextUtils.isEmpty(template) || !template.equals("CHUCHUITEM")) {
                trackId = arguments.getString("trackId");
                productId = arguments.getString("productId");
                // The page is finished here and the remaining keys are left unread. The method has
                // no return, but nothing follows this branch.
                if (StringUtils.isEmpty(productId)) {
					view.showToast(R.string.toaster_param_error);
					view.finishPage();
                } else {
                    // Bundle.getInt returns 0 for a missing key, so the default of 8 is replaced
                    // in that case.
                    staticId = arguments.getInt("static_id");
                    version = arguments.getString("version");
                    shopId = arguments.getString("shopId");
                    // Only this path reads version from the arguments; the JSON path leaves
                    // version at its initial empty string.
                    needVersion = arguments.getBoolean("isNeedVersion", false);
                }
            } else {
                JSONObject queryJson = null;
                try {
                    // On a parse exception queryJson stays null, so the branch below finishes the
                    // page.
                    queryJson = JSON.parseObject(query);
                } catch (Exception e) {
                    Logger.log("商品详情页解析query失败...");
                }
                if (queryJson == null) {
                    view.showToast(R.string.toaster_param_error);
                    view.finishPage();
                } else {
                    productId = queryJson.getString("productId");
                    if (StringUtils.isEmpty(productId)) {
                        view.showToast(R.string.toaster_param_error);
                        view.finishPage();
                    } else {
                        // If a read throws, the fields after it keep their earlier values. A
                        // missing "static_id" keeps the default of 8.
                        try {
                            trackId = queryJson.getString("trackId");
                            if (queryJson.getInteger("static_id") != null) {
                                staticId = queryJson.getInteger("static_id");
                            }
                            shopId = queryJson.getString("shopId");
                            // getBooleanValue yields false when the key is absent.
                            needVersion = queryJson.getBooleanValue("isNeedVersion");
                        } catch (Exception e) {
                            Logger.logException("json exception", e);
                        }
                    }

                }
            }
        } else {
            view.showToast(R.string.toaster_param_error);
            view.finishPage();
        }
    }

    public MsProduct getProduct() {
        return product;
    }

    public ArrayList<Love> getRelevanceList() {
        return relevanceList;
    }

    public AppraiseCount getAppraiseCount() {
        return appraiseCount;
    }

    /**
     * Never returns null: it gives an empty string both before a load and when the product's
     * description is empty.
     */
    public String getDescription() {
        if (product == null) {
            return "";
        }
        String description = product.getDescription();
        if(TextUtils.isEmpty(description)) {
            description = "";
        }
        return description;
    }


    public Inspection getInspection() {
        return inspection;
    }

    public String getProductId() {
        return productId;
    }

    public String getShopId() {
        return shopId;
    }

    public String getTrackId() {
        return trackId;
    }

    /**
     * Boxes the int field, so the result is never null.
     */
    public Integer getStaticId() {
        return staticId;
    }

    public boolean isNeedVersion() {
        return needVersion;
    }

    public String getTemplate() {
        return template;
    }

    public String getQuery() {
        return query;
    }


    public TempleCoupon getTempleCoupon() {
        return templeCoupon;
    }

    public BrandCommitment getBrandCommitment() {
        return brandCommitment;
    }

    public QualityCheck getQualityCheck() {
        return qualityCheck;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * These product-based getters return null before a successful load, except getEditMode, which
     * returns 0, and getParamDescription, which returns "".
     */
    public ProductDetailNativeImageText getSimpleEditInfo() {
        return product == null ? null : product.getSimple_edit_info();
    }

    public ArrayList<ArrayList<ArrayList<String>>> getSizeParams() {
        return product == null ? null : product.getSize_params();
    }

    public int getEditMode() {
        return product == null ? 0 : product.getEdit_mode();
    }

    public String getParamDescription() {
        // Returns "" only when no product is loaded; a loaded product's value is passed through
        // unchanged, even if it is null.
        return product == null ? "" : product.getParam_description();
    }

    public ProductDetailActivityInfo getActivityInfo() {
        return product == null ? null : product.getActivity_info();
    }

    /**
     * 用户点击收藏商品
     */
    public void toggleFavorite() {

        // The request always names exactly one product, the current productId.
        ArrayList<String> favList = new ArrayList<String>();
        favList.add(productId);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("module", "favorite");

        // The favorited flag picks the action: true sends "add" and false sends "remove".
        if (favorited) {
            map.put("function", "add");
        } else {
            map.put("function", "remove");
        }

        String moduleStr = JSON.toJSONString(map);
        String favListStr = toJsonArray(favList);
        // The module JSON and the one-element ID array are combined into the form body, which is
        // posted to ApiUrls.apiUrl.
        String url = UrlBuilder.buildChuchuUrl(moduleStr, favListStr);
        // 网络处理
        HttpHelper.getInstance().postForm(ApiUrls.apiUrl, url, BaseInfo.class, new HttpCallback() {

			@Override
			public void onResponse(Object response) {
				handleResponse((BaseInfo) response);
			}

			public void handleResponse(BaseInfo response) {
				if (null != response && response.getCode() == 0) {
					// The view gets the pre-flip value, which is the state just reached. After a
					// successful "add" it gets true, then the flag flips to false so the next tap
					// sends "remove".
					view.setFavorite(favorited);

					favorited = !favorited;
				} else {
					// On failure the flag is left alone, so a retry repeats the same action.
					view.showToast(R.string.fav_failed);
				}
			}

            @Override
            public void onErrorResponse(NetWorkError error) {
                // Only the network-error path calls hideLoading.
                view.hideLoading();
                view.showToast(R.string.fav_failed);
            }
        });
    }


    /**
     * Builds a JSON string array by quoting each ID and then deleting the last trailing comma. For
     * example, ["12","34"] for two IDs. Its only caller passes exactly one element.
     */
    private String toJsonArray(ArrayList<String> favList) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (String favId : favList) {
            sb.append("\"" + favId + "\",");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append("]");

        return sb.toString();
    }

    /**
     * 添加商品推手
     */
    public void addProductToShop() {
        // No request is sent unless a loaded product has a non-empty product_id; otherwise the
        // failure toast appears at once.
        if (product != null && !TextUtils.isEmpty(product.getProduct_id())) {
            // 拼接API
            String api = ApiUrls.translateUrl("add_product_to_usershop");
            // 拼装参数
            String body = MicroshopRequestBuilder.addProductToUserShop(product.getProduct_id());
            // 发送请求
            HttpHelper.getInstance().postForm(api, body, String.class, new HttpCallback() {

				@Override
				public void onResponse(Object response) {
					handleResponse((String) response);
				}

				public void handleResponse(String response) {
					// The response is taken as a raw string and parsed here; a null parse result
					// shows the failure toast.
					JSONObject obj = (JSONObject) JSON.parse(response);// 解析返回结果
					if (obj == null) {
						view.showToast(R.string.join_chuchu_shop_failed);
					} else {
						int status = obj.getIntValue("status");
						// Status 0 means success, status 60 shows the server's own "info" text,
						// and any other status goes to onJoinCartError.
						if (status == 0) {
							view.showToast(R.string.join_chuchu_shop_success);
						} else if (status == 60) {
							view.showMessage(obj.getString("info"));
						} else {
							view.onJoinCartError(status);
						}
					}
				}

                @Override
                public void onErrorResponse(NetWorkError error) {
                    view.showToast(R.string.join_chuchu_shop_failed);
                }
            });
        } else {
            view.showToast(R.string.join_chuchu_shop_failed);
        }
    }

    /**
     * 店铺收藏和取消收藏
     */
    public void toggleShopCollection(final boolean collected) {
        ArrayList<String> favList = new ArrayList<String>();
        favList.add(getShopId());

        // A signed-out user's shop favourites live in the local database, and the view is updated
        // at once with no request.
        if(!AccountHelper.isLoggedIn(CalravoApplication.getAppContext())) {
            if(collected) {
                DbManager.getInstance(CalravoApplication.getAppContext()).removeShopFavorites(favList);
                this.collected = false;
            } else {
                DbManager.getInstance(CalravoApplication.getAppContext()).addShopFavorite(getShopId());
                this.collected = true;
            }
            view.setCollected(this.collected);
        } else {

            String api;
            // Signed in, the endpoint follows the current state, and setShopCollection receives
            // the target state, !collected.
            if (!collected) {
                api = ApiUrls.translateUrl("add_shop_collection");
            } else {
                api = ApiUrls.translateUrl("rm_shop_collection");
            }

            HttpHelper.getInstance().postForm(api, MicroshopRequestBuilder.setShopCollection(favList, !collected),
                    ShopModular.class, new HttpCallback() {

                        @Override
                        public void onResponse(Object response) {
                            handleResponse((ShopModular) response);
                        }

                        public void handleResponse(ShopModular response) {
                            if (null != response) {
                                switch (response.getStatus()) {
                                    case 0:
                                        // On status 0 the field becomes the target state. For
                                        // example, passing collected=false stores true and shows
                                        // it as collected. A null response does nothing.
                                        ProductDetailPresenter.this.collected = !collected;
                                        view.setCollected(ProductDetailPresenter.this.collected);
                                        break;
                                    default:
                                        view.showToast(R.string.fav_failed);
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(NetWorkError error) {
                            view.showToast(R.string.fav_failed);
                        }
                    });
        }
    }

    public ProductSummaryInfo getProductSummaryInfo() {
        return product == null ? null : product.getProductSummaryInfo();
    }


    public ProductDetailActivityInfo getShopSignInfo() {
        return product == null ? null : product.getShop_sign_info();
    }

    public ArrayList<Coupon> getCouponList() {
        // Returns null when the load carried no template coupon.
        return templeCoupon == null ? null : templeCoupon.getList();
    }

    public DescriptionProductJson getDescriptionProductJson() {
        return product == null ? null : product.getDescriptionProductJson();
    }
}
