package app.listener;

/**
 * One-string callback: a dialog's choice or input, or a status handed on by a screen.
 */
public interface ConfirmListener {
    void onConfirm(String value);
}
