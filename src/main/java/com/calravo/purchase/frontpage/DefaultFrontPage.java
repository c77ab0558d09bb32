package com.calravo.purchase.frontpage;

/**
 * 首页默认的处理
 */
public class DefaultFrontPage extends FrontPageBase {
}
