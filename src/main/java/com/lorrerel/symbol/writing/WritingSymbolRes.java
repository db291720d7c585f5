/*
 * Single eagerly created resource loader through which the writing generator reads shape XML.
 */
package com.lorrerel.symbol.writing;

import com.lorrerel.FLResources;

public class WritingSymbolRes extends FLResources
{
	private static WritingSymbolRes instance = new WritingSymbolRes();
	
	public static WritingSymbolRes getInstance() {
		return WritingSymbolRes.instance;
	}
}
