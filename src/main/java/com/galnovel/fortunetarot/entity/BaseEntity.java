/*
 * Subclasses inherit a toString that returns JsonUtils.entityToJsonString applied to the object.
 */
package com.galnovel.fortunetarot.entity;

import com.galnovel.fortunetarot.util.JsonUtils;

public class BaseEntity {
    @Override
    public String toString() {
        return JsonUtils.entityToJsonString(this);
    }
}
