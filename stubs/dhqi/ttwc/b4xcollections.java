// Empty stand-in for the B4X library module b4xcollections: the program only declares fields of it.
package dhqi.ttwc;

public class b4xcollections {
}
