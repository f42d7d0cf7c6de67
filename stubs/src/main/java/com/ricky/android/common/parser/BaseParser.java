// Stands in for com.ricky.android.common.parser.BaseParser (the ricky base library, served by no
// registry): the parser type of the 002 JSON parsers.
package com.ricky.android.common.parser;

import org.json.JSONException;

/**
 * Parses one JSON string into a bean of type T (or null).
 */
public abstract class BaseParser<T> {

	public abstract Object parseJSON(String jsonStr) throws JSONException;
}
