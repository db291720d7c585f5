/*
 * Installs a layout feature that needs another feature, whose class is found by name. install
 * first checks that the required feature is already among the builder's plugins. It then registers
 * a GroupingMarker filter and a Grouper as initializer. Last it adds a final step that calls
 * detach on that same Grouper.
 */
package unnamed;

import java.util.List;

public final class FixedGroupingFeature extends LayoutFeatureBase {

    public static final Object FIXED_GROUP_NODE_KEY;
    private static Class featureClass = null;

    static {
        // The key is a plain string constant, so lookups must use this exact object or an equal
        // string.
        FIXED_GROUP_NODE_KEY = "y.layout.organic.generic.FixedGroupingFeature.FIXED_GROUP_NODE_DP_KEY";
    }

    public final void install(LayoutBuilder layoutBuilder) {
        super.install(layoutBuilder);
        Class clazz;
        // The resolved class is cached in a static field and looked up by name only while that
        // field is null.
        if ((clazz = featureClass) == null) {
            clazz = featureClass = loadClass("uZ");
        }

        FixedGroupingFeature self = this;
        List list = layoutBuilder.getPlugins();
        // the required feature has to be registered before this one
        int i = 0;
        do {
            if (i >= list.size()) {
                throw new IllegalStateException((new StringBuffer()).append("The feature ").append(clazz.getName()).append(" must be added to the layouter before adding ").append(self.getClass().getName()).toString());
            }
            // Classes are compared exactly, so a subclass of the required feature does not pass
            // the check.
            if (((LayoutFeature) list.get(i)).getClass() == clazz) {
                break;
            }
            i++;
        } while (true);

        layoutBuilder.addFilter(new GroupingMarker());

        Grouper grouper = new Grouper(layoutBuilder);
        layoutBuilder.addInitializer(grouper);

        layoutBuilder.addFinalStep(new ForwardingStep(self, grouper));
    }

    /**
     * A missing class becomes a NoClassDefFoundError carrying the lookup's message.
     */
    private static Class loadClass(String className) {
        ClassNotFoundException cnfe = null;
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            cnfe = e;
        }
        throw new NoClassDefFoundError(cnfe.getMessage());
    }

}
