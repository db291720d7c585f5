/*
 * Single eagerly created resource loader through which the dingbat generator reads shape XML.
 */
package com.lorrerel.symbol.dingbat;

import com.lorrerel.FLResources;

public class DingbatSymbolRes extends FLResources
{
	private static DingbatSymbolRes instance = new DingbatSymbolRes();
	
	public static DingbatSymbolRes getInstance() {
		return DingbatSymbolRes.instance;
	}
}
