/*
 * Holds one order line item for order lists and the order-comment screen: product display fields,
 * after-sale refund fields, promotion flags, and the rating, text and media a buyer attaches to a
 * comment. The nested UploadBean tracks one image or video attachment through numeric states, and
 * ProductModel keeps up to five of them in uploadList through addUpload. Callers drive uploads by
 * asking for the next waiting image, the first waiting or in-progress item, or the count of failed
 * images, and they update each bean's state as it moves. Once items reach state 4 (success), the
 * collectors turn them into the image URL list and the video post list sent with the comment. The
 * video list also depends on the haveVideo flag, and rating uses -1 to mean no score.
 */
package com.calravo.purchase.microshop.model;

import android.net.Uri;

import com.calravo.core.utils.codec.StringCodec;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.microshop.bean.ImageUrlBean;
import com.calravo.purchase.microshop.bean.MessageTag;
import com.calravo.purchase.microshop.bean.ProductBaseBean;
import com.calravo.purchase.microshop.ordercomment.OrderCommentVideoPostBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品实体类
 */
public class ProductModel extends ProductBaseBean implements Serializable {
    /**
     * Fixed stream identifier for Java serialization; changing it makes streams written with the
     * current value fail to deserialize into this class.
     */
    private static final long serialVersionUID = -6613234505264791513L;
    /**
     * Values stored in UploadBean.type; the image and video filters below compare against these
     * two, so a bean with any other type is skipped by all of them except getUnUploadBean,
     * getUploadBean and getUploadListSize.
     */
    public static final int ORDER_COMMENT_TYPE_IMAGE = 0;
    public static final int ORDER_COMMENT_TYPE_VIDEO =1;

    /**
     * Type code of the product model itself, unrelated to UploadBean.type; in this class it is
     * only read and written through getType and setType.
     */
    private int type;
    /**
     * 商品评论ID
     */
    private String sku_id;
    /**
     * 商品评论类型：“自营”或者“海外”
     */
    private String product_type;
    /**
     * 商品评论页面时当海外商品传递商品详情页的url
     */
	private String product_detail_url;
	/**
	 * 订单号
	 */
	private String order_sn;
    /**
     * 商品标题
     */
    private String product_title;
    /**
     * 商品图片URL
     */
    private String product_img_url;
    /**
     * 商品说明
     */
    private MessageTag messageTag;
    /**
     * 商品价格
     */
    private String product_price;
    /**
     * 商品数量
     */
    private String product_count;
    /**
     * 商品规格描述
     */
    private String product_version;
    /**
     * 商品状态
     */
    private String status;

    /**
     * 评论分数
     */
    private int rating = -1;

    /**
     * 评论内容
     */
    private String review;

    /**
     * 商品售后打开和关闭状态
     */
    private int stateMap;

    /**
     * 商品售后状态
     */
    private String refund_status_cn;

    /**
     * 是否可以申请退款
     */
    private int is_can_refund;

    /**
     * 退款的url
     */
    private String refund_url;

    /**
     * 点评的照片列表
     */
    private List<ImageUrlBean> commentImgUrlList;
    /**
     * Must be true for getUploadVideos to return anything, even when uploadList holds a finished
     * video; it is package-private, so same-package code can set it without setHaveVideo.
     */
    boolean haveVideo;
    /**
     * 提交评论时需要的图片地址列表
     */
    private ArrayList<UploadBean> uploadList = new ArrayList<ProductModel.UploadBean>();
    /**
     * Selection flags for edit mode and display mode; this class only stores them, and each starts
     * as false.
     */
    private boolean editModelSelected;
    private boolean showModelSelected;


    /**
     * 贴商品标题
     */
    private String title;
    /**
     * 赠品的实体
     */
    private ProductBaseBean originProductInfo;
    /**
     * 买赠商品的提示信息
     */
    private String message;
    /**
     * 商品限购数量
     */
    public String restriction_max_number;
    /**
     * 商品限购参数
     */
    public String restrictionTag;
    /**
     * 是否有活动
     */
    private boolean has_activity;
    /**
     * 商品参团ID
     */
    private String statics_id;
    /**
     * 是否超团购商品
     */
    private int hook_status;
    /**
     * 是否买赠商品
     */
    private boolean buyGiveProduct;

    public int getStateMap() {
		return stateMap;
	}

	public void setStateMap(int stateMap) {
		this.stateMap = stateMap;
	}

	public String getRefund_status_cn() {
		return refund_status_cn;
	}

	public void setRefund_status_cn(String refund_status_cn) {
		this.refund_status_cn = refund_status_cn;
	}

	public int getIs_can_refund() {
		return is_can_refund;
	}

	public void setIs_can_refund(int is_can_refund) {
		this.is_can_refund = is_can_refund;
	}

	public String getRefund_url() {
		return refund_url;
	}

	public void setRefund_url(String refund_url) {
		this.refund_url = refund_url;
	}

	/**
	 * Returns the live list field rather than a copy, so changes the caller makes change this
	 * model too.
	 */
	public ArrayList<UploadBean> getUploadList() {
        return uploadList;
    }

    /**
     * Stores the list as given, which skips the five-item cap of addUpload; a longer list stays as
     * it is, and addUpload then adds nothing. A null list is allowed, since every upload method
     * below checks for null.
     */
    public void setUploadList(ArrayList<UploadBean> uploadList) {
        this.uploadList = uploadList;
    }

    /**
     * Counts entries of every type and state; a null list counts as 0.
     */
    public int getUploadListSize() {
        return uploadList != null ? uploadList.size() : 0;
    }

    /**
     * Recreates the list if it is null, then appends only while fewer than five entries exist; for
     * example, with five entries a sixth bean is dropped silently, with no return value or
     * exception to tell the caller.
     */
    public void addUpload(UploadBean uploadBean) {
        if (uploadList == null) {
            uploadList = new ArrayList<ProductModel.UploadBean>();
        }
        if (uploadList.size() < 5) {
            uploadList.add(uploadBean);
        }
    }

    /**
     * Bounds-checked lookup that returns null for a null list or an index outside 0..size-1, for
     * example index 5 on a five-item list, instead of throwing.
     */
    public UploadBean getUploadBean(int index) {
        if (uploadList != null && index >= 0 && index < uploadList.size()) {
            return uploadList.get(index);
        }
        return null;
    }

    public boolean isHaveVideo() {
        return haveVideo;
    }

    public void setHaveVideo(boolean haveVideo) {
        this.haveVideo = haveVideo;
    }

    /**
     * Collects the upload URLs of image beans in state 4 whose URL is not blank, keeping list
     * order. It returns null when uploadList is null but an empty list when no bean qualifies, so
     * callers must handle both cases.
     */
    public ArrayList<String> getUploadImageurlList() {
        ArrayList<String> urlList = null;
        if (uploadList != null) {
            urlList = new ArrayList<String>();
            for (UploadBean upload : uploadList) {
                if (upload.getType() == ORDER_COMMENT_TYPE_IMAGE&&upload.getState() == 4 && !StringUtils.isBlank(upload.getUploadUrl())) {
                    urlList.add(upload.getUploadUrl());
                }
            }
        }
        return urlList;
    }

    /**
     * Returns null unless haveVideo is set. Otherwise it scans for the first video bean in state 4
     * with both the video and cover upload URLs non-blank, wraps that bean in a one-element list
     * and stops. A second finished video is never included, and the result stays null if no bean
     * qualifies.
     */
    public ArrayList<OrderCommentVideoPostBean> getUploadVideos() {
        ArrayList<OrderCommentVideoPostBean> urlList = null;
        if (!isHaveVideo()) {
            return urlList;
        }
        if (uploadList != null) {
            for (UploadBean upload : uploadList) {
                if (upload.getType()==ORDER_COMMENT_TYPE_VIDEO
                        &&upload.getState() == 4
                        && !StringUtils.isBlank(upload.getVideoUploadUrl())
                        &&!StringUtils.isBlank(upload.getVideoThumbUploadUrl())) {
                    urlList = new ArrayList<>();
                    OrderCommentVideoPostBean bean = new OrderCommentVideoPostBean();
                    bean.setCover(upload.getVideoThumbUploadUrl());
                    bean.setVideo(upload.getVideoUploadUrl());
                    urlList.add(bean);
                    break;
                }
            }
        }

        return urlList;
    }

    /**
     * Picks the first image bean still in state 1 (waiting), in list order. Repeated calls walk
     * through the images one by one as the caller moves each returned bean to another state; video
     * beans are never returned here.
     */
    public UploadBean getNextUploadBean() {
        if (uploadList != null) {
            for (UploadBean uploadBean : uploadList) {
                if (uploadBean.getState() == 1&&uploadBean.getType()==ORDER_COMMENT_TYPE_IMAGE) {
                    return uploadBean;
                }
            }
        }
        return null;
    }

    /**
     * Unlike getNextUploadBean, this matches beans of any type in state 1 or 2, so a video that is
     * still waiting or uploading also counts. A null result means every entry is in some other
     * state, such as failed or done.
     */
    public UploadBean getUnUploadBean() {
        if (uploadList != null) {
            for (UploadBean uploadBean : uploadList) {
                if (uploadBean.getState() == 1
                        || uploadBean.getState() == 2) {
                    return uploadBean;
                }
            }
        }
        return null;
    }

    /**
     * Counts only image beans in state 3 (failed); failed videos are not counted, which matches
     * what removeFailUploadBean removes.
     */
    public int getUploadFailCount() {
        int failCount = 0;
        if (uploadList != null) {
            for (UploadBean uploadBean : uploadList) {
                if (uploadBean.getState() == 3&&uploadBean.getType()==ORDER_COMMENT_TYPE_IMAGE) {
                    failCount++;
                }
            }
        }
        return failCount;
    }

    /**
     * 移除多余上传失败的头图片
     */
    public void removeFailUploadBean() {
        // Failed images are gathered first and removed afterwards, so the index loop does not
        // shift while scanning. remove(Object) matches by equals, which UploadBean inherits from
        // Object, so only the exact instances found are removed. Every failed image goes and
        // failed videos stay.
        if (uploadList != null) {
            ArrayList<UploadBean> removeList = new ArrayList<ProductModel.UploadBean>();
            for (int i = 0; i < uploadList.size(); i++) {
                if (uploadList.get(i).getState() == 3&&uploadList.get(i).getType()==ORDER_COMMENT_TYPE_IMAGE) {
                    removeList.add(uploadList.get(i));
                }
            }
            for (UploadBean uploadBean : removeList) {
                if (uploadList.contains(uploadBean)) {
                    uploadList.remove(uploadBean);
                }
            }
        }
    }

    /**
     * 订单评论的上传信息实体类
     */
    public static class UploadBean implements Serializable {


        /**
         * Stream identifier that lets attachments serialize along with their ProductModel;
         * changing it breaks reading streams written with the current value.
         */
        private static final long serialVersionUID = -2741226820728095709L;
        /**
         * Local source is kept as a String rather than a Uri, and getLocalUri parses it back
         * through StringCodec on each call. setLocalUri calls toString on its argument, so it
         * needs a non-null Uri.
         */
        String localUri;
        /**
         * Remote URL of an uploaded image; getUploadImageurlList reads it only once state is 4.
         */
        String uploadUrl;
        /**
         * 1待上传，2上传中，3失败，4成功
         */
        int state;
        /**
         * Exposed through getmPositon and setmPositon; nothing else in this class reads it.
         */
        int position;

        /*添加视频support*/
        int type =ORDER_COMMENT_TYPE_IMAGE;
        /*视频路径*/
        String videoLocalPath;
        /**
         * Remote URL of the uploaded video; getUploadVideos needs both this URL and
         * videoThumbUploadUrl to be non-blank before it posts the video.
         */
        String videoUploadUrl;
        /*视频封面路径*/
        String videoThumbLocalPath;
        String videoThumbUploadUrl;

        public int getmPositon() {
            return position;
        }

        public void setmPositon(int mPosition) {
            this.position = mPosition;
        }

        public Uri getLocalUri() {
            return StringCodec.parseUri(localUri);
        }

        public void setLocalUri(Uri localUri) {
            this.localUri = localUri.toString();
        }

        public String getUploadUrl() {
            return uploadUrl;
        }

        public void setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getVideoLocalPath() {
            return videoLocalPath;
        }

        public void setVideoLocalPath(String videoLocalPath) {
            this.videoLocalPath = videoLocalPath;
        }

        public String getVideoUploadUrl() {
            return videoUploadUrl;
        }

        public void setVideoUploadUrl(String videoUploadUrl) {
            this.videoUploadUrl = videoUploadUrl;
        }

        public String getVideoThumbLocalPath() {
            return videoThumbLocalPath;
        }

        public void setVideoThumbLocalPath(String videoThumbLocalPath) {
            this.videoThumbLocalPath = videoThumbLocalPath;
        }

        public String getVideoThumbUploadUrl() {
            return videoThumbUploadUrl;
        }

        public void setVideoThumbUploadUrl(String videoThumbUploadUrl) {
            this.videoThumbUploadUrl = videoThumbUploadUrl;
        }
    }

    public int getRating() {
        return rating;
    }

    /**
     * Zero is stored as -1, the same as the field default, so getRating returns -1 both when no
     * score was ever set and after setRating(0). setRating(3) stores 3, and any other value,
     * negatives included, is kept unchanged.
     */
    public void setRating(int rating) {
        if (rating == 0) {
            rating = -1;
        }
        this.rating = rating;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getProduct_title() {
        return product_title;
    }

    public void setProduct_title(String product_title) {
        this.product_title = product_title;
    }

    public String getProduct_img_url() {
        return product_img_url;
    }

    public void setProduct_img_url(String product_img_url) {
        this.product_img_url = product_img_url;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getProduct_count() {
        return product_count;
    }

    public void setProduct_count(String product_count) {
        this.product_count = product_count;
    }

    public String getProduct_version() {
        return product_version;
    }

    public void setProduct_version(String product_version) {
        this.product_version = product_version;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Lists product_id and sku_values from ProductBaseBean together with the local display fields;
     * the refund, comment and upload fields are left out.
     */
    @Override
    public String toString() {
        return "ProductModel [product_id=" + getProduct_id() + ", product_title=" + product_title
                + ", product_img_url=" + product_img_url + ", product_price=" + product_price + ", product_count="
                + product_count + ", product_version=" + product_version + ", sku_values=" + getSku_values()
                + ", status=" + status + "]";
    }


    public List<ImageUrlBean> getCommentImgUrlList() {
        return commentImgUrlList;
    }


    public void setCommentImgUrlList(List<ImageUrlBean> commentImgUrlList) {
        this.commentImgUrlList = commentImgUrlList;
    }

    public boolean isEditModelSelected() {
        return editModelSelected;
    }

    public void setEditModelSelected(boolean editModelSelected) {
        this.editModelSelected = editModelSelected;
    }

    public boolean isShowModelSelected() {
        return showModelSelected;
    }

    public void setShowModelSelected(boolean showModelSelected) {
        this.showModelSelected = showModelSelected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ProductBaseBean getOriginProductInfo() {
        return originProductInfo;
    }

    public void setOriginProductInfo(ProductBaseBean originProductInfo) {
        this.originProductInfo = originProductInfo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRestriction_max_number() {
        return restriction_max_number;
    }

    public void setRestriction_max_number(String restriction_max_number) {
        this.restriction_max_number = restriction_max_number;
    }

    public String getRestrictionTag() {
        return restrictionTag;
    }

    public void setRestrictionTag(String restrictionTag) {
        this.restrictionTag = restrictionTag;
    }

    /**
     * @return the has_activity
     */
    public boolean has_activity() {
        return has_activity;
    }

    /**
     * @param has_activity
     *            the has_activity to set
     */
    public void setHas_activity(boolean has_activity) {
        this.has_activity = has_activity;
    }

    /**
     * @return the statics_id
     */
    public String getStatics_id() {
        return statics_id;
    }

    /**
     * @param statics_id
     *            the statics_id to set
     */
    public void setStatics_id(String statics_id) {
        this.statics_id = statics_id;
    }

    /**
     * @return hook_status
     */
    public int getHook_status() {
        return hook_status;
    }

    /**
     * @param hook_status
     */
    public void setHook_status(int hook_status) {
        this.hook_status = hook_status;
    }

    public boolean isBuyGiveProduct() {
        return buyGiveProduct;
    }

    public void setIsBuyGiveProduct(boolean buyGiveProduct) {
        this.buyGiveProduct = buyGiveProduct;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MessageTag getMessageTag() {
        return messageTag;
    }

    public void setMessageTag(MessageTag messageTag) {
        this.messageTag = messageTag;
    }
    /**
     * 是否是海乐免订单
     */
    private int is_activity_product;
    /**
     *砍价活动、团购活动商品、拼购活动标签，多种取其一，如没有则无此字段
     */
    private String depreciateTag;
    /**
     * 0未开始 1进行中 2完结一类(010) 3完结二类 （010根本就包不了邮啊）
     */
    private int freight_status;
    /**
     * 包邮主题到描述
     */
    private String freight_desc;

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    /**
     * Only the exact string "1" counts as oversea; null or any other value gives false.
     */
    public boolean isOversea() {
        return "1".equals(product_type);
    }

    /**
     * Returns the stored URL only for oversea products (product_type "1"); for any other type it
     * returns null, even when a URL was set.
     */
    public String getProduct_detail_url() {
        return "1".equals(product_type) ? product_detail_url : null;
    }

    public void setProduct_detail_url(String product_detail_url) {
        this.product_detail_url = product_detail_url;
    }

    public int getIs_activity_product() {
        return is_activity_product;
    }

    public void setIs_activity_product(int is_activity_product) {
        this.is_activity_product = is_activity_product;
    }

    /**
     * True only when is_activity_product equals 1; 0 and every other value count as false.
     */
    public boolean isActivityProduct(){
        return is_activity_product == 1;
    }

    public String getDepreciateTag() {
        return depreciateTag;
    }

    public void setDepreciateTag(String depreciateTag) {
        this.depreciateTag = depreciateTag;
    }

    public int getFreight_status() {
        return freight_status;
    }

    public void setFreight_status(int freight_status) {
        this.freight_status = freight_status;
    }

    public String getFreight_desc() {
        return freight_desc;
    }

    public void setFreight_desc(String freight_desc) {
        this.freight_desc = freight_desc;
    }
}
