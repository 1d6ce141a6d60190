// Stand-in for the B4J runtime (not the real library): the jFX library object, unused beyond its creation.
package anywheresoftware.b4j.objects;

public class JFX {
}
