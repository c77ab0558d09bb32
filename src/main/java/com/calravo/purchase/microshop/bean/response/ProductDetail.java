/*
 * Holds the full product detail payload on top of BaseInfo: images, the basic product record, its
 * shop, purchase types, SKUs, a promise object and recommendation lists. Every field is a plain
 * reference that its accessor sets and reads, and no value is derived from another.
 */
package com.calravo.purchase.microshop.bean.response;

import com.calravo.purchase.microshop.bean.comm.Product;
import com.calravo.purchase.microshop.bean.comm.Promise;
import com.calravo.purchase.microshop.bean.comm.Shop;
import com.calravo.purchase.microshop.bean.comm.Sku;
import com.calravo.purchase.microshop.bean.comm.Type;

import java.util.List;

/**
 * 商品详情
 */
public class ProductDetail extends BaseInfo {

	private static final long serialVersionUID = 8314678101736361268L;
	private Promise promise;
	private List<String> images;// 商品图片
	/**
	 * This Product is the imported com.calravo.purchase.microshop.bean.comm.Product. It is not the
	 * Product class of the same name in this package.
	 */
	private Product product;// 商品基本信息
	private Shop shop;// 商品对应的店铺基本信息
	private List<Type> types;// 商品的购买详情
	private List<Sku> skus;// 商品对应的型号详情
	/**
	 * Each inner list is one recommendation group of comm.Product items, and the outer list holds
	 * those groups.
	 */
	private List<List<Product>> loves;// 猜你喜欢与看了又看的商品列表

	public Promise getPromise() {
		return promise;
	}

	public void setPromise(Promise promise) {
		this.promise = promise;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public Shop getShop() {
		return shop;
	}

	public void setShop(Shop shop) {
		this.shop = shop;
	}

	public List<Type> getTypes() {
		return types;
	}

	public void setTypes(List<Type> types) {
		this.types = types;
	}

	public List<Sku> getSkus() {
		return skus;
	}

	public void setSkus(List<Sku> skus) {
		this.skus = skus;
	}

	/**
	 * Returns the nested list as stored; both levels can be null or empty, because nothing here
	 * initialises them.
	 */
	public List<List<Product>> getLoves() {
		return loves;
	}

	public void setLoves(List<List<Product>> loves) {
		this.loves = loves;
	}
}
