package com.calravo.core.adapter.base;

import java.util.HashMap;
import java.util.Map;

/**
 * 把原始 view type 映射成从 1 开始递增的 view type
 */
class ViewTypeMapper implements ViewTypeSwitchable {
    // 记录ViewType 
    private int nextViewType = 1;
    // 记录seen ViewType
    private Map<Integer, Integer> typeMap = new HashMap<>();
    // 定义 enabled
    private boolean enabled = true;

    @Override
    public void setViewTypeEnabled(boolean flag) {
        enabled = flag;
    }

    /**
     * 映射视图类型
     * @param baseType 基础类型
     * @return 视图类型的映射
     */
    public int mapViewType(int baseType) {
        int result = baseType;
        // When disabled, types pass through unchanged and nothing is recorded.
        if (enabled) {
            // 若可用，则从map中查找
            Integer mapped = typeMap.get(baseType);
            // Each distinct base type gets the next number on first sight and keeps it: bases 5,
            // 0, 5 map to 1, 2, 1.
            if(mapped == null || mapped <= 0) {
                // 若没找到已 seen 的 ViewType，那么获取 ViewType
                mapped = nextViewType++;
                // 添加到 map 中
                typeMap.put(baseType, mapped);
            }
            // 更新 result
            result = mapped;
        }
        return result;
    }
}
