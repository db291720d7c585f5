package unnamed;

/**
 * A trampoline for the registration verifier thread, to restore control to the
 * controller thread.
 */
final class VerificationResultHandler implements Runnable {

  private RegistrationVerifier verifier;

  VerificationResultHandler(final RegistrationVerifier verifier) {
    this.verifier = verifier;
  }

  @Override
  public final void run() {
    // Runs on the event thread, after the verifier has written its results into the dialog.
    UpgradeDialog.verificationFinished(verifier.dialog);
  }

}
