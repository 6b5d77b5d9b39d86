/*
 * Abstract listener with two no-argument hooks; ExpandableLinearLayout calls one of them just
 * before each height animation starts.
 */
package app.config.anim;

/**
 * Listener of an expandable layout's open and close. onFlipOut runs as the layout starts to
 * open, onFlipIn as it starts to close.
 */
public abstract class FlipAnimationBase {

    public abstract void onFlipIn();

    public abstract void onFlipOut();
}
