/*
 * Holds one shop product as returned in a response: prices, stock, shop, SKU and attribute data,
 * and many display fields, mostly reached through accessors with underscored names over camelCase
 * fields. A few getters derive values instead of returning the field. The price and sale-count
 * getters fall back to "0" when the text does not parse, the head image prefers the inherited
 * image URL, and the detail URL is returned only for product type "1". Attribute selection works
 * as a chain: getAttr_keys links each value to its key, getUnableSelectValue reads those links,
 * and its private helpers scan skuArray for attribute values that still have a stocked SKU.
 */
package com.calravo.purchase.microshop.bean.response;

import android.text.TextUtils;

import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.app.model.AttKey;
import com.calravo.purchase.app.model.AttrValue;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.MsSpecialData;
import com.calravo.purchase.app.model.ProductSummaryInfo;
import com.calravo.purchase.app.model.Sku;
import com.calravo.purchase.microshop.bean.Commission;
import com.calravo.purchase.microshop.bean.InstalmentInfo;
import com.calravo.purchase.microshop.bean.ProductDetailActivityInfo;
import com.calravo.purchase.microshop.bean.ProductDetailNativeImageText;
import com.calravo.purchase.microshop.bean.ProductServiceInfo;
import com.calravo.purchase.microshop.bean.ProductTimeLimitedBuyData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微店商品信息.
 */
public class MsProduct extends BaseBean implements Serializable {
    /**
     * Fixed so that serialized instances stay readable after the class changes; altering it makes
     * earlier serialized products fail to deserialize.
     */
    private static final long serialVersionUID = -5926662954914922589L;
    private int status;

    /**
     * Kept as raw text; the setter stores anything, and only getNewPrice checks that it parses.
     */
    private String newPrice;
    private String brandId;
    private String brandName;
    /**
     * Raw text; getSaleCount validates it as an int on read, not on write.
     */
    private String saleCount;
    /**
     * Raw text; getOldPrice substitutes "0" on read when it does not parse.
     */
    private String oldPrice;
    /**
     * Returned unchecked by getLow_price, unlike the old and new prices.
     */
    private String lowPrice;
    /**
     * Only a fallback: getImage_url_head returns it only when the inherited image URL is empty.
     */
    private String imageUrlHead;
    private String productId;
    private String cid;

    private ProductServiceInfo serviceInfoNew;
    private ProductBestCommentData bestComment;
    private ProductDetailQAData question;
    private MsCategory category;


    /**
     * Plain flag set by callers; no other code in this class reads it.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    private boolean selected;

    public int  getStatus(){
        return status;
    }
    public void setStatus(int status){
        this.status = status;
    }


    private DescriptionProductJson descriptionProductJson;

    private ProductSummaryInfo productSummaryInfo;

    /**
     * Stored as given but exposed only when productType is "1".
     */
    private String productDetailUrl;

    private String videoUrl;
    private String delivery;

    private String productReferred;
    private String isShipping;

    private String freightNewDesc;
    private String shopId;

    /**
     * The original and sales prices are returned as stored, with none of the parse fallback
     * applied to the old and new prices.
     */
    private String originalPrice;
    private String salesPrice;
    private int version;
    private int stocks;
    private int maxVersion;
    private String buyNum;
    /**
     * Backing field for getShare_url and setShare_url despite the different name.
     */
    private String shareUrl2;
    private int isValidatedShop;
    /**
     * A boolean, while the neighbouring flags are ints whose values get no meaning here.
     */
    private boolean isHb;
    private int isFastDelivery;
    private int isNoReasonReturn;
    private int isTested;
    private int isAllFreePostage;

    private String productDes;
    private int isShowBut;

    private com.calravo.purchase.app.model.ShopInfo shopInfo;
    /**
     * Every SKU must carry an attribute map; the selection helpers iterate this list and those
     * maps without null checks, so it must be set before getUnableSelectValue is called.
     */
    private List<Sku> skuArray;

    /**
     * Values in each key's list receive a back-reference to that key only when getAttr_keys is
     * called.
     */
    private List<AttKey> attrKeys;
    private String cnTitle;
    private String imageUrlDetail;

    private BtnCtrlShow btnCtrlShow;

    private String shareUrlArgs;

    private String points;
    private String pointsDesc;

    /**
     * Compared against "oversea", "charge" and "1" by isOversea, isChargeProduct and
     * getProduct_detail_url; a null type makes all three checks fail.
     */
    private String productType;
    private String chargeUrl;

    private Commission commission;

    private int isQualified;
    private int isCompensated;
    private String productOfflineTime;
    private int editMode;
    private String paramDescription;

    private ProductDetailNativeImageText simpleEditInfo;

    private String brandCommitmentUrl;

    /**
     * Three levels of string lists, passed through untouched by this class.
     */
    private ArrayList<ArrayList<ArrayList<String>>> sizeParams;

    private int commitmentType;

    private ArrayList<String> productServiceInfo;

    private ProductDetailActivityInfo activityInfo;

    private String commitmentUrl;

    private ProductTimeLimitedBuyData timeLimitedBuying;

    private ProductDetailActivityInfo shopSignInfo;

    /*
    限时购买
     */
    private String limitedBuy;
    private ArrayList<String> tags;
    private ArrayList<MsSpecialData> specialList;


    private String couponGrantTitle;
    private String productSaleText;
    private String productSaleImage;

    /**
     * An instance field rather than a constant, so it is written into each serialized product;
     * isOversea compares productType with it.
     */
    String overseaType = "oversea";

    /**
     * True only when productType matches overseaType exactly, case included.
     */
    public boolean isOversea(){
        if(overseaType.equals(productType))
            return true;
        return false;
    }


    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getPoints_desc() {
        return pointsDesc;
    }

    public void setPoints_desc(String points_desc) {
        this.pointsDesc = points_desc;
    }

    /**
     * The literal is the receiver, so a null productType gives false instead of throwing.
     */
    public boolean isChargeProduct(){
        if("charge".equals(productType)){
            return true;
        }else return false;
    }

    public String getProduct_type() {
        return productType;
    }

    public void setProduct_type(String product_type) {
        this.productType = product_type;
    }

    public String getCharge_url() {
        return chargeUrl;
    }

    public void setCharge_url(String charge_url) {
        this.chargeUrl = charge_url;
    }


    /**
     * Validates by parsing as a float but returns the original text, so "12.50" comes back as
     * "12.50", not reformatted; null, empty or non-numeric text such as "abc" is logged and
     * replaced with "0". Forms Float.parseFloat accepts, such as "NaN" or "1e3", pass through
     * unchanged.
     */
    public String getOldPrice() {
        String price;
        try {
            Float.parseFloat(oldPrice);
            price = oldPrice;
        } catch (Exception e) {
            Logger.log(String.valueOf(e.getMessage()));
            price = "0";
        }
        return price;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    /**
     * Same check as getOldPrice, but failures are swallowed without logging; the default "0" is
     * returned when newPrice is null or not numeric.
     */
    public String getNewPrice() {
        String defaultPrice = "0";
        try {
            Float.parseFloat(newPrice);
            defaultPrice = newPrice;
        } catch (Exception e) {

        }
        return defaultPrice;
    }

    public void setNewPrice(String newPrice) {
        this.newPrice = newPrice;
    }


    /**
     * Accepts only text Integer.parseInt can read: "12" passes, while "1.5", "1,200" or a value
     * above 2147483647 is logged and reported as "0". The original string is returned, not a
     * normalized number.
     */
    public String getSaleCount() {
        String count;
        try {
            Integer.parseInt(saleCount);
            count = saleCount;
        } catch (Exception e) {
            Logger.log(String.valueOf(e.getMessage()));
            count = "0";
        }

        return count;
    }

    public void setSaleCount(String saleCount) {
        this.saleCount = saleCount;
    }

    public String getVideo_url() {
        return videoUrl;
    }

    public void setVideo_url(String video_url) {
        this.videoUrl = video_url;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    /**
     * getImgUrl comes from BaseBean and wins whenever it is non-empty; only otherwise does the
     * stored head image serve, and that may itself be null.
     */
    public String getImage_url_head() {
        if (!TextUtils.isEmpty(getImgUrl())) {
            return getImgUrl();
        }
        return imageUrlHead;
    }


    public void setImage_url_head(String image_url_head) {
        this.imageUrlHead = image_url_head;
    }

    public String getProduct_id() {
        return productId;
    }

    public void setProduct_id(String product_id) {
        this.productId = product_id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getProduct_referred() {
        return productReferred;
    }

    public void setProduct_referred(String product_referred) {
        this.productReferred = product_referred;
    }

    public String getIs_shipping() {
        return isShipping;
    }

    public void setIs_shipping(String is_shipping) {
        this.isShipping = is_shipping;
    }


    public String getFreight_new_desc() {
        return freightNewDesc;
    }

    public void setFreight_new_desc(String freight_new_desc) {
        this.freightNewDesc = freight_new_desc;
    }

    public String getShop_id() {
        return shopId;
    }

    public void setShop_id(String shopId) {
        this.shopId = shopId;
    }

    public String getOriginal_price() {
        return originalPrice;
    }

    public void setOriginal_price(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getSales_price() {
        return salesPrice;
    }

    public void setSales_price(String salesPrice) {
        this.salesPrice = salesPrice;
    }

    public ArrayList<String> getImage_urls_head() {
        return imageUrlsHead;
    }

    public void setImage_urls_head(ArrayList<String> image_urls_head) {
        this.imageUrlsHead = image_urls_head;
    }

    private ArrayList<String> imageUrlsHead;

    public InstalmentInfo getInstallment_info() {
        return installmentInfo;
    }

    public void setInstallment_info(InstalmentInfo installmentInfo) {
        this.installmentInfo = installmentInfo;
    }

    private InstalmentInfo installmentInfo;//分期

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getStocks() {
        return stocks;
    }

    public void setStocks(int stocks) {
        this.stocks = stocks;
    }

    public int getMax_version() {
        return maxVersion;
    }

    public void setMax_version(int max_version) {
        this.maxVersion = max_version;
    }

    public String getBuy_num() {
        return buyNum;
    }

    public void setBuy_num(String buy_num) {
        this.buyNum = buy_num;
    }

    public String getShare_url() {
        return shareUrl2;
    }

    public void setShare_url(String share_url) {
        this.shareUrl2 = share_url;
    }

    public int getIs_validated_shop() {
        return isValidatedShop;
    }

    public void setIs_validated_shop(int is_validated_shop) {
        this.isValidatedShop = is_validated_shop;
    }

    public boolean is_hb() {
        return isHb;
    }

    public void setIs_hb(boolean is_hb) {
        this.isHb = is_hb;
    }

    public int getIs_fast_delivery() {
        return isFastDelivery;
    }

    public void setIs_fast_delivery(int fast_delivery) {
        this.isFastDelivery = fast_delivery;
    }

    public int getIs_no_reason_return() {
        return isNoReasonReturn;
    }

    public void setIs_no_reason_return(int no_reason_return) {
        this.isNoReasonReturn = no_reason_return;
    }

    public int getIs_tested() {
        return isTested;
    }

    public void setIs_tested(int tested) {
        this.isTested = tested;
    }

    public int getIs_all_free_postage() {
        return isAllFreePostage;
    }

    public void setIs_all_free_postage(int all_free_postage) {
        this.isAllFreePostage = all_free_postage;
    }

    public String getProduct_des() {
        return productDes;
    }

    public void setProduct_des(String product_des) {
        this.productDes = product_des;
    }

    public int getIs_show_but() {
        return isShowBut;
    }

    public void setIs_show_but(int is_show_but) {
        this.isShowBut = is_show_but;
    }

    public com.calravo.purchase.app.model.ShopInfo getShop_info() {
        return shopInfo;
    }

    public void setShop_info(com.calravo.purchase.app.model.ShopInfo shop_info) {
        this.shopInfo = shop_info;
    }

    public List<Sku> getSku_array() {
        return skuArray;
    }

    public void setSku_array(List<Sku> sku_array) {
        this.skuArray = sku_array;
    }

    /**
     * Changes state as a side effect: on every call each non-null value in each key's list gets
     * setAttKey(key), so values read through this getter can report their owning key, which
     * getUnableSelectValue depends on. Keys with a null value list are skipped, and a null
     * attrKeys is returned as is.
     */
    public List<AttKey> getAttr_keys() {
        if (attrKeys != null) {
            for (AttKey key : attrKeys) {
                List<AttrValue> values = key.getAttr_values();
                if (values != null) {
                    for (AttrValue value : values) {
                        if (value != null) {
                            value.setAttKey(key);
                        }
                    }
                }
            }
        }
        return attrKeys;
    }

    public void setAttr_keys(List<AttKey> attr_keys) {
        this.attrKeys = attr_keys;
    }

    public String getCn_title() {
        return cnTitle;
    }

    public void setCn_title(String cn_title) {
        this.cnTitle = cn_title;
    }

    public String getImage_url_detail() {
        return imageUrlDetail;
    }

    public void setImage_url_detail(String image_url_detail) {
        this.imageUrlDetail = image_url_detail;
    }



    public BtnCtrlShow getBtnCtrlShow() {
        return btnCtrlShow;
    }

    public void setBtnCtrlShow(BtnCtrlShow btnCtrlShow) {
        this.btnCtrlShow = btnCtrlShow;
    }


    /**
     * Returns each attribute value that no stocked SKU supports under the current choices. Each
     * choice must already know its key, and attrKeys and skuArray must be non-null. Example: SKUs
     * {c:r,s:S stock 2}, {c:r,s:M stock 0} and {c:b,s:M stock 1} with r chosen give the usable
     * pairs c:r, s:S and c:b, so only s:M is returned; b stays selectable because its key's choice
     * is swapped rather than added to.
     */
    public List<AttrValue> getUnableSelectValue(List<AttrValue> choiceValues){
        List<AttrValue> result = new ArrayList<>();
        Map<String,String> selectValuesMap = new HashMap<>();

        //将已选值存入selectValuesMap
        for (AttrValue value : choiceValues) {
            // Two choices under the same key collapse to the last one, since the map is keyed by
            // attribute id.
            String aid = value.getAttKey().getId();
            String vid = value.getId();
            selectValuesMap.put(aid, vid);
        }

        //根据已选中的属性值，过滤
        List<Map<String,String>> filters = filterAttrMaps(selectValuesMap);

        // Reads the field directly rather than through getAttr_keys, so no back-references are set
        // here.
        for(AttKey key : attrKeys){
            for(AttrValue value : key.getAttr_values()){
                //验证当前值是不是可选的
                boolean isAble = false;//不可用
                // Each filter holds a single key-value pair, so a value counts as usable as soon
                // as any filter names exactly its key id and value id.
                for(Map<String,String> filter : filters){
                    if(filter.containsKey(key.getId()))
                        //属性id，属性值id
                        if(filter.get(key.getId()).equals(value.getId())){
                            isAble = true;//可用
                            break;
                        }
                }
                if(!isAble){
                    result.add(value);
                }
            }
        }
        return result;
    }


    /**
     * 根据已选中的属性值，过滤
     * @param selectValuesMap   包含选中值的Map
     * @return   根据选中的key，查询出可用的其他key-value组合
     */
    private List<Map<String,String>> filterAttrMaps(Map<String, String> selectValuesMap){
        // For each distinct single pair, the check set is the selection with that pair added or,
        // for an already chosen key, substituted; picking the same value leaves the selection
        // unchanged. The pair is kept when some stocked SKU matches the whole check set.
        List<Map<String,String>> result = new ArrayList<>();

        List<Map<String,String>> needFilterAttrMap = collectAttrMaps();
        for(Map<String,String> attrMap : needFilterAttrMap){
            // attrMap holds exactly one entry, so this loop runs once and each pair is added at
            // most once.
            for(Map.Entry<String,String> entry : attrMap.entrySet()){
                Map<String,String> checkAttrMap = new HashMap<>();
                if(selectValuesMap.containsKey(entry.getKey())){
                    //如果同一种属性已包含，则追加不相同的属性
                    checkAttrMap.putAll(selectValuesMap);
                    if(!TextUtils.equals(selectValuesMap.get(entry.getKey()), entry.getValue())){
                        checkAttrMap.put(entry.getKey(), entry.getValue());
                    }
                }else{
                    //直接新增
                    checkAttrMap.putAll(selectValuesMap);
                    checkAttrMap.put(entry.getKey(), entry.getValue());
                }
                if(hasStockFor(checkAttrMap))
                    result.add(attrMap);
            }
        }
        return result;
    }


    /**
     * 检测checkKeyMap当前属性是否可用（是否存在库存）
     */
    private boolean hasStockFor(Map<String,String> checkKeyMap){
        // A SKU matches only when its stock converts to a positive int and its attribute map holds
        // every key of checkKeyMap with an equal value; extra SKU attributes are ignored. The
        // first match returns true, and an empty checkKeyMap matches any stocked SKU.
        for(Sku sku : skuArray){
            int stock = StringUtils.toInt(sku.getStock());
            if(stock > 0){
                boolean isValid = true;
                for(Map.Entry<String,String> entry : checkKeyMap.entrySet()){
                    // The containsKey test matters because get returns null for a missing key,
                    // which TextUtils.equals would treat as equal to a null value in the check
                    // set.
                    if(!(sku.getAttrs().containsKey(entry.getKey())
                            && TextUtils.equals(sku.getAttrs().get(entry.getKey()), entry.getValue()))) {
                        isValid = false;
                        break;
                    }
                }
                if(isValid)
                    return true;
            }
        }
        return false;
    }

    /**
     * 汇总商品的SKU属性Map
     */
    private List<Map<String, String>> collectAttrMaps() {
        // Splits each SKU's attributes into one-entry maps, keeping first occurrences in SKU order
        // and in each SKU map's iteration order; stock is not considered here. For example, SKUs
        // {c:r,s:S} and {c:r,s:M} yield the three pairs c:r, s:S and s:M.
        List<Map<String, String>> result = new ArrayList<>();

        for (Sku bigSku : skuArray) {
            for (Map.Entry<String, String> entry : bigSku.getAttrs().entrySet()) {
                Map<String,String> aMap = new HashMap<>();
                aMap.put(entry.getKey(), entry.getValue());
                // Duplicates are detected by HashMap equality in a linear scan, so cost grows with
                // the square of the number of pairs.
                if(!result.contains(aMap))
                    result.add(aMap);
            }
        }
        return result;
    }


    public String getShare_url_args() {
        return shareUrlArgs;
    }

    public void setShare_url_args(String shareUrlArgs) {
        this.shareUrlArgs = shareUrlArgs;
    }

    public Commission getCommission() {
        return commission;
    }

    public void setCommission(Commission commission) {
        this.commission = commission;
    }

    public int getIs_qualified() {
        return isQualified;
    }

    public void setIs_qualified(int isQualified) {
        this.isQualified = isQualified;
    }

    public int getIs_compensated() {
        return isCompensated;
    }

    public void setIs_compensated(int isCompensated) {
        this.isCompensated = isCompensated;
    }

    public String getProduct_offline_time() {
        return productOfflineTime;
    }

    public void setProduct_offline_time(String productOfflineTime) {
        this.productOfflineTime = productOfflineTime;
    }

    public int getEdit_mode() {
        return editMode;
    }

    public void setEdit_mode(int editMode) {
        this.editMode = editMode;
    }

    public String getParam_description() {
        return paramDescription;
    }

    public void setParam_description(String paramDescription) {
        this.paramDescription = paramDescription;
    }

    public ProductDetailNativeImageText getSimple_edit_info() {
        return simpleEditInfo;
    }

    public void setSimple_edit_info(ProductDetailNativeImageText simpleEditInfo) {
        this.simpleEditInfo = simpleEditInfo;
    }

    public String getBrand_commitment_url() {
        return brandCommitmentUrl;
    }

    public void setBrand_commitment_url(String brandCommitmentUrl) {
        this.brandCommitmentUrl = brandCommitmentUrl;
    }

    public ArrayList<ArrayList<ArrayList<String>>> getSize_params() {
        return sizeParams;
    }

    public void setSize_params(ArrayList<ArrayList<ArrayList<String>>> sizeParams) {
        this.sizeParams = sizeParams;
    }

    public int getCommitment_type() {
        return commitmentType;
    }

    public void setCommitment_type(int commitmentType) {
        this.commitmentType = commitmentType;
    }

    public ArrayList<String> getProduct_service_info() {
        return productServiceInfo;
    }

    public void setProduct_service_info(ArrayList<String> productServiceInfo) {
        this.productServiceInfo = productServiceInfo;
    }

    public ProductDetailActivityInfo getActivity_info() {
        return activityInfo;
    }

    public void setActivity_info(ProductDetailActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public String getCommitment_url() {
        return commitmentUrl;
    }

    public void setCommitment_url(String commitmentUrl) {
        this.commitmentUrl = commitmentUrl;
    }

    public ProductTimeLimitedBuyData getTime_limited_buying() {
        return timeLimitedBuying;
    }

    public void setTime_limited_buying(ProductTimeLimitedBuyData timeLimitedBuying) {
        this.timeLimitedBuying = timeLimitedBuying;
    }

    public ProductDetailActivityInfo getShop_sign_info() {
        return shopSignInfo;
    }

    public void setShop_sign_info(ProductDetailActivityInfo shopSignInfo) {
        this.shopSignInfo = shopSignInfo;
    }

    public String getLimited_buy() {
        return limitedBuy;
    }

    public void setLimited_buy(String limitedBuy) {
        this.limitedBuy = limitedBuy;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public ArrayList<MsSpecialData> getSpecial_list() {
        return specialList;
    }

    public void setSpecial_list(ArrayList<MsSpecialData> specialList) {
        this.specialList = specialList;
    }

    public String getCoupon_grant_title() {
        return couponGrantTitle;
    }

    public void setCoupon_grant_title(String couponGrantTitle) {
        this.couponGrantTitle = couponGrantTitle;
    }

    public String getProduct_sale_text() {
        return productSaleText;
    }

    public void setProduct_sale_text(String productSaleText) {
        this.productSaleText = productSaleText;
    }

    public String getProduct_sale_image() {
        return productSaleImage;
    }

    public void setProduct_sale_image(String productSaleImage) {
        this.productSaleImage = productSaleImage;
    }

    public ProductSummaryInfo getProductSummaryInfo() {
        return productSummaryInfo;
    }

    public void setProductSummaryInfo(ProductSummaryInfo productSummaryInfo) {
        this.productSummaryInfo = productSummaryInfo;
    }

    /**
     * Hides the stored URL unless productType is exactly "1"; for "oversea", "charge" or null it
     * returns null even after setProduct_detail_url.
     */
    public String getProduct_detail_url() {
        if ("1".equals(productType))
            return productDetailUrl;
        else return null;
    }

    public void setProduct_detail_url(String productDetailUrl) {
        this.productDetailUrl = productDetailUrl;
    }

    public ProductServiceInfo getService_info_new() {
        return serviceInfoNew;
    }

    public void setService_info_new(ProductServiceInfo serviceInfoNew) {
        this.serviceInfoNew = serviceInfoNew;
    }

    public ProductBestCommentData getBest_comment() {
        return bestComment;
    }

    public void setBest_comment(ProductBestCommentData bestComment) {
        this.bestComment = bestComment;
    }

    public ProductDetailQAData getQuestion() {
        return question;
    }

    public void setQuestion(ProductDetailQAData question) {
        this.question = question;
    }

    public MsCategory getCategory() {
        return category;
    }

    public void setCategory(MsCategory category) {
        this.category = category;
    }

    public String getBrand_id() {
        return brandId;
    }

    public void setBrand_id(String brandId) {
        this.brandId = brandId;
    }

    public String getBrand_name() {
        return brandName;
    }

    public void setBrand_name(String brandName) {
        this.brandName = brandName;
    }

    public String getLow_price() {
        return lowPrice;
    }

    public void setLow_price(String low_price) {
        this.lowPrice = low_price;
    }

    public DescriptionProductJson getDescriptionProductJson() {
        return descriptionProductJson;
    }

    public void setDescriptionProductJson(DescriptionProductJson descriptionProductJson) {
        this.descriptionProductJson = descriptionProductJson;
    }
}
