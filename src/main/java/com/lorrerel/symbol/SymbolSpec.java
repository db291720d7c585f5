/*
 * Names a kind of symbol; both generators here key their lookup maps by this name.
 */
package com.lorrerel.symbol;

public interface SymbolSpec
{
	public String getName();
}
