// Stand-in for the B4J runtime (not the real library): the BA of a B4J class.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;

public class FxBA extends BA {
    public FxBA(String packageName, String className, Object target) {
        super(packageName, className, target);
    }
}
