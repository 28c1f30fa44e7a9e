package app.dialog;

/** Gets the text of a QR code the host's scanner read. */
public interface NavigationListener {
    void onQrScanned(String content);
}
