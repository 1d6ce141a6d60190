// Empty stand-in for the B4X library module xuiviewsutils: the program only declares fields of it.
package dhqi.ttwc;

public class xuiviewsutils {
}
