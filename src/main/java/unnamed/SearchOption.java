/*
 * Search toggles, each holding a resource key. The display label is looked up once from AppRes
 * when the enum loads, falls back to an empty string, and is what toString returns. Both getKey
 * and getName return the raw key.
 */
package unnamed;

import com.lorrerel.NamedItem;
import com.lorrerel.app.AppRes;

public enum SearchOption implements NamedItem {
    LIVE_SEARCH("app.live.search"), CASE_SENSITIVE("app.case.sensitive"), WHOLE_WORDS_ONLY("app.whole.words.only"), REGULAR_EXPRESSION("app.regular.expression");
    
    private final String label;
    private final String key;
    
    private SearchOption(String prefKey) {
        this.label = AppRes.instance.getString(prefKey, "");
        this.key = prefKey;
    }
    
    @Override
    public final String toString() {
        return this.label;
    }
    
    public final String getKey() {
        return this.key;
    }
    
    @Override
    public final String getName() {
        return this.key;
    }
}
