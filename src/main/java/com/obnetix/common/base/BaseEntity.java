/*
 * Contract for entities that fill themselves from a JSON string, possibly throwing JSONException.
 */
package com.obnetix.common.base;

import org.json.JSONException;

public interface BaseEntity {
	void fromJson(String json) throws JSONException;
}
