package ae.galvotro.app.util;

/**
 * Callback interface for a yes/ no Button action
 */
public interface DialogListener {
    /**
     * Called when the user presses the positive button.
     */
    void onConfirm();

    /**
     * Called for the negative choice when a dialog reports one.
     */
    void onCancel();
}
