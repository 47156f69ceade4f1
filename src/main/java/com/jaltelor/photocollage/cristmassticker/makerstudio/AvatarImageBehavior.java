/*
 * Keeps an ImageView in a CoordinatorLayout tied to a Toolbar, shrinking and sliding it as the
 * toolbar moves. The constructor reads margin attributes and dimension resources. On each toolbar
 * move, onDependentViewChanged first lets updateOffsets capture starting positions and sizes, then
 * sets the image's position and size from the toolbar's current Y relative to its first one. The
 * captured values stay in fields for the life of the behavior.
 */
package com.jaltelor.photocollage.cristmassticker.makerstudio;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.artificialapps.photofactory.stickerfactory.R;

/**
 * Moves and resizes the image based on the toolbar position
 */
public class AvatarImageBehavior extends CoordinatorLayout.Behavior<ImageView> {

    /**
     * Toolbar Y at the first change callback; later Y values are divided by it to give the
     * progress ratio.
     */
    private float initialToolbarY;
    private float imageWidth;
    private int initialY;
    private int halfToolbarHeight;
    private int fullSize;
    private int centerX;
    private int centerOffset;
    /**
     * Ratio below which the image starts shrinking, computed once in updateOffsets.
     */
    private float scaleLimit;

    private float startMargin;
    private float endMargin;
    private float topMargin;
    private float bottomMargin;
    /**
     * Smallest size the image reaches: at full scale its width becomes minMargin.
     */
    private float minMargin;
    private float spacingNormal;
    private Context context;

    /**
     * Any attribute not set stays 0.
     */
    public AvatarImageBehavior(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
                    R.styleable.AvatarImageBehavior);
            startMargin = styledAttributes.getDimension(R.styleable.AvatarImageBehavior_aib_startMargin, 0.0f);
            endMargin = styledAttributes.getDimension(R.styleable.AvatarImageBehavior_aib_endMargin, 0.0f);
            bottomMargin = styledAttributes.getDimension(R.styleable.AvatarImageBehavior_aib_bottomMargin, 0.0f);
            topMargin = styledAttributes.getDimension(R.styleable.AvatarImageBehavior_aib_topMargin, 0.0f);
            minMargin = styledAttributes.getDimension(R.styleable.AvatarImageBehavior_aib_minMargin, 0.0f);
            styledAttributes.recycle();
        }
        initValues();
        Resources resources = context.getResources();
        spacingNormal = resources.getDimension(R.dimen.spacing_normal);
    }

    private void initValues() {
        loadImageWidth();
    }

    private void loadImageWidth() {
        imageWidth = context.getResources().getDimension(R.dimen.image_width);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ImageView child, View dependency) {
        // Any Toolbar sibling counts as a dependency, so its moves trigger onDependentViewChanged.
        return dependency instanceof Toolbar;

    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ImageView child, View dependency) {
        updateOffsets(child, dependency);
        int range = (int) initialToolbarY;
        final float changeBehaviorPoint =
                (dependency.getY()) / range;
        // Example: initialY 400, halfToolbarHeight 50, image height 200 and minMargin 40 give
        // scaleLimit 160 / 700 ≈ 0.229. At ratio 0 the scale is 1, so size is 160 and the width
        // becomes 200 - 160 = 40.
        if (changeBehaviorPoint < scaleLimit) {
            float scale = ((scaleLimit - changeBehaviorPoint) / scaleLimit);
            float xPos = centerX - centerOffset;
            // child.getHeight() / 2 is integer division, done before the result joins the float
            // sum.
            float newX = (xPos * scale) + child.getHeight() / 2;
            float yPos = (initialY - halfToolbarHeight);
            float newY = (yPos * (1f - changeBehaviorPoint)) + child.getHeight() / 2;
            child.setX(centerX - newX);
            child.setY(initialY - newY);
            float size = (fullSize - minMargin) * scale;
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            params.width = (int) (fullSize - size);
            params.height = (int) (fullSize - size);
            child.setLayoutParams(params);
        } else {

            // Above the limit the image keeps full size and stays horizontally centred on centerX;
            // only its vertical position follows the ratio.
            float yPos = (initialY - halfToolbarHeight);
            float newY = (yPos * (1f - changeBehaviorPoint)) + fullSize / 2;
            child.setX(centerX - child.getWidth() / 2);
            child.setY(initialY - newY);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            params.width = (fullSize);
            params.height = (fullSize);
            child.setLayoutParams(params);
        }
        // Returning true tells CoordinatorLayout that the child's size or position changed.
        return true;
    }

    private void updateOffsets(ImageView child, View dependency) {
        // Each value is captured only while still 0, so the first callback fixes it; a value
        // measured as 0 is read again on the next callback.
        if (initialY == 0) {
            initialY = (int) dependency.getY();
        }

        if (halfToolbarHeight == 0) {
            halfToolbarHeight = dependency.getHeight() / 2;
        }

        if (fullSize == 0) {
            fullSize = child.getHeight();
        }

        if (centerX == 0) {
            centerX = ((int) (child.getX() + child.getWidth() / 2));
        }

        if(centerOffset == 0){
            Resources resources = context.getResources();
            int homeAsUpIndicatorGap = resources.getDimensionPixelOffset(R.dimen.abc_action_bar_content_inset_material);
            // Horizontal shift used while shrinking: the material action bar content inset plus
            // half the minimum margin, truncated to int.
            centerOffset = homeAsUpIndicatorGap + (int) minMargin / 2;
        }

        if (initialToolbarY == 0) {
            initialToolbarY = dependency.getY();
        }


        if (scaleLimit == 0) {
            // Derived from the image height and twice the vertical distance from initialY to the
            // toolbar's middle.
            scaleLimit = (child.getHeight() - minMargin) / ((initialY - halfToolbarHeight) * 2f);
        }
    }
}
