package unnamed;

/**
 * What an unlock panel (password, soft or real fingerprint, face ID) asks of the page that hosts
 * it: leave the panel, show the security question, switch to the password panel, or unlock.
 */
public interface UnlockListener {
    void goBack();

    void showForget();

    void showPwdView();

    void unlockScreen();
}
