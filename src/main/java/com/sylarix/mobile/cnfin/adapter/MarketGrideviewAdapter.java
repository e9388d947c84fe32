/*
 * Binds title strings into grid cells and makes each cell's image the target of a scale animation
 * that shrinks and then grows back on click. The adapter itself is the click listener for every
 * image. All cells share one piece of animation state: manimationSet holds the set from the
 * previous click, which the next click extends and plays before its own. Two ScaleAnimation
 * objects are reused on every click.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.cnfin.R;

import java.util.List;

public class MarketGrideviewAdapter extends GXBaseAdapter<String> implements View.OnClickListener {
    class ViewHolder {
        ImageView img;
        TextView title;
    }

    /**
     * Scales from full size to 80% about the view's centre; scaleAnimation1 runs the same pivot
     * from 80% back to full size.
     */
    private ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f,
            1.0f, 0.8f,
            Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF,
            0.5f);
    private ScaleAnimation scaleAnimation1 = new ScaleAnimation(0.8f, 1.0f,
            0.8f, 1.0f,
            Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF,
            0.5f);
    /**
     * This is null until the first click and afterwards holds the set created by the latest click.
     */
    private AnimationSet manimationSet;

    public MarketGrideviewAdapter(Context context, int layoutId,
                                  List<String> data) {
        super(context, layoutId, data);

    }

    /**
     * A new set is built on every click. The previous set, if any, gets the shrink added and is
     * started on the clicked view. The grow-back set is then started on the same view once that
     * ends, and kept for the next click.
     */
    private void startAnimation(View v) {
        final AnimationSet animationSet1 = new AnimationSet(true);
        if (this.manimationSet != null && manimationSet != animationSet1) {
            this.scaleAnimation.setDuration(500);
            // The same scaleAnimation object is added to a fresh set on each click, next to the
            // grow animation that set already holds.
            this.manimationSet.addAnimation(scaleAnimation);
            // The extended set does not keep its end state once it finishes; the follow-up set
            // started from the listener decides how the view ends.
            this.manimationSet.setFillAfter(false);

            // The listener captures the view clicked now, which may be a different cell from the
            // one the previous set ran on.
            final View view = v;
            this.manimationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.startAnimation(animationSet1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            v.startAnimation(this.manimationSet);
        }
        // Durations are set again on each call, at 500ms for both the shrink and the grow.
        this.scaleAnimation1.setDuration(500);
        animationSet1.addAnimation(scaleAnimation1);
        animationSet1.setFillAfter(true);

        // On the first click there is no earlier set to chain from, so the grow set starts at
        // once.
        if (this.manimationSet == null) {
            v.startAnimation(animationSet1);
        }
        // The new set is kept for the next click even when that click lands on another cell.
        this.manimationSet = animationSet1;

    }

    @Override
    public void onClick(View v) {
        this.startAnimation(v);
    }

    @Override
    public void bindItemView(int position, View convertView, String s) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.img = convertView.findViewById(R.id.item_image);
            holder.title = convertView.findViewById(R.id.tv_main_name);
            convertView.setTag(holder);
        }
        holder.title.setText(s);
        // The listener goes on the image rather than the whole cell and is reassigned on every
        // bind, so taps elsewhere in the cell do not animate.
        holder.img.setOnClickListener(this);
    }
}
