/*
 * Identifies a symbol by a string id together with the generator object that made it; two symbols
 * match only when the ids are equal and the generator is the very same instance.
 */
package com.lannetia.app.scripting.symbol;

import com.lorrerel.symbol.SymbolGenerator;

/**
 * Generalized symbolic identifier class.
 * Can be subclassed for customized results.
 */
public class Symbol {
	
	private SymbolGenerator symbolGenerator;
	private String symbolID;
	
	public Symbol(SymbolGenerator symbolGenerator, String symbolID) {
		this.symbolGenerator = symbolGenerator;
		this.symbolID = symbolID;
	}
	
	public SymbolGenerator getSymbolGenerator() {
		return this.symbolGenerator;
	}
	
	@Override
 public boolean equals(Object object) { 
     // A null symbolID makes this throw; hashCode is kept consistent with it.
     return (object instanceof Symbol && 
    		 ((Symbol)object).getSymbolID().equals(this.symbolID) && 
    		 ((Symbol)object).getSymbolGenerator() == this.symbolGenerator);
   }
	
	@Override
	public int hashCode() {
		int result = (symbolID == null) ? 0 : symbolID.hashCode();
		// The generator's identity hash is mixed in because equals compares generators with ==, so
		// equal symbols always hash alike.
		return 31 * result + System.identityHashCode(symbolGenerator);
	}
	
	public String getSymbolID() {
		return symbolID;
	}

	public String getIdentifier() {
		return toString();
	}
	
	@Override
 public String toString() {
		if (symbolGenerator != null) {
			// For example, a generator of class a.b.Gen with id x gives a.b.Gen:x; with no
			// generator only the id is shown.
			return symbolGenerator.getClass().getCanonicalName() + ':' + symbolID;
		} else {
			return symbolID;
		}
	}
}
