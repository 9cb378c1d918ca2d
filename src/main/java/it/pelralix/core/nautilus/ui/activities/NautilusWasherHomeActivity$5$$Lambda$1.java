package it.pelralix.core.nautilus.ui.activities;

/**
 * Binds the enclosing $5 callback, not the activity; every run calls onRemoveCompleted on that
 * same instance.
 */
final class NautilusWasherHomeActivity$5$$Lambda$1 implements Runnable {
    private final NautilusWasherHomeActivity$5 host;

    private NautilusWasherHomeActivity$5$$Lambda$1(NautilusWasherHomeActivity$5 host) {
        this.host = host;
    }

    public static Runnable lambdaFactory$(NautilusWasherHomeActivity$5 host) {
        return new NautilusWasherHomeActivity$5$$Lambda$1(host);
    }

    @Override
    public void run() {
        host.onRemoveCompleted();
    }
}
