// Empty stand-in for the B4X library module httputils2service: the program only declares fields of it.
package dhqi.ttwc;

public class httputils2service {
}
