package it.sephiroth.android.library.tooltip;

/**
 * Stand-in for sephiroth's tooltip library: callers only keep a shown tooltip and hide it.
 */
public final class Tooltip {
    private Tooltip() {
    }

    /** A shown tooltip. */
    public interface TooltipView {
        void hide();
    }
}
