/*
 * Holds one host's position in an ordered list of supported strategy names and moves it down that
 * list on request. The position is an index kept in an AtomicInteger. The list is held by
 * reference from whoever set it, and getCurrentStrategy clamps the index when the list has become
 * shorter.
 */
package com.calravo.purchase.app.http.dns;

import android.text.TextUtils;

import com.calravo.core.utils.log.Logger;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 代表一个域名的http通信策略级别
 */
public class HttpStrategy {

    public static final String[] strategyGroupC = new String[]{"", "", "", ""};

    public static final String[] localCertStrategies = new String[]{"https_local_certificate_udpdns", ""}; //本地证书方案等级
    public static final String[] strategyGroupD = new String[]{"", "", "", ""};
    /**
     * Callers rely on positions in this array: DnsManager tests positions three to five, and the
     * isLevel methods test one, four and five.
     */
    public static final String[] levelNames = new String[]{"", "", "", "", "", ""};

    /**
     * Index into supportStrategies, starting at zero.
     */
    private AtomicInteger currentLevel = new AtomicInteger(0);
    private List<String> supportStrategies;
    private String host;//组装key


    public HttpStrategy() {
    }

    public HttpStrategy(String host) {
        this();
        this.host = host;
    }

    /**
     * 传入不同策略规则
     */
    public void setSupportStrategies(List<String> list) {
        supportStrategies = list;
        // Moves to the level-three name only when the new list contains it. Otherwise the old
        // index is kept and is clamped on the next read.
        this.setCurrentStrategy(levelNames[3]);
    }

    public synchronized String getCurrentStrategy() {
        String currentStrategy = null;
        if (supportStrategies != null && supportStrategies.size() > 0) {
            // 有可能supportStrategies更改了，导致不存在当前过滤等级
            if (currentLevel.get() >= supportStrategies.size()) {
                int nIndex = supportStrategies.size() - 1;
                if (nIndex < 0) {
                    nIndex = 0;
                }
                currentLevel.set(nIndex);
            }
            currentStrategy = supportStrategies.get(currentLevel.get());
        } else {
            currentStrategy = "";
        }
        return currentStrategy;
    }

    /**
     * 等级降级
     */
    public synchronized void degradeLevel() {
        // Stops at the last entry. With six names the index never passes five, so further calls at
        // the bottom do nothing.
        if (supportStrategies != null && currentLevel.get() < supportStrategies.size() - 1) {
            currentLevel.addAndGet(1);
        }
    }

    public void setCurrentStrategy(String strategy) {
        if (!TextUtils.isEmpty(strategy) && supportStrategies != null) {
            // The first matching position wins. An empty name, a missing list or an unknown name
            // leaves the index unchanged.
            int index = supportStrategies.indexOf(strategy);
            Logger.debug("dns", "" + host + "" + strategy + ", index" +
                    ":" + index + ", arrays:" + supportStrategies.toString());
            if (index != -1) {//set 无效的
                currentLevel.set(index);
            }
        }
    }

    /**
     * 当前是否是一级策略
     */
    public boolean isLevelOne() {
        return levelNames[1].equals(getCurrentStrategy());
    }

    public boolean isLevelFour() {
        return levelNames[4].equals(getCurrentStrategy());
    }

    public boolean isLevelFive() {
        return levelNames[5].equals(getCurrentStrategy());
    }

    @Override
    public String toString() {
        return "HttpStrategy{" +
                "mCurrentLevel=" + currentLevel +
                ", mSupportStrategy=" + supportStrategies +
                ", host='" + host + '\'' +
                '}';
    }
}
