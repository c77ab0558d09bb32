/*
 * Gives each type name an integer id on first request and keeps the reverse mapping, so an id can
 * be turned back into its name.
 */
package com.calravo.core.recycler;

import java.util.HashMap;
import java.util.Map;

public class MapViewTypeRegistry implements ViewTypeRegistry {

    private Map<String, Integer> typeIdsByName = new HashMap<>();
    private Map<Integer, String> typeNamesById = new HashMap<>();
    private int nextTypeId;
    private boolean resetPending;

    @Override
    public int getTypeId(String typeName) {
        if (resetPending) {
            typeIdsByName.clear();
            typeNamesById.clear();
        }
        Integer typeId = typeIdsByName.get(typeName);
        if (typeId == null) {
            // Ids start at 0 and are handed out in first-seen order; e.g. names A, B, A get 0, 1,
            // 0.
            typeId = nextTypeId++;
            typeIdsByName.put(typeName, typeId);
            typeNamesById.put(typeId, typeName);
        }
        return typeId;
    }

    @Override
    public String getTypeName(int typeId) {
        // Returns null for an id that was never issued.
        return typeNamesById.get(typeId);
    }
}
