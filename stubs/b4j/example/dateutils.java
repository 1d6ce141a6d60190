// Empty stand-in for the B4X library module dateutils: the program only declares fields of it.
package b4j.example;

public class dateutils {
}
