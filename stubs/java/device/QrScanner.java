// Stand-in for the phone's camera QR scanner: no camera here, so a scan hands back the code a test
// put in front of it (feed), once, as a real scan of that code would.
package device;

public class QrScanner {
    private static String next;

    /** Puts a code in front of the camera for the next scan. */
    public static void feed(String code) {
        next = code;
    }

    /** The scanned code, or null when nothing was in front of the camera (the user backed out). */
    public static String scan() {
        String code = next;
        next = null;
        return code;
    }
}
