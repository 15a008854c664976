// Stand-in for the Facebook SDK 3 Graph object.
package com.facebook.model;

import org.json.JSONObject;

/**
 * Only getInnerJSONObject here; the SDK's interface has many more methods.
 */
public interface GraphObject {

	JSONObject getInnerJSONObject();
}
