/*
 * Stand-in for com.allenliu.badgeview (not served on Maven Central): only the members this app
 * calls.
 */
package com.allenliu.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;

/**
 * A dot drawn in the overlay of the view it is bound to, at the given gravity corner, so the
 * target keeps its id, layout and click listener. Sizes and spaces are in dp.
 */
public class BadgeView extends View {
    public static final int SHAPE_CIRCLE = 1;

    private final GradientDrawable badge = new GradientDrawable();
    private final View.OnLayoutChangeListener relayout = (v, l, t, r, b, ol, ot, or, ob) -> placeBadge();
    private int widthDp = 10, heightDp = 10, spaceXDp, spaceYDp;
    private int gravity = Gravity.END | Gravity.TOP;
    private View target;

    public BadgeView(Context context) {
        super(context);
        badge.setColor(Color.RED);
        badge.setShape(GradientDrawable.OVAL);
    }

    public BadgeView setWidthAndHeight(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        placeBadge();
        return this;
    }

    public BadgeView setBadgeBackground(int color) {
        badge.setColor(color);
        return this;
    }

    public BadgeView setBadgeGravity(int gravity) {
        this.gravity = gravity;
        placeBadge();
        return this;
    }

    public BadgeView setShape(int shape) {
        badge.setShape(shape == SHAPE_CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        return this;
    }

    public BadgeView setSpace(int xDp, int yDp) {
        spaceXDp = xDp;
        spaceYDp = yDp;
        placeBadge();
        return this;
    }

    public BadgeView bind(View view) {
        unbind();
        target = view;
        view.getOverlay().add(badge);
        view.addOnLayoutChangeListener(relayout);
        placeBadge();
        return this;
    }

    /** Removes the badge; false when it was not bound. */
    public boolean unbind() {
        if (target == null) return false;
        target.removeOnLayoutChangeListener(relayout);
        target.getOverlay().remove(badge);
        target.invalidate();
        target = null;
        return true;
    }

    private void placeBadge() {
        if (target == null) return;
        float density = getResources().getDisplayMetrics().density;
        Rect out = new Rect();
        Gravity.apply(gravity, Math.round(widthDp * density), Math.round(heightDp * density),
                new Rect(0, 0, target.getWidth(), target.getHeight()),
                Math.round(spaceXDp * density), Math.round(spaceYDp * density), out,
                target.getLayoutDirection());
        badge.setBounds(out);
        target.invalidate();
    }
}
