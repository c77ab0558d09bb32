/*
 * Two-way mapping between string view type names and integer view type ids.
 */
package com.calravo.core.recycler;

/**
 * 类型注册器
 *
 */

public interface ViewTypeRegistry {

    int getTypeId(String typeName);

    String getTypeName(int typeId);
}
