// Stand-in for the code protector's runtime loader (imgutil): l(int) does nothing.
package imgutil;

public class Loader {
    public static void l(int id) {
    }
}
