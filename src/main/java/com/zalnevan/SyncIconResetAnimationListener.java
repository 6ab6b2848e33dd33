/*
 * Animation listener that clears syncIcon's animation when the animation ends, reading the
 * fragment from its owning SyncIconResetAnimationTask; start and repeat events are ignored.
 */
package com.zalnevan;

import android.view.animation.Animation;

final class SyncIconResetAnimationListener implements Animation.AnimationListener {
    private SyncIconResetAnimationTask owner;

    SyncIconResetAnimationListener(SyncIconResetAnimationTask owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.homeFragment.syncIcon.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
