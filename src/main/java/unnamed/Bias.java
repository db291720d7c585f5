/*
 * Enumerates the two bias values. Each holds a resource key and a display label, which is looked
 * up from GraphRes once when the enum loads. toString shows the label, while getKey, getName and
 * fromKey use the key.
 */
package unnamed;

import com.lorrerel.NamedItem;
import com.lorrerel.UncheckedException;
import com.lorrerel.graph.GraphRes;

public enum Bias implements NamedItem {
	START("Bias.start"),
	END("Bias.end");

	private final String label;
	private final String key;

	Bias(String key) {
		this.label = GraphRes.instance.getString(key);
		this.key = key;
	}

	@Override
	public final String toString() {
		return label;
	}

	public final String getKey() {
		return key;
	}

	@Override
	public final String getName() {
		return key;
	}

	public static Bias fromKey(String key) {
		if (key.equals(START.key)) return START;
		else if (key.equals(END.key)) return END;
		throw new UncheckedException("Unknown bias: " + key);
	}
}
