// Stand-in for the B4J runtime (not the real library): the base of a B4X class, holding its BA.
package anywheresoftware.b4a;

public interface B4AClass {
    abstract class ImplB4AClass implements B4AClass {
        public BA ba;
    }
}
