package com.umeng.message.proguard;

import android.view.View;

/** An interstitial's ad and the card (image or video) that shows it. */
public final class CardConfig {
    public final CollectRequest request;
    public BaseCard card;

    public CardConfig(CollectRequest request) {
        this.request = request;
    }

    public final View getView() {
        return card.getView();
    }

    public final void updateLayout() {
        card.updateLayout();
    }
}
