package es.jalbelor.expresate.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the adapters that a CardStackLayout shows: it makes the cards and tells where each one
 * rests. Java, so that a Kotlin subclass overrides getCount() while Kotlin callers read count.
 */
public abstract class ParentCardStackAdapter {

    private final Context context;
    private final List<View> cards = new ArrayList<>();

    public ParentCardStackAdapter(Context context) {
        this.context = context;
    }

    public abstract int getCount();

    public abstract View createView(int position, ViewGroup container);

    /**
     * Top of the card at position inside the stack: 0 here, so subclasses add their own gaps.
     */
    public int getCardOriginalY(int position) {
        return 0;
    }

    /**
     * Makes every card into container, each one moved down to its original y; later cards lie on
     * top of earlier ones.
     */
    public void createCards(ViewGroup container) {
        cards.clear();
        for (int position = 0; position < getCount(); position++) {
            View card = createView(position, container);
            card.setTranslationY(getCardOriginalY(position));
            cards.add(card);
            container.addView(card);
        }
    }

    /**
     * Height of the tallest card shown whole, margins included, measured at the display's width.
     */
    public int getFullCardHeight() {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = 0;
        for (View card : cards) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
            card.measure(
                    View.MeasureSpec.makeMeasureSpec(width - params.leftMargin - params.rightMargin, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = Math.max(height, card.getMeasuredHeight() + params.topMargin + params.bottomMargin);
        }
        return height;
    }
}
