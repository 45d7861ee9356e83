package com.dormevik.astro.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dormevik.astro.R;

/**
 * One card of the tarot deck: an inner face (the card in the stack) and an outer face (the card
 * fanned out). Both turn about a point below the card, so rotating them spreads the deck into a fan.
 */
public class TarotCardView extends FrameLayout {

    private View innerCardView;
    private View outerCardView;

    public TarotCardView(Context context) {
        super(context);
        inflate(context, R.layout.view_tarot_card, this);
        innerCardView = findViewById(R.id.inner_card_iv);
        outerCardView = findViewById(R.id.outer_card_iv);
    }

    public View getInnerCardView() {
        return innerCardView;
    }

    public View getOuterCardView() {
        return outerCardView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Redone on every layout because the pivot depends on the card's size, which is zero
        // before the first layout.
        for (View card : new View[]{innerCardView, outerCardView}) {
            card.setPivotX(card.getWidth() / 2f);
            // A 200 px tall card turns about y = 240, 40 px below its bottom edge.
            card.setPivotY(card.getHeight() * 1.2f);
        }
    }
}
