/*
 * Aggregates payload fields that different responses fill in: product detail, shop, paged product
 * list, coupon and template, address, payment types, fee strings, buy data, invalid items, orders,
 * disabled products, four String-to-String maps, notice, cart count, request url, checks and a
 * coupon tag bean. Every accessor is a plain get or set except getFaillist, which creates an empty
 * AppraiseCount on first read. Several accessor names differ from their fields, for example
 * goodsCheck through getGoodscheck and brandCommitment through getBrandscheck, so accessor-derived
 * property names are not the field names.
 */
package com.calravo.purchase.app.model;

import com.calravo.purchase.app.storage.db.autogen.CustomerAddress;
import com.calravo.purchase.microshop.bean.BrandCommitment;
import com.calravo.purchase.microshop.bean.OrderDetailsBuyData;
import com.calravo.purchase.microshop.bean.OrderDetailsItem;
import com.calravo.purchase.microshop.bean.PaymentType;
import com.calravo.purchase.microshop.bean.TempleCoupon;
import com.calravo.purchase.microshop.bean.response.AppraiseCount;
import com.calravo.purchase.microshop.bean.response.MsProduct;
import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.model.ProductModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Data implements Serializable {

	private static final long serialVersionUID = -3170838802341837757L;

	private MsProduct product;
	
	private ArrayList<Love> relevanceList;

	private ShopInfo shop;

	private ArrayList<MsProduct> productList;

	/**
	 * Paging values are strings; nothing here parses them, and null means the value was not set.
	 */
	private String page;

	private String totalPage;

	/**
	 * Held apart from the coupon field below; the two are independent and neither is derived from
	 * the other.
	 */
	private TempleCoupon couponTmpl;
	
	// 优惠券
	private Coupon coupon;

	// 用户地址
	private CustomerAddress address;

	// 支付方式
	private ArrayList<PaymentType> payList;

	// 运费
	private String shippingFee;

	// 商品货款
	private String productFee;

	// 应付总额
	private String allFee;

	// 购买数据
	private ArrayList<OrderDetailsBuyData> buyData;

	// 商品失效结构
	private ArrayList<OrderDetailsItem> errorProductDatas;

	// 订单对象
	private List<OrderModel> orderList;

	// 失效商品列表
	private List<ProductModel> disableProducts;

	/**
	 * The four maps are typed as HashMap rather than Map, so the setters accept only HashMap
	 * instances. Each map stays null until it is set.
	 */
	private HashMap<String, String> staticsList;

	private HashMap<String, String> trackList;

	private HashMap<String, String> shopStaticsList;

	private HashMap<String, String> shopTrackList;

	// 提醒信息
	private String notice;

	// 购物车商品数量
	private int goodscartNum;
	
	// 请求参数
	private RequestData requestData;

	// 商品检查信息
	private Inspection goodsCheck;

	// 品牌信息
	private BrandCommitment brandCommitment;

	// 优惠劵标签模版
	public CouOrderTagBean couOrderTag;

	/**
	 * Filled lazily by getFaillist; it can be null only before the first read or after
	 * setFaillist(null).
	 */
	private AppraiseCount failList;

	private QualityCheck qualityCheck;

	private String osProductUrl;

	//--------------setter and getter-----------------------

	public static class RequestData implements Serializable {
		
		private static final long serialVersionUID = -3201578537675290340L;
		
		/**
		 * RequestData is a static nested class, so it can be created and serialized without a Data
		 * instance, unlike the inner Data classes in the response types.
		 */
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
		
	}
	
	public MsProduct getProduct() {
		return product;
	}

	public void setProduct(MsProduct product) {
		this.product = product;
	}
	
	public ArrayList<Love> getRelevance_list() {
		return relevanceList;
	}

	public void setRelevance_list(ArrayList<Love> relevance_list) {
		this.relevanceList = relevance_list;
	}

	public ShopInfo getShop() {
		return shop;
	}

	public void setShop(ShopInfo shop) {
		this.shop = shop;
	}

	public ArrayList<MsProduct> getProduct_list() {
		return productList;
	}

	public void setProduct_list(ArrayList<MsProduct> product_list) {
		this.productList = product_list;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getTotal_page() {
		return totalPage;
	}

	public void setTotal_page(String total_page) {
		this.totalPage = total_page;
	}

	public TempleCoupon getCoupon_tmpl() {
		return couponTmpl;
	}

	public void setCoupon_tmpl(TempleCoupon coupon_tmpl) {
		this.couponTmpl = coupon_tmpl;
	}

	public Coupon getCoupon() {
		return coupon;
	}

	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}

	public CustomerAddress getAddress() {
		return address;
	}

	public void setAddress(CustomerAddress address) {
		this.address = address;
	}

	public ArrayList<PaymentType> getPay_list() {
		return payList;
	}

	public void setPay_list(ArrayList<PaymentType> pay_list) {
		this.payList = pay_list;
	}

    /**
     * Fees are kept as strings, so no rounding or arithmetic happens here; any sum must parse them
     * first.
     */
    public String getShipping_fee() {
        return shippingFee;
    }

    public void setShipping_fee(String shipping_fee) {
        this.shippingFee = shipping_fee;
    }

    public String getProduct_fee() {
        return productFee;
    }

    public void setProduct_fee(String product_fee) {
        this.productFee = product_fee;
    }

    public String getAll_fee() {
        return allFee;
    }

    public void setAll_fee(String all_fee) {
        this.allFee = all_fee;
    }

	public ArrayList<OrderDetailsItem> getError_product_datas() {
		return errorProductDatas;
	}

	public void setError_product_datas(ArrayList<OrderDetailsItem> error_product_datas) {
		this.errorProductDatas = error_product_datas;
	}

	public ArrayList<OrderDetailsBuyData> getBuy_data() {
		return buyData;
	}

	public void setBuy_data(ArrayList<OrderDetailsBuyData> buy_data) {
		this.buyData = buy_data;
	}

	public List<OrderModel> getOrder_list() {
		return orderList;
	}

	public void setOrder_list(List<OrderModel> order_list) {
		this.orderList = order_list;
	}

	public List<ProductModel> getDisable_products() {
		return disableProducts;
	}

	public void setDisable_products(List<ProductModel> disable_products) {
		this.disableProducts = disable_products;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public HashMap<String, String> getTrack_list() {
		return trackList;
	}

	public void setTrack_list(HashMap<String, String> track_list) {
		this.trackList = track_list;
	}

	public HashMap<String, String> getStatics_list() {
		return staticsList;
	}

	public void setStatics_list(HashMap<String, String> statics_list) {
		this.staticsList = statics_list;
	}

	public HashMap<String, String> getShop_track_list() {
		return shopTrackList;
	}

	public void setShop_track_list(HashMap<String, String> shop_track_list) {
		this.shopTrackList = shop_track_list;
	}

	public HashMap<String, String> getShop_statics_list() {
		return shopStaticsList;
	}

	public void setShop_statics_list(HashMap<String, String> shop_statics_list) {
		this.shopStaticsList = shop_statics_list;
	}

	public int getGoodscart_num() {
		return goodscartNum;
	}

	public void setGoodscart_num(int goodscart_num) {
		this.goodscartNum = goodscart_num;
	}

	public RequestData getRequest_data() {
		return requestData;
	}

	public void setRequest_data(RequestData request_data) {
		this.requestData = request_data;
	}

	/**
	 * The accessor-derived property name is goodscheck, not goodsCheck.
	 */
	public Inspection getGoodscheck() {
		return goodsCheck;
	}

	public void setGoodscheck(Inspection goodscheck) {
		this.goodsCheck = goodscheck;
	}


	/**
	 * Reads and writes brandCommitment under the accessor name brandscheck.
	 */
	public BrandCommitment getBrandscheck() {
		return brandCommitment;
	}

	public void setBrandscheck(BrandCommitment brandscheck) {
		this.brandCommitment = brandscheck;
	}

	/**
	 * Never returns null. The first read on a null field stores a new empty AppraiseCount, so this
	 * getter changes state, and later reads return that same object. After setFaillist(null), the
	 * next read creates a fresh one.
	 */
	public AppraiseCount getFaillist() {
		if (failList == null) {
			failList = new AppraiseCount();
		}
		return failList;
	}

	public void setFaillist(AppraiseCount faillist) {
		this.failList = faillist;
	}

	public QualityCheck getQualityCheck() {
		return qualityCheck;
	}

	public void setQualityCheck(QualityCheck qualityCheck) {
		this.qualityCheck = qualityCheck;
	}

	public String getOs_product_url() {
		return osProductUrl;
	}

	public void setOs_product_url(String os_product_url) {
		this.osProductUrl = os_product_url;
	}

	/**
	 * The couOrderTag field itself is public, so code can read or replace it without going through
	 * these accessors.
	 */
	public CouOrderTagBean getCouOrderTag() {
		return couOrderTag;
	}

	public void setCouOrderTag(CouOrderTagBean couOrderTag) {
		this.couOrderTag = couOrderTag;
	}

	/**
	 * A static nested holder for two strings, template and query. It is serializable on its own,
	 * without a Data instance.
	 */
	public static class CouOrderTagBean implements Serializable{

		private static final long serialVersionUID = 6820834747702612783L;
		// 优惠劵标签模版
		private String template;
		private String query;

		public String getTemplate() {
			return template;
		}

		public void setTemplate(String template) {
			this.template = template;
		}

		public String getQuery() {
			return query;
		}

		public void setQuery(String query) {
			this.query = query;
		}

	}
}
