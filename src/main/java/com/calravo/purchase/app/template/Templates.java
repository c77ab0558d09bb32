/*
 * Maps route-name strings to the Activity each one opens, through the TemplateClass annotation on
 * a public static final String field. TemplateUtils resolves a route by calling getDeclaredField
 * with the route string itself, so a routable constant must hold exactly its own field name and
 * carry the annotation; BRAND works because its value is "BRAND". Many names share one Activity,
 * and the route string still reaches that Activity in the launch extras. The class also holds
 * Bundle keys and names that never resolve here: some are intercepted earlier, some are rejected
 * as sentinels, and some carry no annotation.
 */
package com.calravo.purchase.app.template;

import com.calravo.purchase.account.SettingsActivity;
import com.calravo.purchase.account.activity.LoginActivity;
import com.calravo.purchase.brand.BrandListActivity;
import com.calravo.purchase.brand.NewBrandInsidePageActivity;
import com.calravo.purchase.buy.detail.SpecialDetailActivity;
import com.calravo.purchase.categorynew.CategoryDetailActivity;
import com.calravo.purchase.categorynew.KeywordDetailActivity;
import com.calravo.purchase.favorite.FavoriteActivity;
import com.calravo.purchase.im.ChuChuChatActivity;
import com.calravo.purchase.im.ChuChuConversationActivity;
import com.calravo.purchase.jkj.JKJActivity;
import com.calravo.purchase.main.MainActivity;
import com.calravo.purchase.main.SurveyActivity;
import com.calravo.purchase.microshop.coupon.personal.PersonalCouponActivity;
import com.calravo.purchase.microshop.orderdetails.OrderDetailsActivity;
import com.calravo.purchase.microshop.orderlist.OrderListActivity;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.microshop.realnameauthentication.RealNameAuthenticationListActivity;
import com.calravo.purchase.microshop.realnameauthentication.RealNameAuthenticationNewActivity;
import com.calravo.purchase.microshop.shop.allproduct.ShopAllProductSortActivity;
import com.calravo.purchase.microshop.shop.fullcut.ShopFullCutActivity;
import com.calravo.purchase.microshop.shop.index.ShopActivity;
import com.calravo.purchase.panicbuy.PanicBuyWithTabActivity;
import com.calravo.purchase.personal.aboutus.AboutUsActivity;
import com.calravo.purchase.rank.RankListActicity;
import com.calravo.purchase.react.ReactMainActivity;
import com.calravo.purchase.react.player.PlayerActivity;
import com.calravo.purchase.search.SearchActivity;
import com.calravo.purchase.social.camera.activity.ImagePickActivity;
import com.calravo.purchase.social.feed.activity.FeedDetailActivity;
import com.calravo.purchase.social.feed.activity.FeedTagListActivity;
import com.calravo.purchase.social.feed.activity.MyAttentionActivity;
import com.calravo.purchase.social.feed.activity.MySlideImageActivity;
import com.calravo.purchase.social.live.detail.VideoLiveActivity;
import com.calravo.purchase.social.live.list.VideoLiveListActivity;
import com.calravo.purchase.social.notification.activity.SocialNewCommentActivity;
import com.calravo.purchase.social.notification.activity.SocialNewLaudActivity;
import com.calravo.purchase.social.notification.activity.SocialNotificationActivity;
import com.calravo.purchase.special.AllBannerSpecialActivity;
import com.calravo.purchase.special.LevelSpecialActivity;
import com.calravo.purchase.taobaoke.TaoBaoKeActivity;
import com.calravo.purchase.webview.MyWebViewActivity;

/**
 * 消息或是广告的类型模版
 * 
 */
public class Templates {
	/**
	 * 专题的模版
	 */
	@TemplateClass(template = LevelSpecialActivity.class)
	public static final String LEVELSPECIALLIST = "LEVELSPECIALLIST";
	/**
	 * szm中专题显示
	 */
	@TemplateClass(template = SpecialDetailActivity.class)
	public static final String SPECIALLIST2 = "SPECIALLIST2";
	/**
	 * szm中专题显示
	 */
	@TemplateClass(template = SpecialDetailActivity.class)
	public static final String SPECIALLIST1 = "SPECIALLIST1";
	/**
	 * 图文专题页的详情显示
	 */
	@TemplateClass(template = SpecialDetailActivity.class)
	public static final String SPECIALARTICLE = "SPECIALARTICLE";
	/**
	 * 图文专题的搜索跳转
	 */
	@TemplateClass(template = NewBrandInsidePageActivity.class)
	public static final String AFP_PRODUCT = "AFP_PRODUCT";
	/**
	 * 品牌详情
	 */
	@TemplateClass(template = NewBrandInsidePageActivity.class)
	public static final String BRANDINFO = "BRANDINFO";
	/**
	 * 店铺全部商品
	 */
	@TemplateClass(template = ShopAllProductSortActivity.class)
	public static final String ALLPRODUCT = "ALLPRODUCT";
	/**
	 * 所有品牌界面展示
	 */
	@TemplateClass(template = BrandListActivity.class)
	public static final String BRANDLIST = "BRANDLIST";
	/**
	 * 登录
	 */
	@TemplateClass(template = LoginActivity.class)
	public static final String SHOPLOGIN = "SHOPLOGIN";
	/**
	 * 店铺
	 */
	@TemplateClass(template = ShopActivity.class)
	public static final String SHOP = "SHOP";
	/**
	 * 首页
	 */
	@TemplateClass(template = MainActivity.class)
	public static final String BRAND = "BRAND";
	/**
	 * 计划购 初版
	 */
	@TemplateClass(template = JKJActivity.class)
	public static final String JKJ = "JKJ";
	/**
	 * 计划购 筛选主页
	 */
	@TemplateClass(template = JKJActivity.class)
	public static final String JKJ_GIRL = "JKJ_GIRL";
	/**
	 * 计划购(发现页)
	 */
	@TemplateClass(template = JKJActivity.class)
	public static final String JKJ_EXPOSURE = "JKJ_EXPOSURE";
	/**
	 * 计划购(独家尖货)
	 */
	@TemplateClass(template = JKJActivity.class)
	public static final String JKJ_EXCLUSIVE = "JKJ_EXCLUSIVE";
	/**
	 * 计划购(热卖推荐)
	 */
	@TemplateClass(template = JKJActivity.class)
	public static final String JKJ_RANK = "JKJ_RANK";
	/**
	 * 计划购(新品发布)
	 */
	@TemplateClass(template = JKJActivity.class)
	public static final String JKJ_NEW_ALL = "JKJ_NEW_ALL";
	/**
	 * 首页首页上的几个有内容的活动页跳转
	 */
	@TemplateClass(template = LevelSpecialActivity.class)
	public static final String HOME_CUSTOM_SEC = "HOME_CUSTOM_SEC";
	/**
	 * 跳到调查
	 */
	@TemplateClass(template = SurveyActivity.class)
	public static final String SURVEY = "SURVEY";
	/**
	 * 关于我们
	 */
	@TemplateClass(template = AboutUsActivity.class)
	public static final String ABOUT_US = "ABOUT_US";
	/**
	 * 检查版本更新
	 */
	@TemplateClass(template = SettingsActivity.class)
	public static final String CHECKUPDATE = "CHECKUPDATE";
	/**
	 * 我的
	 */
	@TemplateClass(template = MainActivity.class)
	public static final String PERSONAL = "PERSONAL";
	/**
	 * 购物车
	 */
	@TemplateClass(template = MainActivity.class)
	public static final String MYCART = "MYCART";
	/**
	 * 分类
	 */
	@TemplateClass(template =MainActivity.class)
	public static final String CATEGORY_V3 = "CATEGORY_V3";
	/**
	 * 分类详情页
	 */
	@TemplateClass(template = CategoryDetailActivity.class)
	public static final String CATEGORYDETAIL_V3 = "CATEGORYDETAIL_V3";
	/**
	 * nativeCustomer
	 */
	@TemplateClass(template = ChuChuChatActivity.class)
	public static final String NATIVE_CUSTOMER = "NATIVE_CUSTOMER";
	/**
	 * 我的订单
	 */
	@TemplateClass(template = OrderListActivity.class)
	public static final String MYORDER = "MYORDER";
    /**
     * 品牌街
     */
    @TemplateClass(template = MainActivity.class)
    public static final String FASHION = "FASHION";
    /**
     * 直邮
     */
    @TemplateClass(template = MainActivity.class)
    public static final String ZDMNEWEST = "ZDMNEWEST";
    /**
     * 排行榜直邮
     */
    @TemplateClass(template = RankListActicity.class)
    public static final String ZDMRANK = "ZDMRANK";
    /**
     * 全部banner
     */
    @TemplateClass(template = AllBannerSpecialActivity.class)
    public static final String ZDMPICKEDBANNERS = "ZDMPICKEDBANNERS";

    /**
     * 首页直购1
     */
    @TemplateClass(template = MainActivity.class)
    public static final String ZDMPICKEDLIST1 = "ZDMPICKEDLIST1";
    /**
     * 首页直购2
     */
    @TemplateClass(template = MainActivity.class)
    public static final String ZDMPICKEDLIST2 = "ZDMPICKEDLIST2";
	/**
	 * 默认的模板
	 */
	public static final String DEFAULT_TEMPLATE = "BRAND";
	/**
	 * 跳转之前缓存的数据(由某一特定路由传入)
	 */
	public static final String CACHE_DATA = "CACHE_DATA";
	/**
	 * react native 模板
	 */
	@TemplateClass(template = ReactMainActivity.class)
	public static final String REACT_NATIVE = "REACT_NATIVE";

	/**
	 * react native 模块名
	 */
	public static final String REACT_MODULE = "module";
	// 社交-模板首页
	@TemplateClass(template = MainActivity.class)
	public static final String SOCIAL_FEED_LIST = "SOCIAL_FEED_LIST";
	// 社交-详情
	@TemplateClass(template = FeedDetailActivity.class)
	public static final String SOCIAL_FEED_DETAIL = "SOCIAL_FEED_DETAIL";
	// 社交-晒图列表页
	@TemplateClass(template = MySlideImageActivity.class)
	public static final String SOCIAL_FEED_USER_LIST = "SOCIAL_FEED_USER_LIST";
	// 社交-发布界面
	@TemplateClass(template = ImagePickActivity.class)
	public static final String SOCIAL_PHOTO_PICK = "SOCIAL_PHOTO_PICK";
	// 社交-通知界面
	@TemplateClass(template = SocialNotificationActivity.class)
	public static final String SOCIAL_NOTICE_PAGE = "SOCIAL_NOTICE_PAGE";
	// 社交-通知界面-点赞cell
	@TemplateClass(template = SocialNewLaudActivity.class)
	public static final String SOCIAL_NOTICE_LIKE = "SOCIAL_NOTICE_LIKE";
	// 社交-通知界面-评论cell
	@TemplateClass(template = SocialNewCommentActivity.class)
	public static final String SOCIAL_NOTICE_COMMENT = "SOCIAL_NOTICE_COMMENT";
	// 社交-通知界面-用户关系
	@TemplateClass(template = MyAttentionActivity.class)
	public static final String SOCIAL_FOLLOWING_LIST = "SOCIAL_FOLLOWING_LIST";
	/**
	 * Shares MyAttentionActivity with SOCIAL_FOLLOWING_LIST; route resolution does not tell the
	 * two apart, and only the template string left in the extras differs.
	 */
	@TemplateClass(template = MyAttentionActivity.class)
	public static final String SOCIAL_FOLLOWER_LIST = "SOCIAL_FOLLOWER_LIST";
	// 社交-标签详情
	@TemplateClass(template = FeedTagListActivity.class)
	public static final String SOCIAL_TAG_SEARCH = "SOCIAL_TAG_SEARCH";
	/**
	 * Second name resolving to FeedTagListActivity alongside SOCIAL_TAG_SEARCH; the annotation
	 * sits on each field separately, so both need it.
	 */
	@TemplateClass(template = FeedTagListActivity.class)
	public static final String SOCIAL_TAG_CONTENT = "SOCIAL_TAG_CONTENT";
	/**
	 * No annotation: passed to startTemplate, the field is found but its annotation is null, so
	 * the jump fails inside the try and is only logged.
	 */
	public static final String SOCIAL_TAG_NONE = "SOCIAL_TAG_NONE";

	/**
	 * 网页
	 */
	@TemplateClass(template = MyWebViewActivity.class)
	public static final String WEB = "WEB";

	/**
	 * Routes straight to PersonalCouponActivity; the value and the field name match, as the
	 * reflective lookup requires.
	 */
	@TemplateClass(template = PersonalCouponActivity.class)
	public static final String MYCOUPON = "MYCOUPON";

	/**
	 * Joins SPECIALLIST1, SPECIALLIST2 and SPECIALARTICLE on SpecialDetailActivity.
	 */
	@TemplateClass(template = SpecialDetailActivity.class)
	public static final String MSSHOPSPECIAL = "MSSHOPSPECIAL";

	/**
	 * MSSHOPCOUPON, MSSHOPBUYGIVE and MSSHOPFULLCUT all open ShopFullCutActivity.
	 */
	@TemplateClass(template = ShopFullCutActivity.class)
	public static final String MSSHOPCOUPON = "MSSHOPCOUPON";

	/**
	 * Same target as MSSHOPCOUPON; only the template extra differs at launch.
	 */
	@TemplateClass(template = ShopFullCutActivity.class)
	public static final String MSSHOPBUYGIVE = "MSSHOPBUYGIVE";

	/**
	 * Third promotion name on ShopFullCutActivity; a route meant to open a different screen needs
	 * its own annotation target rather than a reused one.
	 */
	@TemplateClass(template = ShopFullCutActivity.class)
	public static final String MSSHOPFULLCUT = "MSSHOPFULLCUT";

	/**
	 * Opens FavoriteActivity from any context, since TemplateUtils adds the new-task flag for
	 * non-Activity callers.
	 */
	@TemplateClass(template = FavoriteActivity.class)
	public static final String MYFAVORITE = "MYFAVORITE";

	/**
	 * Resolves to ProductDetailActivity; the query string travels unchanged in the extras.
	 */
	@TemplateClass(template = ProductDetailActivity.class)
	public static final String CHUCHUITEM = "CHUCHUITEM";

	/**
	 * ADDREALNAMEAUTH routes to RealNameAuthenticationNewActivity instead of this list Activity.
	 */
	@TemplateClass(template = RealNameAuthenticationListActivity.class)
	public static final String REALNAMEAUTHLIST = "REALNAMEAUTHLIST";

	/**
	 * Second name for OrderListActivity, next to MYORDER.
	 */
	@TemplateClass(template = OrderListActivity.class)
	public static final String ORDERCATEGORY = "ORDERCATEGORY";

	/**
	 * Resolves to OrderDetailsActivity unless a configured React Native selector picks a module
	 * for this name, which redirects it to ReactMainActivity first.
	 */
	@TemplateClass(template = OrderDetailsActivity.class)
	public static final String ORDERDETAIL = "ORDERDETAIL";

	// 微信
	public static final String WECHAT = "WECHAT";
	// 视频播放
	@TemplateClass(template = PlayerActivity.class)
	public static final String VIDEO_PLAYER = "VIDEO_PLAYER";
	// 搜索
	@TemplateClass(template = SearchActivity.class)
	public static final String SEARCH = "SEARCH";

    /**
     * Distinct from SEARCH: this name opens KeywordDetailActivity, not SearchActivity.
     */
    @TemplateClass(template = KeywordDetailActivity.class)
    public static final String SEARCH_V3 = "SEARCH_V3";
	
	/**
	 * Opens RealNameAuthenticationNewActivity, a different target from REALNAMEAUTHLIST despite
	 * the shared prefix.
	 */
	@TemplateClass(template = RealNameAuthenticationNewActivity.class)
	public static final String ADDREALNAMEAUTH = "ADDREALNAMEAUTH";
	
	/**
	 * 秒杀
	 */
	@TemplateClass(template = PanicBuyWithTabActivity.class)
	public static final String SECKILL = "SECKILL";

	/**
	 * SECKILL and its four suffixed variants all open PanicBuyWithTabActivity; the chosen variant
	 * survives only as the template extra.
	 */
	@TemplateClass(template = PanicBuyWithTabActivity.class)
	public static final String SECKILL_INTERESTING = "SECKILL_INTERESTING";

	@TemplateClass(template = PanicBuyWithTabActivity.class)
	public static final String SECKILL_BRANDKILL = "SECKILL_BRANDKILL";

	@TemplateClass(template = PanicBuyWithTabActivity.class)
	public static final String SECKILL_SOLDOUT = "SECKILL_SOLDOUT";

	/**
	 * Last SECKILL variant; adding another needs only a field whose value equals its own name,
	 * plus this annotation.
	 */
	@TemplateClass(template = PanicBuyWithTabActivity.class)
	public static final String SECKILL_BRANDSTHEME = "SECKILL_BRANDSTHEME";

	/**
	 * Maps to TaoBaoKeActivity; renaming the field without changing its value, or the reverse,
	 * makes the lookup miss and the launch end in a logged failure.
	 */
	@TemplateClass(template = TaoBaoKeActivity.class)
	public static final String TAOBAOKE = "TAOBAOKE";

	/**
	 * 跳转统计的模板名字
	 */
	public static final String TEMPLATE = "template";
	/**
	 * 进入模板的查询条件
	 */
	public static final String TEMPLATE_QUERY = "query";
	/**
	 * 统计的Url和数据来源渠道
	 */
	public static final String TEMPLATE_STATURL = "statUrl";
	/**
	 * Read together with TEMPLATE_STATURL after a successful start and uploaded as the session
	 * event; BannerItem launches never set it, so the upload gets null there.
	 */
	public static final String TEMPLATE_STATURL_SOURCE = "statUrlSource";
	// 模板来源: 推送
	public static final String TEMPLATE_SOURCE = "push";

	/**
	 * 首页banner的副标题、标题、长按或是点分享出去的网址
	 */
	public static final String TEMPLATE_SUBTITLE = "subTitle";
	/**
	 * Set only by the BannerItem overload of startTemplate, alongside the subtitle and share URL
	 * keys.
	 */
	public static final String TEMPLATE_TITLE = "title";
	/**
	 * Share URL key, copied from the banner item; bundles built by createBasicBundle or the
	 * five-argument startTemplate do not contain it.
	 */
	public static final String TEMPLATE_SHAREURL = "shareUrl";
	/**
	 * Holds the item's log URL, or its image URL when the log URL is blank.
	 */
	public static final String TEMPLATE_LOGURL = "template_logurl";

	/**
	 * Sentinel route: startTemplate logs and returns on it before correction, interceptors, the
	 * selector or statistics, exactly as for an empty name.
	 */
	public static final String NULL_TEMPLATE = "NULL_TEMPLATE_JUMP_NOWHERE";

	/**
	 * 模板返回的参数，一般多是Banner之类
	 */
	public static final String BACK_TEMPLATE = "back_template";
	/**
	 * Key paired with BACK_TEMPLATE for the query half of a returned template.
	 */
	public static final String BACK_QUERY = "back_query";

	/**
	 * 模板传输的参数
	 */
	public static final String EXTRA_PARAMS = "extra_params";

	/**
	 * 记录RN模板跳转需要延迟的时间
	 */
	public static String PRE_LOAD_DELAY = "pre_load_delay";
	
	//直播 房间详情页
	@TemplateClass(template = VideoLiveActivity.class)
	public static final String LIVE_ROOM_DETAIL = "LIVE_ROOM_DETAIL";
	//直播 房间列表页
	@TemplateClass(template = VideoLiveListActivity.class)
	public static final String LIVE_ROOM_LIST = "LIVE_ROOM_LIST";
	//聊天 聊天列表
	@TemplateClass(template = ChuChuConversationActivity.class)
	public static final String NATIVE_CONVERSATION = "NATIVE_CONVERSATION";
	//设置 消息通知
	public static final String APP_DETAIL_SETTING = "SETTINGS";
	
	/**
	 * Private constructor: the class is only read statically, and reflection uses Templates.class
	 * without an instance.
	 */
	private Templates() {}
}
