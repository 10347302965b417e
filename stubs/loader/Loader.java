// Stand-in for the code protector's runtime loader (loader): load(int) does nothing.
package loader;

public class Loader {
    public static void load(int id) {
    }
}
